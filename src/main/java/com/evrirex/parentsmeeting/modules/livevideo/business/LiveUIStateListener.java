package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

/**
 * 直播界面的状态监听
 */
public interface LiveUIStateListener {

    /**
     * 当前使用的播放布局改变
     *
     * @param bottom
     */
    void onViewChange(BaseLiveMediaControllerBottom bottom);
}
