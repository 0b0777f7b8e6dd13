/*
 * Defines the contract a collective speech view offers its presenter. It covers attaching the
 * presenter, starting the microphone display, ripple access, star animation control, and callbacks
 * for missing permission, silence and detected volume. OnTipHide lets the caller learn when a
 * no-volume tip has been hidden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.presenter.CollectiveSpeechPresenter;

import java.util.List;

/**
 * 集体语音 ui
 *
 */
public abstract class CollectiveSpeechView
        extends BaseLivePluginView {

    public CollectiveSpeechView(@NonNull Context context) {
        super(context);
    }

    public abstract void setSpeechCollecPresenter(CollectiveSpeechPresenter speechCollecPresenter);

    @Override
    public abstract View getRootView();

    /**
     * CollectiveSpeechPager treats the argument as a ripple level from 1 to 3, not a raw volume.
     */
    public abstract void addRipple(int volume);

    public abstract List<SoundWaveView.Circle> getRipples();

    public abstract void setStart(boolean start);

    public abstract void setRippleRadius(int radius);

    /**
     * 无麦克风权限
     */
    public abstract void onDeny();

    public abstract void onHaveVolume(OnTipHide onTipHide);

    public abstract void onHaveVolume();

    public abstract void onNoVolume(OnTipHide onTipHide, String msg);

    public abstract void start();

    public abstract void startOrStopStarAnimation(long delay, boolean isStop);

    public abstract boolean isLottieViewShowing();

    public abstract void showLottieView();

    public interface OnTipHide {
        void hide();
    }
}
