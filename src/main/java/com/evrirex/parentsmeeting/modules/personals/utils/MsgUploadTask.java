/*
 * Holds one queued image upload: the string parameters used for the cloud upload and the message
 * send, the listener told of the outcome, and whether MsgUploadBusiness has started it.
 */
package com.evrirex.parentsmeeting.modules.personals.utils;

import com.evrirex.component.cloud.listener.XesStsUploadListener;

import java.util.Map;

/**
 * 一张私信图片的上传：图片消息的参数（userId、msgId、width、height、filePath）和上传结束的回调
 */
public class MsgUploadTask {
    final Map<String, String> params;
    final XesStsUploadListener listener;
    /**
     * 已开始上传
     */
    boolean started;

    MsgUploadTask(Map<String, String> params, XesStsUploadListener listener) {
        this.params = params;
        this.listener = listener;
    }
}
