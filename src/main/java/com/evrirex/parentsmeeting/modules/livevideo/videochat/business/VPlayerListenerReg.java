package com.evrirex.parentsmeeting.modules.livevideo.videochat.business;

/**
 * 直播间播放器的监听登记和播放控制（连麦时停播、恢复），由直播间的页面注册到 ProxUtil；
 * 同公开课的 VPlayerListenerReg
 */
public interface VPlayerListenerReg extends com.evrirex.parentsmeeting.modules.livepublic.video.videobll.VPlayerListenerReg {
}
