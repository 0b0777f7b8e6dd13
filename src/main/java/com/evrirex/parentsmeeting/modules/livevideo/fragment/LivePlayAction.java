package com.evrirex.parentsmeeting.modules.livevideo.fragment;

/**
 * 直播间播放器的操作（换线、重播、停止、音量、显示控制栏），由直播间的页面注册到 ProxUtil；
 * 同公开课的 LivePlayAction
 */
public interface LivePlayAction extends com.evrirex.parentsmeeting.modules.livepublic.fragment.LivePlayAction {
}
