package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * @Description 直播间活动
 */
public interface ILiveRoomAction {

    /**
     * 初始化直播
     *
     * @param info
     */
    void onLiveInited(LiveGetInfo info);

    /**
     * 生命周期Resume
     */
    void onActivityResume();

    /**
     * 销毁
     */
    void onActivityDestroy();

    /**
     * 生命周期Start
     */
    void onActivityStart();

    /**
     * 生命周期Stop
     */
    void onActivityStop();

    /**
     * 生命周期Pause
     */
    void onActivityPause();

    /**
     * 返回
     */
    void onBack();
}
