/*
 * Adapts events from the long-link channel to the app's callbacks. A send stores the caller's
 * HttpCallBack in MsgStackChannelProxy's static maps. onSentResp moves it from its preMsgId key to
 * the uuid the server returns and starts a five-second timeout. onRecvData or the timeout then
 * removes it by that uuid and delivers the result, and onSendFail removes it on a send failure.
 * Because every path takes the callback out with remove, only one of them gets to call it for a
 * given key, and each callback runs on the main thread through AppMainHandler.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.cn;

import androidx.annotation.Nullable;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.irc.cn.OnSimpleMsgListener;
import com.evrirex.common.irc.cn.model.MsgRecvDataStruct;
import com.evrirex.common.irc.cn.model.MsgSendReqStruct;
import com.evrirex.common.irc.cn.model.MsgSendRespStruct;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.cn.proxy.MsgStackChannelProxy;

import org.json.JSONObject;

public class SingleMsgListenerImpl implements OnSimpleMsgListener {

    /**
     * Receives type-4 message payloads from onRecvData; it may be null, in which case those
     * payloads are dropped.
     */
    private XesPushManager.OnCustomMessageListener customMessageListener;

    public SingleMsgListenerImpl(XesPushManager.OnCustomMessageListener customMessageListener) {
        this.customMessageListener = customMessageListener;
    }

    @Override
    public void onPreSend(MsgSendReqStruct msgSendReqStruct) {

    }

    @Override
    public void onAfterSend(MsgSendReqStruct msgSendReqStruct) {

    }

    @Override
    public void onSendFail(final MsgSendReqStruct msgSendReqStruct, final int code, final String info,
                           @Nullable Exception e) {
        try {
            if (msgSendReqStruct == null) {
                return;
            }

            HttpCallBack httpCallBack;
            // A positive preMsgId means the callback may be stored under both keys, so both
            // entries are cleared and neither can fire later.
            if (msgSendReqStruct.preMsgId > 0) {
                httpCallBack = MsgStackChannelProxy.preMsgIdHttpCallBackMap.remove(msgSendReqStruct.preMsgId);
                MsgStackChannelProxy.uuidHttpCallbackBackMap.remove(msgSendReqStruct.uuid);
            } else {
                httpCallBack = MsgStackChannelProxy.uuidHttpCallbackBackMap.remove(msgSendReqStruct.uuid);
            }
            if (httpCallBack != null) {
                ResponseEntity responseEntity = new ResponseEntity();
                responseEntity.setmStatus(code);
                responseEntity.setErrorMsg(info);
                final HttpCallBack callBack = httpCallBack;
                final Exception fException = e;
                // The callback is posted to the main thread, so it runs after this method returns.
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // For example, code 4 with info "x" calls onPmError with status 4 and
                            // error message "x". Any other code calls onPmFailure with the
                            // original exception.
                            if (code == 4) {
                                callBack.onPmError(responseEntity);
                            } else {
                                callBack.onPmFailure(fException, responseEntity.getErrorMsg());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSentResp(MsgSendReqStruct msgSendReqStruct, final MsgSendRespStruct msgSendRespStruct) {
        try {
            // The preMsgId entry is taken out here whether or not the server accepted the send.
            final HttpCallBack httpCallBack = MsgStackChannelProxy.preMsgIdHttpCallBackMap.remove(msgSendRespStruct.preMsgId);
            if (httpCallBack != null) {
                final ResponseEntity responseEntity = HttpResponseParser.baseParser("", msgSendRespStruct.info);
                if (responseEntity.isStatus()) {
                    JSONObject jsonObject = ((JSONObject) responseEntity.getJsonObject());
                    // The uuid from the server's reply becomes the key that the later type-10 data
                    // and the timeout both look up.
                    final String uuid = jsonObject.optString("uuid");

                    MsgStackChannelProxy.uuidHttpCallbackBackMap.put(uuid, httpCallBack);

                    // 5秒内未收到响应则按超时处理
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Whichever of this timeout or the matching onRecvData removes the
                                // uuid first gets the callback; the other finds null and does
                                // nothing.
                                HttpCallBack httpCallBack = MsgStackChannelProxy.uuidHttpCallbackBackMap.remove(uuid);
                                if (httpCallBack != null) {
                                    ResponseEntity responseEntity = new ResponseEntity();
                                    responseEntity.setErrorMsg("超时");
                                    responseEntity.setmStatus(-1);

                                    httpCallBack.onPmError(responseEntity);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 5000);
                } else {
                    // If the parsed reply reports failure, the callback gets that reply through
                    // onPmError and no timeout is started.
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            httpCallBack.onPmError(responseEntity);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRecvData(MsgRecvDataStruct msgRecvDataStruct) {
        try {
            // The content must be a JSON object; otherwise the exception is caught below and the
            // data is dropped.
            JSONObject jsonObject = new JSONObject(msgRecvDataStruct.content);
            int type = jsonObject.optInt("type");
            if (type == MsgConfig.TYPE_RECV_MSG) { // 消息数据
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (customMessageListener != null) {
                                customMessageListener.onReceiveCustomMessage(msgRecvDataStruct.content);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (type == MsgConfig.TYPE_RECV_HTTP_RESP) { // 接口响应
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    String uuid = data.optString("uuid");
                    String httpResp = data.optString("httpResp");
                    // The entry is removed even when it is then unused, so a repeated response for
                    // the same uuid finds nothing.
                    HttpCallBack httpCallBack = MsgStackChannelProxy.uuidHttpCallbackBackMap.remove(uuid);
                    final ResponseEntity responseEntity = HttpResponseParser.baseParser("", httpResp);
                    if (httpCallBack != null) {

                        final HttpCallBack fCallBack = httpCallBack;
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (responseEntity.isStatus()) {
                                        fCallBack.onPmSuccess(responseEntity);
                                    } else {
                                        // A failed parsed status is reported without an exception,
                                        // only the parsed error message.
                                        fCallBack.onPmFailure(null, responseEntity.getErrorMsg());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                    // If onPmSuccess throws, the same callback also gets
                                    // onPmFailure with that exception.
                                    fCallBack.onPmFailure(ex, responseEntity.getErrorMsg());
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Channel-level errors are not passed to any callback.
     */
    @Override
    public void onError(int i, @Nullable Exception e) {

    }
}
