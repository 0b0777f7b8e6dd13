/*
 * One step hooked onto a named live-room process; when isBlock is true, LiveProcessManager stops
 * after this step until the process is pushed again.
 */
package com.evrirex.base.live.framework.interfaces;

/**
 * 插在直播间某个流程上的一步（如进入前的下载）；阻塞的一步做完后调用
 * {@link ILiveRoomProcessProvider#doNextProcess(String)} 推进流程
 */
public interface ILiveProcessCallBack {
    void onCallBack(ILiveRoomProcessProvider liveRoomProcessProvider);

    @LiveProcessType
    String getLiveProcessType();

    boolean isBlock();
}
