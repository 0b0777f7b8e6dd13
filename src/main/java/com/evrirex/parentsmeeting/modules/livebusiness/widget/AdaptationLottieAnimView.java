/*
 * Lottie animation view that scales itself on both axes to a factor given by the lottie_scale XML
 * attribute, 25/24 when unset. The constructor applies that scale at once, and the overridden
 * setScale turns every scale change into a short scaleX/scaleY animation that always starts from
 * 1.0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class AdaptationLottieAnimView extends EnhanceLottieAnimView {

    /**
     * Default factor, about 1.0417; XML can override it.
     */
    private float scale = 25f / 24f;

    public AdaptationLottieAnimView(Context context) {
        this(context, null);
    }

    public AdaptationLottieAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdaptationLottieAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A failure while reading the attributes is printed and the default factor is kept, so
        // construction still completes.
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.AdaptationLottieAnimView);
            if (typedArray != null) {

                scale = typedArray.getFloat(
                        R.styleable.AdaptationLottieAnimView_lottie_scale, scale);
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs during construction with a 1 ms animation, so the view shows the target size almost
        // at once.
        setScale(scale);
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }


    @Override
    public void setScale(float afterScale) {
        // Replaces the parent's scaling with a 1 ms view-scale animation from 1.0; e.g.
        // setScale(1.2f) goes 1.0 to 1.2 no matter the current scale.
        scaleAnimator(this, 1.0f, afterScale, 1);
    }

    /**
     * Time is in milliseconds; the start point is again always 1.0.
     */
    public void setScale(float afterScale, int time) {
        scaleAnimator(this, 1.0f, afterScale, time);
    }

    /**
     * @param view
     * @param firstScale 初始值大小
     * @param afterScal  变化后的大小
     * @param time       变化时间
     */
    private void scaleAnimator(View view, float firstScale, float afterScal,
                               long time) {
        // Both axes animate together over the same duration, so the aspect ratio is kept.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
                firstScale, afterScal);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
                firstScale, afterScal);
        AnimatorSet animSet = new AnimatorSet();// 组合动画
        animSet.playTogether(scaleX, scaleY);// 设置要同时播放的动画
        animSet.setDuration(time);// 设置动画时间
        animSet.start();
    }

}
