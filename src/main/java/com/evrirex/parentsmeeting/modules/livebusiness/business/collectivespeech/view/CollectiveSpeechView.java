/*
 * Declares the collective speech screen that a controller drives: the root view, ripple radius and
 * levels, the start state, the no-permission state, the volume and no-volume tips, the lottie view
 * and the star animation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.SoundWaveView;

import java.util.List;

/**
 * 集体发言的界面：音量波纹、开始、无权限、有无声音的提示和星星动画
 */
public interface CollectiveSpeechView {

    View getRootView();

    void setRippleRadius(int radius);

    /**
     * 无麦克风权限
     */
    void onDeny();

    void start();

    void setStart(boolean isStart);

    void onHaveVolume(OnTipHide onTipHide);

    void onHaveVolume();

    /**
     * 没有声音的提示，提示消失时调用 onTipHide.hide()
     */
    void onNoVolume(OnTipHide onTipHide, String text);

    void addRipple(int level);

    List<SoundWaveView.Circle> getRipples();

    void showLottieView();

    void startOrStopStarAnimation(long delay, boolean isStop);

    boolean isLottieViewShowing();

    interface OnTipHide {
        void hide();
    }
}
