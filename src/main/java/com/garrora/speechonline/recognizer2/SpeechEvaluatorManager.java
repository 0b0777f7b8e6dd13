/*
 * Opens a signed WebSocket connection for one evaluation session and turns socket events into
 * logging, lock wake-ups and listener results. connect builds the URL from the provider's service
 * URL plus a signed query string, then hands a callback to webSocketASR. The handlers read and
 * write state held by the base class: mRequestLock, isConnectWebSocket, aiReturnError,
 * aiReturnResult, isCancel and mEvaluatorListener. onOpen wakes threads waiting on the lock,
 * messages and non-empty close reasons go to parseJson, and onClose or onError stop audio sending
 * and, unless cancelled, report a synthetic error result.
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

public class SpeechEvaluatorManager extends SpeechBaseEvaluatorManager {

    public SpeechEvaluatorManager(Map<String, String> urlHashMapParam, int index) {
        super(urlHashMapParam, index);
    }


    @Override
    public void connect(Map<String, String> mUrlHashMapParam) {
        // The service URL, URL parameters, body parameters and sid all come from
        // wxPassOnlineDataSourceProvider, which is dereferenced without a null check here, so it
        // must be set up before connect is called.
        String serviceURL = wxPassOnlineDataSourceProvider.getServiceURL();
        String connect_timestamp = DateUtil.getCurrentDate();
        final String businessType = mUrlHashMapParam.get("business_type");

        Map urlParam = wxPassOnlineDataSourceProvider.getUrlHashMapParam();
        Map<String, Object> bodyParam = wxPassOnlineDataSourceProvider.getBodyHashMapParam();
        // Credentials are looked up by business_type. Signing runs before generateQueryString
        // reads the same urlParam map, so anything the signing step writes into that map reaches
        // the URL.
        SignatureSDK.getSignature(SignatureSDK.getAccessKeyId(businessType),
                SignatureSDK.getAccessKeySecret(businessType), connect_timestamp, urlParam, bodyParam);
        String urlQueryString = SignatureSDK.generateQueryString(urlParam);
        final String url = serviceURL + "?" + urlQueryString;

        Loger.d("Speech WebSocketManager", "WebSocket connect url: " + url);
        final String sid = wxPassOnlineDataSourceProvider.getSid();
        final boolean is_English = SpeechEvaluationUtil.isEnglish(mUrlHashMapParam);

        SnoLogEval.putWebSocketStartOnline(businessType, is_English, (String) urlParam.get("signature_nonce"), url, sid);
        webSocketASR.connect(url, new WebSocketASR.RealWebSocketCallBack() {
            @Override
            public void onOpen() {
                Loger.d("Speech WebSocketManager", "WebSocket is connected");
                if (wxPassOnlineDataSourceProvider != null) {
                    wxPassOnlineDataSourceProvider.setWebSocketOpenTime();
                }
                SnoLogEval.putWebSocketOpen(businessType, is_English, sid);
                // notifyAll has to be called while holding mRequestLock; it lets every thread
                // waiting on that lock resume once the socket reports open.
                synchronized (mRequestLock) {
                    try {
                        mRequestLock.notifyAll();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onMessage(String message) {
                Loger.d("Speech WebSocketManager", "WebSocket result message : " + message);
                parseJson(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Loger.d("Speech WebSocketManager", "WebSocket is closed, code: " + code + " , reason: " + reason);
                SnoLogEval.putWebSocketClose(businessType, is_English, sid, code, reason, remote);
                // Audio encoding and sending stop first, and a non-empty close reason is parsed as
                // JSON before the aiReturnError and aiReturnResult check below.
                stopEncodeAndSend("SpeechEvaluatorManager onClose");

                if (!TextUtils.isEmpty(reason)) {
                    parseJson(reason);
                }

                isConnectWebSocket.set(false);
                // With neither flag set, the close is treated as ending without any outcome. It is
                // logged as a service error, with an empty reason replaced by a placeholder text.
                // Unless the session was cancelled, the listener then gets a result with status
                // -100 and error number 1132.
                if (!aiReturnError.get() && !aiReturnResult.get()) {
                    if (TextUtils.isEmpty(reason)) {
                        reason = "暂无原因";
                    }
                    SnoLogEval.putWebSocketServiceErrorSocket(businessType, is_English, code, AiSpeechErrorUtil.getErrorReason(reason), sid);
                    if (!isCancel) {
                        Loger.d("Speech WebSocketManager", "WebSocket is closed, 还没返回数据，我主动返回数据好了");
                        ResultOnlineEntity resultOnlineEntity = new ResultOnlineEntity();
                        resultOnlineEntity.setStatus(-100);
                        resultOnlineEntity.setErrorNo(1132);
                        if (mEvaluatorListener != null) {
                            mEvaluatorListener.onResult(resultOnlineEntity);
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                Loger.e("Speech WebSocketManager", "WebSocket is error, message: " + e.getMessage());

                // Only the first error sets aiReturnError and logs code 100010001. Because the
                // flag stays set, a later onClose skips its own report, so an error followed by a
                // close reports 1133 rather than also 1132.
                if (!aiReturnError.get()) {
                    aiReturnError.set(true);
                    SnoLogEval.putWebSocketServiceErrorSocket(businessType, is_English, 100010001, AiSpeechErrorUtil.getErrorReason(e.getMessage()), sid);
                }

                stopEncodeAndSend("SpeechEvaluatorManager onError");
                if (!isCancel) {
                    ResultOnlineEntity resultOnlineEntity = new ResultOnlineEntity();
                    resultOnlineEntity.setStatus(-100);
                    resultOnlineEntity.setErrorNo(1133);
                    // The exception is attached through SoketErrorExtra so the listener receiving
                    // error 1133 can inspect the underlying cause.
                    ResultOnlineEntity.SoketErrorExtra soketErrorExtra = new ResultOnlineEntity.SoketErrorExtra();
                    soketErrorExtra.e = e;
                    resultOnlineEntity.setSoketErrorExtra(soketErrorExtra);
                    if (mEvaluatorListener != null) {
                        mEvaluatorListener.onResult(resultOnlineEntity);
                    }
                }
            }
        });

    }
}
