/*
 * Card-style video controller that also reports each play or pause tap to an optional listener.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.view;

import android.content.Context;

import com.evrirex.parentsmeeting.module.play.ui.widget.BasePlayVideoView;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.CardMediaControllerView;

/**
 * 名师主页介绍视频的控制层：播放/暂停按钮的点击告诉详情页（用于统计播放时长）
 */
public class CreatorMediaControllerView extends CardMediaControllerView {

    /**
     * May stay null; taps then only change playback.
     */
    private OnControllerEventListener onEventListener;

    public CreatorMediaControllerView(Context context, BasePlayVideoView basePlayVideoView) {
        super(context, basePlayVideoView);
    }

    public void setOnEventListener(OnControllerEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * @param pause true 开始播放，false 暂停
     */
    @Override
    public void doPauseResume(boolean pause) {
        // The base class acts first, so the listener hears about a tap only after playback has
        // been toggled.
        super.doPauseResume(pause);
        if (onEventListener != null) {
            onEventListener.onPauseResumeClick(pause);
        }
    }

    /**
     * Receives the same flag that doPauseResume was given.
     */
    public interface OnControllerEventListener {
        void onPauseResumeClick(boolean doPlaying);
    }
}
