package com.evrirex.parentsmeeting.module.videoplayer.media;

import java.util.List;

/**
 * 播放器内核的状态回调。onInfo：701 开始缓冲，702 缓冲结束
 */
public interface MediaListener {
    void onPrepared(XESMediaPlayer mp);

    void onInfo(XESMediaPlayer mp, int what, int extra);

    void onCompletion(XESMediaPlayer mp);

    void onVideoSizeChanged(XESMediaPlayer mp, int width, int height);

    void onError(XESMediaPlayer mp, int what, int extra);

    /**
     * @param cur   当前线路
     * @param total 线路总数
     * @param addrs 线路地址
     */
    void serverList(int cur, int total, List<String> addrs);
}
