package com.evrirex.common.irc.cn;

import com.evrirex.common.irc.cn.model.MsgRecvDataStruct;
import com.evrirex.common.irc.cn.model.MsgSendReqStruct;
import com.evrirex.common.irc.cn.model.MsgSendRespStruct;

/**
 * Events of the one-to-one message channel, fanned out by XesChannelManager to every registered
 * listener. A send goes onPreSend, then (when the SDK accepted it) onAfterSend, then either
 * onSentResp or onSendFail; incoming text arrives through onRecvData.
 */
public interface OnSimpleMsgListener {
    void onPreSend(MsgSendReqStruct msgSendReqStruct);

    void onAfterSend(MsgSendReqStruct msgSendReqStruct);

    void onSentResp(MsgSendReqStruct msgSendReqStruct, MsgSendRespStruct msgSendRespStruct);

    /**
     * @param code SDK result or server code; -1 when no channel exists
     * @param e    the exception when one caused the failure, else null
     */
    void onSendFail(MsgSendReqStruct msgSendReqStruct, int code, String info, Exception e);

    void onError(int code, Exception e);

    void onRecvData(MsgRecvDataStruct msgRecvDataStruct);
}
