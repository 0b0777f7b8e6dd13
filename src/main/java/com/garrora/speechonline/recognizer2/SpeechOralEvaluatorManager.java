/*
 * Opens the WebSocket for an oral evaluation session and turns socket events into listener
 * results. connect signs the provider's query parameters with the business type's access key and
 * secret, appends them to the service URL, logs the start, then connects with a callback. That
 * callback parses each message and close reason, stops audio sending when the socket ends, and
 * wakes threads waiting on mRequestLock once the socket opens. The aiReturnError and
 * aiReturnResult flags together with isCancel decide whether a close or an error still needs a
 * synthesized error result.
 */
package com.garrora.speechonline.recognizer2;

import android.text.TextUtils;

import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.WebSocketASR;
import com.garrora.speechonline.utils.AiSpeechErrorUtil;
import com.garrora.speechonline.utils.DateUtil;
import com.garrora.speechonline.utils.SpeechEvaluationUtil;
import com.evrirex.lib.log.Loger;

import java.util.Map;

public class SpeechOralEvaluatorManager extends SpeechBaseEvaluatorManager {

    public SpeechOralEvaluatorManager(Map<String,String> socketConfigs, int sign) {
        super(socketConfigs, sign);
    }

    /**
     * 连接
     */
    @Override
    public void connect(Map<String,String> socketConfigs) {
        String uri = wxPassOnlineDataSourceProvider.getServiceURL();
        String businessType = socketConfigs.get("business_type");

        //当地时间
        String mDate = DateUtil.getCurrentDate();
        Map headerParams = wxPassOnlineDataSourceProvider.getUrlHashMapParam();
        Map<String, Object> bodyParams = wxPassOnlineDataSourceProvider.getBodyHashMapParam();
        String accessKeyId = SignatureSDK.getAccessKeyId(businessType);
        String accessKeySecret = SignatureSDK.getAccessKeySecret(businessType);
        //鉴权生成签名字符串
        SignatureSDK.getSignature(accessKeyId,
                accessKeySecret,
                mDate,
                headerParams,
                bodyParams);

        // Built from headerParams after getSignature has been given that map; the nonce logged
        // below is read from the same map.
        String queryString = SignatureSDK.generateQueryString(headerParams);
        String webSocketUrl = uri + "?" + queryString;
        Loger.d("Speech WebSocketManager", "WebSocket connect url: " + webSocketUrl);
        String nonce = (String) headerParams.get("signature_nonce");

        String sid = wxPassOnlineDataSourceProvider.getSid();

        boolean is_English = SpeechEvaluationUtil.isEnglish(socketConfigs);
        //WebSocket 启动统计
        SnoLogEval.putWebSocketStartOnline(businessType, is_English, nonce, webSocketUrl, sid);

        webSocketASR.connect(webSocketUrl,
                new WebSocketASR.RealWebSocketCallBack() {
                    @Override
                    public void onClose(int i, String s, boolean b) {
                        Loger.d("Speech WebSocketManager", "WebSocket is closed, code: " + i + " , reason: " + s);
                        // Marks the socket down and stops audio sending first, so no more data is
                        // sent on the closed connection.
                        isConnectWebSocket.set(false);
                        stopEncodeAndSend("SpeechOralEvaluatorManager onClose");

                        SnoLogEval.putWebSocketClose(businessType, is_English, sid, i, s, b);

                        // A non-empty close reason goes through parseJson like a message, so
                        // whatever it records counts in the flag check below.
                        if (!TextUtils.isEmpty(s))
                            parseJson(s);

                        // No synthesized result when an error or a real result was already
                        // delivered; for example after onError has set aiReturnError, a following
                        // close returns here instead of sending 1132.
                        if (aiReturnError.get()||aiReturnResult.get()) return;

                        String trim = TextUtils.isEmpty(s) ? "暂无原因" : s;
                        SnoLogEval.putWebSocketServiceErrorSocket(businessType, is_English, i, AiSpeechErrorUtil.getErrorReason(trim), sid);

                        // A cancelled session is still logged as a socket error but gets no
                        // result.
                        if (isCancel) return;
                        Loger.d("Speech WebSocketManager", "WebSocket is closed, 还没返回数据，我主动返回数据好了");
                        ResultOnlineEntity resultOnlineEntity = new ResultOnlineEntity();
                        resultOnlineEntity.setStatus(-100);
                        resultOnlineEntity.setErrorNo(1132);
                        if (mEvaluatorListener != null) {
                            mEvaluatorListener.onResult(resultOnlineEntity);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Loger.d("Speech WebSocketManager", "WebSocket is error, message: " + e.getMessage());
                        // Only the first error is logged; setting the flag also makes a later
                        // onClose return early instead of sending its own result.
                        if (!aiReturnError.get()) {
                            aiReturnError.set(true);
                            //被动WebSocket错误回调
                            SnoLogEval.putWebSocketServiceErrorSocket(businessType, is_English, 100010001, AiSpeechErrorUtil.getErrorReason(e.getMessage()), sid);
                        }
                        stopEncodeAndSend("SpeechOralEvaluatorManager onError");

                        if (isCancel) return;
                        // Error result 1133 carries the exception in SoketErrorExtra so the
                        // listener can inspect the cause.
                        ResultOnlineEntity resultEntity = new ResultOnlineEntity();
                        resultEntity.setStatus(-100);
                        resultEntity.setErrorNo(1133);
                        ResultOnlineEntity.SoketErrorExtra errorExtra = new ResultOnlineEntity.SoketErrorExtra();
                        errorExtra.e = e;
                        resultEntity.setSoketErrorExtra(errorExtra);
                        if (mEvaluatorListener != null) {
                            mEvaluatorListener.onResult(resultEntity);
                        }
                    }

                    @Override
                    public void onOpen() {
                        Loger.d("Speech WebSocketManager", "WebSocket is connected");
                        //调用 websocket 的 open 以后，设置时间。
                        if (null != wxPassOnlineDataSourceProvider)
                            wxPassOnlineDataSourceProvider.setWebSocketOpenTime();
                        SnoLogEval.putWebSocketOpen(businessType, is_English, sid);

                        // notifyAll must be called while holding mRequestLock, otherwise it throws
                        // IllegalMonitorStateException; it wakes every thread waiting on that
                        // lock.
                        synchronized (mRequestLock) {
                            try {
                                mRequestLock.notifyAll();
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onMessage(String s) {
                        Loger.d("Speech WebSocketManager", "WebSocket result message : " + s);
                        // Every text frame goes through parseJson, the same path used for a
                        // non-empty close reason.
                        parseJson(s);
                    }
                }
        );

    }
}
