package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;

/**
 * Network calls for one collective speech interaction: upload the recognised text with its
 * duration in seconds, fetch an RTC token, and send an expression.
 */
public interface CollectiveSpeechHttp {

    /**
     * 上传去声音数据
     *
     * @param interactionId     评测id
     * @param text      中文评测原文
     * @param durationS    时长 单位s
     */
    void uploadSpeechMsg(String interactionId, String text,  int durationS,
                         AbstractBusinessDataCallBack dataCallBack);

    /**
     *
     * @param interactionId  评测id
     * @param dataCallBack   http请求回调
     */
    void getRTCToken(String interactionId, HttpCallBack dataCallBack);


    /**
     * 发送表情
     * @param expression
     * @param interactionId  评测id
     */
    void sendSpeechMsg(String interactionId,String token,String expression);



}
