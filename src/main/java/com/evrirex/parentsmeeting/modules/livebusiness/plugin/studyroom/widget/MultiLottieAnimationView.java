/*
 * A LottieAnimationView that always reports itself as shown, whatever its own or its ancestors'
 * visibility.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 支持多个lottie动画的view
 */
public class MultiLottieAnimationView extends LottieAnimationView {
    public MultiLottieAnimationView(Context context) {
        super(context);
    }

    public MultiLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any caller that checks isShown, including the parent view classes, treats this view as on
     * screen even when it or a parent is hidden.
     */
    @Override
    public boolean isShown() {
        // 始终视为可见
        return true;
    }
}
