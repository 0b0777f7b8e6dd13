/*
 * Verifies the license string carried in `TalSdkParams`. On success it enables uploads and stores
 * the base type and identity in `SpeechConfig2`, which lets assessment starts pass their first
 * check. On failure the callback gets the fixed code 10001 with a message mapped from the
 * verifier's code.
 */
package com.garrora.speech.client;

import android.text.TextUtils;
import android.util.Log;

import com.garrora.ai.auth.TalEvalLicense;
import com.garrora.speech.Interface.TalAuthCallback;
import com.garrora.speech.entity.TalSdkParams;
import com.garrora.speech.network.FlowSessionManager;
import com.garrora.speech.speechrecognizer.SpeechConfig2;
import com.garrora.speech.util.DeviceInfo2;

import java.util.HashMap;
import java.util.Map;

/**
 * 认证管理封装
 */
public class TalAuthClient {

    private static final String TAG = TalAuthClient.class.getSimpleName();

    /**
     * Maps verifier result codes to failure text; a code not listed here yields "null" in the
     * message.
     */
    private Map<Integer, String> errorMessages = new HashMap<>(4);

    private TalAuthClient() {
        errorMessages.put(-1, "unknown format");
        errorMessages.put(-2, "incomplete content");
        errorMessages.put(-3, "hello hacker");
        errorMessages.put(-99, "package name check error");
    }

    private static class TalAuthClientInner {
        private static final TalAuthClient instance = new TalAuthClient();
    }

    public static TalAuthClient getInstance() {
        return TalAuthClientInner.instance;
    }

    public String getSdkVersion() {
        return DeviceInfo2.getSdkVersion();
    }

    public void setDebug(boolean debug) {
        Log.d(TAG, "setDebug " + debug);
        SpeechConfig2.setDebug(debug);
    }

    /**
     * `authCallback` must be non-null, since every branch calls it. The flow token is refreshed
     * before the license is checked, and the app id field carries the license content. Success is
     * reported before `SpeechConfig2` is updated, so code inside `onSuccess` still sees the
     * earlier upload and identity state.
     */
    public void startAuthPaas(TalSdkParams sdkParam, TalAuthCallback authCallback) {
        if (sdkParam == null) {
            Log.d(TAG, "Auth sdkParams null please check");
            authCallback.onFail(1101, "sdkParam empty please check");
            return;
        }
        FlowSessionManager.refreshToken();
        String licenseContent = sdkParam.getAppId();
        String accessId = sdkParam.getAccessId();
        String accessKey = sdkParam.getAccessKey();
        if (TextUtils.isEmpty(licenseContent)) {
            Log.d(TAG, "Auth license empty please check");
            authCallback.onFail(1101, "please configure license");
            return;
        }
        TalEvalLicense eval_license = new TalEvalLicense();
        // The verifier fills `code`, `appId` and `sdkId` on the same object, and these are read
        // after the call.
        boolean verify = eval_license.verify(eval_license, licenseContent);
        int code = eval_license.code;
        Log.i(TAG, "startAuthPaaS verify status:" + verify + " code:" + code);
        if (verify) {
            authCallback.onSuccess();
            SpeechConfig2.setUploadEnabled(true);
            SpeechConfig2.setBaseType(sdkParam.getEvalEduType().getValue());
            SpeechConfig2.setIdentity(eval_license.appId, eval_license.sdkId, accessId, accessKey);
        } else {
            authCallback.onFail(10001, "auth fail:" + errorMessages.get(code));
        }
    }

}
