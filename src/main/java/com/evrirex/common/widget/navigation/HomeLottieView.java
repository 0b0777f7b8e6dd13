/*
 * Lottie animation view for the home bottom navigation icons; all three constructors only pass
 * through, so all behavior comes from LottieAnimationView.
 */
package com.evrirex.common.widget.navigation;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 首页底部导航的图标，可播放 lottie 动画，也可显示普通图片
 */
public class HomeLottieView extends LottieAnimationView {

    public HomeLottieView(Context context) {
        super(context);
    }

    public HomeLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
