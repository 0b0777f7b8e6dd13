/*
 * Contract the big class live page uses on its room view. It extends LivePlayAction with player
 * release and start, refreshed entry data after preloading, play error handling, replay and line
 * switching.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlayAction;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

/**
 * 大班直播间的界面：外层页面停、开播放器，预加载后拿到进入直播的数据时更新直播间
 */
public interface BigLiveVideoAction extends LivePlayAction {
    void releasePlayer();

    void startPlayer();

    /**
     * 进入直播的数据更新了
     *
     * @param fromMode 预加载时的模式
     */
    void updateLiveInfo(LiveGetInfo liveInfo, String fromMode);

    void onPlayError(int errorType, PlayErrorCode playerrorCode);

    void psRePlay(boolean isReplay);

    /**
     * 换到第几条线路
     */
    void changeLine(int index);
}
