/*
 * Registers the app with the heytap PushManager using the OPPO_APPKEY and OPPO_APPSECRET manifest
 * values, and only from the main process. The caller's callback is stored in mCallback and handed
 * to OppoPushSevice before registering. The result arrives in a PushAdapter, which saves a
 * non-empty push ID under "key_oppo_token" and reports it. The adapter reads mCallback when the
 * result comes in, so an unregister before then stops the report. getInstance keeps one shared
 * object, and unregister, pause and resume forward to PushManager.
 */
package com.ixlatra.pushsdk.vender.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ManifestUtils;
import com.ixlatra.pushsdk.utils.ProcessUtils;
import com.ixlatra.pushsdk.utils.PushLogUtils;
import com.ixlatra.pushsdk.utils.SharedPreferencesUtils;

public class OPush implements IPushBase {
    private static final String TAG = OPush.class.getSimpleName();
    private static OPush instance;
    private Context mContext;


    public static OPush getInstance() {
        if (instance == null) {
            synchronized (OPush.class) {
                if (instance == null) {
                    instance = new OPush();
                }
            }
        }
        return instance;
    }

    private IInternalPushCallback mCallback = null;

    @Override
    public void register(Context context, boolean isDebug, IInternalPushCallback pushCallback, String s, int i) {
        // In other processes the call does nothing at all.
        if (ProcessUtils.isMainProcess(context)) {
            PushLogUtils.i(TAG, "oppo->register");
            // Context and callback are stored before the support check, so on an unsupported
            // device unregister still sends onUnRegister.
            this.mContext = context;
            this.mCallback = pushCallback;

            //判断手机是否支持oppo推送
            if (!PushManager.isSupportPush(context)) {
                PushLogUtils.e(TAG, "The current platform does not support oppo push.");
                return;
            }

            //给回调
            if (mCallback != null) {
                OppoPushSevice.registerCallback(mCallback);
            }


            String appkey = ManifestUtils.readMetaDataFromApplication(context, "OPPO_APPKEY");
            String appsecret = ManifestUtils.readMetaDataFromApplication(context, "OPPO_APPSECRET");


            // A null or empty key or secret ends registration after the callback has already been
            // handed to OppoPushSevice.
            if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(appsecret)) {
                PushLogUtils.e(TAG, "appkey:" + appkey + " or appsecret:" + (TextUtils.isEmpty(appsecret) ? appsecret : "***") + " is invalid");
                return;
            }

            //注册
            PushManager.getInstance().register(context, appkey, appsecret, new PushAdapter() {
                // Code 0 is success; only then is a push ID looked for, first in the argument and
                // then from PushManager.
                @Override
                public void onRegister(int code, String pushID) {
                    // code 0表示注册成功
                    if (code == 0) {
                        PushLogUtils.i(TAG, "start oppo push success, state:" + code);
                        if (!TextUtils.isEmpty(pushID)) {
                            PushLogUtils.i(TAG, "register --> oppo pushId: " + pushID);
                            // The ID is saved before the callback runs, so it is kept even when no
                            // callback is set.
                            SharedPreferencesUtils.setParam(context, "key_oppo_token", pushID);
                            if (mCallback != null) {
                                mCallback.onRegister(context, pushID, PushVendor.OPPO);
                            }
                        } else {
                            // 回调里的pushID为空时，再从PushManager取一次注册ID
                            pushID = PushManager.getInstance().getRegisterID();
                            if (!TextUtils.isEmpty(pushID)) {
                                PushLogUtils.i(TAG, "register --> oppo pushId: " + pushID);
                                SharedPreferencesUtils.setParam(context, "key_oppo_token", pushID);
                                if (mCallback != null) {
                                    mCallback.onRegister(context, pushID, PushVendor.OPPO);
                                }
                            } else {
                                PushLogUtils.e(TAG, "register --> oppo pushId is null or empty, pushId:" + pushID);
                            }
                        }
                    } else {
                        // A non-zero code is only logged, and the caller receives no onRegister.
                        PushLogUtils.e(TAG, "start oppo push failed, state:" + code);
                    }
                }
            });
        }
    }

    @Override
    public void unregister(Context context) {
        PushLogUtils.i(TAG, "oppo->unregister");
        // onUnRegister is sent right after PushManager.unRegister returns, without waiting for a
        // result; the callback is then dropped, so a second unregister sends nothing.
        PushManager.getInstance().unRegister();
        if (mCallback != null) {
            mCallback.onUnRegister(context, PushVendor.OPPO);
        }
        this.mCallback = null;
    }

    @Override
    public void resume(Context context) {
        PushLogUtils.i(TAG, "oppo->resumePush");
        PushManager.getInstance().resumePush();
        if (mCallback != null) {

        }
    }

    @Override
    public void pause(Context context) {
        PushLogUtils.i(TAG, "oppo->pausePush");
        PushManager.getInstance().pausePush();
        if (mCallback != null) {

        }
    }

    @Override
    public PushVendor getPushVendor() {
        return PushVendor.OPPO;
    }
}
