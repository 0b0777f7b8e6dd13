/*
 * Default callback handler for the channel SDK, which XesChannelManager registers when it is given
 * no other listener. It passes connection status to the manager and matches each send response to
 * its pending request through the manager's msgSendReqStructMap. Received text data is wrapped
 * into MsgRecvDataStruct and dispatched. A kickout notice tears the channel down, while binary
 * data and kickout responses are only logged.
 */
package com.evrirex.common.irc.cn;

import android.os.Looper;

import com.ixlatra.chatsdk.ITMChannelListener;
import com.ixlatra.chatsdk.PMDefs;
import com.evrirex.common.irc.cn.model.MsgRecvDataStruct;
import com.evrirex.common.irc.cn.model.MsgSendReqStruct;
import com.evrirex.common.irc.cn.model.MsgSendRespStruct;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.XesLog;

public class DefaultChannelListener extends ITMChannelListener {
    private static final String TAG = "XESChannelManager2";

    @Override
    public void onChannelStateChanged(PMDefs.TMChannelStatusNotice notice) {
        super.onChannelStateChanged(notice);
        String stateStr = "";
        // The label is used only for the log line. Status 2 and any other unlisted value fall to
        // the generic label.
        switch (notice.status) {
            case 0:
                stateStr = "网络未知";
                break;
            case 1:
                stateStr = "网络不可用";
                break;
            case 3:
                stateStr = "服务器连接中";
                break;
            case 4:
                stateStr = "服务器连接成功";
                break;
            case 5:
                stateStr = "服务器断开连接";
                break;
            default:
                stateStr = "网络出现问题";
        }
        // The raw status is stored regardless of its label. XesChannelManager.isConnected treats
        // only 4, labelled server connected above, as connected.
        XesChannelManager.getInstance().setNetStatus(notice.status);
        XesLog.dt(TAG, "onChannelStateChanged: " + GSONUtil.toJson(notice) + " , stateStr: " + stateStr);
    }

    @Override
    public void onSendDataResponse(PMDefs.TMSendChannelDataResponse response) {
        super.onSendDataResponse(response);
        // The logged boolean is true when this callback runs on the main thread.
        XesLog.dt(TAG, "onSendDataResponse: " + GSONUtil.toJson(response) + " ,  thread name: " + Looper.getMainLooper().isCurrentThread());
        try {
            // Removing the entry means each pending request is reported at most once. If no entry
            // exists for preMsgId, listeners receive a null request.
            MsgSendReqStruct msgSendReqStruct = XesChannelManager.getInstance().msgSendReqStructMap.remove(response.preMsgId);
            // Code 0 counts as delivered and is copied into a MsgSendRespStruct. Any other code
            // becomes onSendFail with the SDK's info text and no exception.
            if (response.code == 0) {
                MsgSendRespStruct arrivedMsg = new MsgSendRespStruct();
                arrivedMsg.code = response.code;
                arrivedMsg.info = response.info;
                arrivedMsg.msgId = response.msgId;
                arrivedMsg.preMsgId = response.preMsgId;
                XesChannelManager.getInstance().dispatchSentResp(msgSendReqStruct, arrivedMsg);
            } else {
                XesChannelManager.getInstance().dispatchSendFail(msgSendReqStruct, response.code, response.info, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSendBinaryDataResponse(PMDefs.TMSendChannelBinaryDataResponse response) {
        super.onSendBinaryDataResponse(response);
        XesLog.dt(TAG, "onSendBinaryDataResponse: " + GSONUtil.toJson(response));
    }

    @Override
    public void onRecvDataNotice(PMDefs.TMRecvChannelDataNotice notice) {
        super.onRecvDataNotice(notice);
        XesLog.dt(TAG, "onRecvDataNotice: " + GSONUtil.toJson(notice));
        // Only the text content, sender and message id are carried over to listeners.
        MsgRecvDataStruct struct = new MsgRecvDataStruct();
        struct.content = notice.content;
        struct.from = notice.from;
        struct.msgId = notice.msgId;
        XesChannelManager.getInstance().dispatchRecvData(struct);
    }

    @Override
    public void onRecvBinaryDataNotice(PMDefs.TMRecvChannelBinaryDataNotice notice) {
        super.onRecvBinaryDataNotice(notice);
        XesLog.dt(TAG, "onRecvBinaryDataNotice: " + GSONUtil.toJson(notice));
    }

    @Override
    public void onKickoutResponse(PMDefs.TMChannelKickoutResponse response) {
        super.onKickoutResponse(response);
        XesLog.dt(TAG, "onKickoutResponse: " + GSONUtil.toJson(response));
    }

    @Override
    public void onKickoutNotice(PMDefs.TMChannelKickoutNotice notice) {
        super.onKickoutNotice(notice);
        XesLog.dt(TAG, "onKickoutNotice: " + GSONUtil.toJson(notice));
        // Destroys the channel and resets inited and netStatus, so the next sendData tries to
        // create a channel again.
        XesChannelManager.getInstance().unInit();
    }
}
