package com.evrirex.parentsmeeting.modules.livevideo.playbase;

/**
 * RTC 播放器的事件（连上、老师进出、首帧、失败）；同直播插件播放器的 RtcPlayEventListener
 */
public interface RtcPlayEventListener extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.RtcPlayEventListener {
}
