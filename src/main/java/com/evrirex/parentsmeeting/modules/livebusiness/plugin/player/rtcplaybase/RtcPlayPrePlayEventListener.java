package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.view.SurfaceView;

/**
 * RTC播放预处理事件监听器
 */
public interface RtcPlayPrePlayEventListener {

    // RTC引擎初始频道失败
    void onInitChannelError();

    // Render View 已创建
    void onRenderViewCreated(SurfaceView renderView);

}
