/*
 * Contract for a component that keeps a set of video player listeners, starts and releases
 * playback, and reports whether it is playing.
 */
package com.evrirex.parentsmeeting.modules.livepublic.video.videobll;

import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livepublic.business.LiveProvide;

public interface VPlayerListenerReg extends LiveProvide{

    /**
     * 添加播放监听器
     */
    void addVPlayerListener(VPlayerCallBack.VPlayerListener VPlayerListener);

    /**
     * 移除播放监听器
     */
    void removeVPlayerListener(VPlayerCallBack.VPlayerListener VPlayerListener);

    void playVideo();

    /**
     * The variants below pair start and release with a view-visibility change; only the
     * implementer defines what that is.
     */
    void playVideoWithViewVisible();

    void releaseVideo();

    void releaseWithViewGone();

    boolean isPlay();
}
