package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * RtcCutVideo的画面开始、停止
 */
public interface UserCallBack {
    /**
     * @param uid  用户id
     * @param code native返回码，负数表示失败
     */
    void onStart(long uid, int code);

    void onStop(long uid);
}
