package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

/**
 * Callbacks for one RTC channel session: volume, local join, remote join or leave, remote video
 * decode and state changes, and errors.
 */
public interface AGEventHandler {
    void onVolume(int volume);

    /**
     * 当前用户加入频道
     *
     * @param channel 当前频道
     * @param uid     当前用户uid
     * @param elapsed 时间
     */
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    /**
     * 其它用户加入频道
     *
     * @param uid     其它用户uid
     * @param elapsed 时间
     */
    void onUserJoined(int uid, int elapsed);

    void onUserOffline(final int uid, int reason);

    /**
     * 远端视频解码成功回调
     *
     * @param uid       远端用户ID
     * @param width     视频流宽（像素）
     * @param height    视频流高（像素）
     * @param elapsed   从本地用户调用 joinChannel 到该回调触发的延迟（ms）
     */
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);

    void onError(int error);
}
