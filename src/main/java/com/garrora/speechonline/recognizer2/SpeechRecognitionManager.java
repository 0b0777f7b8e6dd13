/*
 * Opens the recognition WebSocket for one session. It takes the service URL and the URL and body
 * parameter maps from the data-source provider, signs them with the access key pair for the
 * request's business type and the current date string, and appends the query string built from the
 * signed URL map to the URL. The callbacks pass server text to parseJson, stop encoding and
 * sending through stopEncodeAndSend, and report each connection event under the business type,
 * language flag and session id captured at connect time.
 */
package com.garrora.speechonline.recognizer2;

import android.text.TextUtils;

import com.garrora.speechonline.speechrecognizer.WebSocketASR;
import com.garrora.speechonline.utils.AiSpeechErrorUtil;
import com.garrora.speechonline.utils.DateUtil;
import com.garrora.speechonline.utils.SpeechEvaluationUtil;
import com.evrirex.lib.log.Loger;

import java.util.Map;

public class SpeechRecognitionManager extends SpeechBaseEvaluatorManager
{


    public SpeechRecognitionManager(Map<String, String> param, int type)
    {
        super(param, type);
    }


    @Override
    public void connect(Map<String, String> param) {
        String url = wxPassOnlineDataSourceProvider.getServiceURL();
        String GMTDate = DateUtil.getCurrentDate();
        final String businessType = param.get("business_type");
        Map mapParam = wxPassOnlineDataSourceProvider.getUrlHashMapParam();
        Map bodyParam = wxPassOnlineDataSourceProvider.getBodyHashMapParam();
        // Signing runs before generateQueryString and before the nonce lookup, and both of those
        // read mapParam afterwards.
        SignatureSDK.getSignature(
                SignatureSDK.getAccessKeyId(businessType), SignatureSDK.getAccessKeySecret(businessType),
                GMTDate, mapParam, bodyParam);
        String queryString = SignatureSDK.generateQueryString(mapParam);
        url = url + "?" + queryString;
        Loger.d("Speech WebSocketManager", "WebSocket connect url: " + url);
        // sid, businessType and is_English are captured as finals, so every callback below reports
        // against the same session even though the callbacks run later.
        final String sid = wxPassOnlineDataSourceProvider.getSid();

        final boolean is_English = SpeechEvaluationUtil.isEnglish(param);
        String signature_nonce = (String) mapParam.get("signature_nonce");


        /**
         * 数据上报
         */
        SnoLogReco.putWebSocketStartOnline(businessType, is_English, signature_nonce, url, sid);

        webSocketASR.connect(url, new WebSocketASR.RealWebSocketCallBack()
        {
            @Override
            public void onClose(int i, String s, boolean b) {
                Loger.d("Speech WebSocketManager", "WebSocket is closed, code: " + i + " , reason: " + s);
                SnoLogReco.putWebSocketClose(businessType, is_English, sid, i, s, b);
                // Sending is stopped on every close, whatever the close code, and before the
                // reason is parsed.
                stopEncodeAndSend("SpeechRecognitionManager onClose");
                //重点关注错误日志
                if (!TextUtils.isEmpty(s)) {
                    parseJson(s);
                }
                isConnectWebSocket.set(false);
                // A close with no earlier error and no result is reported as a service error. For
                // example, close code 1000 with an empty reason reports code 1000 with the fixed
                // fallback text run through getErrorReason.
                if (!aiReturnError.get() && !aiReturnResult.get()) {
                    String result = "暂无原因";
                    if (!TextUtils.isEmpty(s)) {
                        result = s;
                    }
                    SnoLogReco.putWebSocketServiceErrorSocket(businessType, is_English, i,
                            AiSpeechErrorUtil.getErrorReason(result), sid);
                }
            }


            @Override
            public void onError(Exception e) {
                Loger.d("Speech WebSocketManager", "WebSocket is error, message: " + e.getMessage());
                // The flag is set before reporting, so only the first exception is reported while
                // the flag stays set, and later ones only stop sending.
                if (!aiReturnError.get()) {
                    aiReturnError.set(true);
                    String errorInfo = e.getMessage();
                    SnoLogReco.putWebSocketServiceErrorSocket(businessType, is_English, 100010001,
                            AiSpeechErrorUtil.getErrorReason(errorInfo), sid);
                }
                stopEncodeAndSend("SpeechRecognitionManager onError");
            }


            @Override
            public void onOpen() {
                Loger.d("Speech WebSocketManager", "WebSocket is connected");
                // Stamps the open time on the provider; in
                // WXPassOnlineDataSourceOralVoiceEvaluation this is the start of the measured
                // handshake time.
                if (wxPassOnlineDataSourceProvider != null) {
                    wxPassOnlineDataSourceProvider.setWebSocketOpenTime();
                }
                SnoLogReco.putWebSocketOpen(businessType, is_English, sid);
            }


            @Override
            public void onMessage(String text) {
                Loger.d("Speech WebSocketManager", "WebSocket result message : " + text);
                // Every text frame is logged in full and parsed unfiltered.
                parseJson(text);
            }
        });
    }
}
