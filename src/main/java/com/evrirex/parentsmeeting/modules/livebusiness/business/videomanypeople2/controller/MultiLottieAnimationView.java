/*
 * Lottie view whose visibility check always reports that it is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 防止同一页面开启多个lottie动画，会互相影响，关闭掉isShown只针对当前view，不对后面view造成影响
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
     * Returns true whatever the visibility of this view or its parents, so any base-class check
     * made through isShown always passes for this view.
     */
    @Override
    public boolean isShown() {
        return true;
    }
}
