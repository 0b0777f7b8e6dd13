/*
 * Stacks one full-size ImageView per entry and gives each its own endlessly repeating alpha
 * animation, from the entry's from value to its to value and back. prepare builds the layers and
 * animators, start runs them, and release cancels them and removes every child view; since prepare
 * calls release first, calling it again replaces the previous set. Each frame's alpha is reported
 * to the listener with the entry's index.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.classroom;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.BgAlphaAnimEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景呼吸动画：每张图片一层，各自在from和to之间往复改变透明度
 */
public class BgAlphaAnimView extends FrameLayout {

    public interface OnAlphaEventListener {
        void onAlphaEvent(int posotion, float alpha);
    }

    /**
     * One animator per layer, in the order the layers were added; start and release walk this
     * list.
     */
    private final List<ObjectAnimator> animators = new ArrayList<>();
    private OnAlphaEventListener listener;

    public BgAlphaAnimView(Context context) {
        super(context);
    }

    public BgAlphaAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAlphaEventListener(OnAlphaEventListener listener) {
        this.listener = listener;
    }

    /**
     * 为每项加一层图片（图片路径或drawable id）并准备其透明度动画
     */
    public void prepare(List<BgAlphaAnimEntity> list) {
        // Drops earlier layers and animators so repeated prepare calls don't stack up.
        release();
        for (final BgAlphaAnimEntity entity : list) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A non-zero drawable id wins over imagePath; a path that can't be decoded leaves the
            // layer with no bitmap.
            if (entity.drableId != 0) {
                image.setImageResource(entity.drableId);
            } else {
                image.setImageBitmap(BitmapFactory.decodeFile(entity.imagePath));
            }
            // The layer shows from before start and during the delay, matching the animation's
            // first value.
            image.setAlpha(entity.from);
            // Later entries are added on top, so they cover earlier ones as far as their alpha
            // allows.
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ObjectAnimator animator = ObjectAnimator.ofFloat(image, "alpha", entity.from, entity.to);
            animator.setStartDelay(entity.delayStart);
            animator.setDuration(entity.duration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // INFINITE with REVERSE runs from, to, from without end; e.g. from 0.2, to 1, duration
            // 2000 gives a 4 s cycle.
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (listener != null) {
                        // Reports entity.index, not the position in the list; the cast to float
                        // holds because the animator was built with ofFloat.
                        listener.onAlphaEvent(entity.index, (float) animation.getAnimatedValue());
                    }
                }
            });
            animators.add(animator);
        }
    }

    public void start() {
        for (ObjectAnimator animator : animators) {
            // Animators exist only after prepare, so start before prepare does nothing.
            animator.start();
        }
    }

    public void release() {
        for (ObjectAnimator animator : animators) {
            // Each animation is cancelled before the views are removed, so no animator keeps
            // changing a layer that is gone.
            animator.cancel();
        }
        animators.clear();
        removeAllViews();
    }
}
