/*
 * A Lottie animation view whose isShown result can be forced to true through the back-play flag,
 * which starts out set. Clearing the flag restores the normal visibility-based answer, and the
 * flag can be toggled at any time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Lottie 动画播放加强类，isBackPlay 为 true 时始终视为可见，动画不会因不可见而停止
 */
public class EnhanceLottieAnimView extends LottieAnimationView {

    public EnhanceLottieAnimView(Context context) {
        this(context, null);
    }

    public EnhanceLottieAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnhanceLottieAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public boolean isShown() {
        // While the flag is set, any check that goes through isShown sees this view as shown, even
        // when it or an ancestor is hidden or it is not attached to a window.
        if (isBackPlay) {
            return true;
        }
        return super.isShown();
    }

    private boolean isBackPlay = true;

    public boolean isBackPlay() {
        return isBackPlay;
    }

    public void setBackPlay(boolean backPlay) {
        isBackPlay = backPlay;
    }
}
