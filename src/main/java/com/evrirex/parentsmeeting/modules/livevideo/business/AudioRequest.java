package com.evrirex.parentsmeeting.modules.livevideo.business;

/**
 * 播放音视频时申请音频焦点
 */
public interface AudioRequest {
    /***
     * 请求音频焦点
     *
     * @param onAudioRequest 请求成功之后 回调
     */
    void request(OnAudioRequest onAudioRequest);

    /***
     * 返回请求结果的接口
     */
    interface OnAudioRequest {
        /***
         * 请求成功
         */
        void requestSuccess();
    }

    /***
     * 释放音频焦点
     */
    void release();
}
