/*
 * Registers the app with MiPushClient and passes the caller's IInternalPushCallback to
 * MiuiReceiver, which later reports the registration token from onCommandResult. getInstance
 * lazily creates one shared object, so mCallback and mContext are shared by every caller. register
 * does its work only in the main process and only when both manifest values carry the "MI" prefix.
 * unregister and the onUnRegister notification depend on mCallback, which only register sets;
 * pause and resume just forward to MiPushClient.
 */
package com.ixlatra.pushsdk.vender.miui;

import android.content.Context;

import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ManifestUtils;
import com.ixlatra.pushsdk.utils.ProcessUtils;
import com.ixlatra.pushsdk.utils.PushLogUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPush implements IPushBase {
    private static final String TAG = MiPush.class.getSimpleName();
    private static MiPush instance;
    private Context mContext;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MiPush getInstance() {
        if (instance == null) {
            synchronized (MiPush.class) {
                if (instance == null) {
                    instance = new MiPush();
                }
            }
        }
        return instance;
    }

    // 通过回调的方式，会在注册后通过回调将结果返回
    private IInternalPushCallback mCallback = null;

    /**
     * 注册小米推送，appid和appkey从manifest的meta-data读取，需以"MI"开头
     */
    @Override
    public void register(Context context, boolean isDebug, IInternalPushCallback pushCallback, String s, int i) {
        // Outside the main process the call does nothing, so no callback is stored and no
        // registration is started there.
        if (ProcessUtils.isMainProcess(context)) {
            PushLogUtils.i(TAG, "MiPush->register");
            this.mCallback = pushCallback;
            mContext = context;
            //设置回调，目前注册返回逻辑遗留在MiuiReceiver里
            if (pushCallback != null) {
                // MiuiReceiver keeps the callback in a static field, because the registration
                // result arrives in MiuiReceiver.onCommandResult, not in this class.
                MiuiReceiver.registerPushCallback(pushCallback);
            }

            String appid = ManifestUtils.readMetaDataFromApplication(context, "MI_APPID");
            String appkey = ManifestUtils.readMetaDataFromApplication(context, "MI_APPKEY");
            // Both values must be non-null and start with "MI"; the two-character prefix is
            // stripped before use, e.g. meta-data "MI12345" is passed on as "12345".
            if (appid != null && appid.startsWith("MI")) {
                if (appkey != null && appkey.startsWith("MI")) {
                    MiPushClient.registerPush(context, appid.substring(2), appkey.substring(2));
                    //debug
                    if (isDebug) {
                        // In debug mode the SDK's log output is routed to PushLogUtils under this
                        // class's TAG, and tags the SDK sets are ignored.
                        LoggerInterface newLogger = new LoggerInterface() {
                            @Override
                            public void setTag(String tag) {
                            }

                            @Override
                            public void log(String content, Throwable t) {
                                PushLogUtils.i(TAG, "content" + content + " exception: " + t.toString());
                            }

                            @Override
                            public void log(String content) {
                                PushLogUtils.i(TAG, "miui: " + content);
                            }
                        };
                        Logger.setLogger(context, newLogger);
                    }
                } else {
                    PushLogUtils.e(TAG, "invalide appkey, must not null and contain MI!");

                }
            } else {
                PushLogUtils.e(TAG, "invalide appid, must not null and contain MI!");
            }
        }

    }

    /**
     * 注销
     */
    @Override
    public void unregister(Context context) {
        PushLogUtils.i(TAG, "MiPush->unregister");
        // The receiver's static callback is cleared first, so later command results are no longer
        // forwarded to the caller. The stored callback is notified once and then dropped, so a
        // second unregister sends no further onUnRegister.
        MiuiReceiver.unregisterCallback();
        MiPushClient.unregisterPush(context);
        if (mCallback != null) {
            mCallback.onUnRegister(context, PushVendor.MIUI);
        }
        this.mCallback = null;
    }


    /**
     * 恢复Push服务
     */
    @Override
    public void resume(Context context) {
        PushLogUtils.i(TAG, "MiPush->resume");
        // The second argument is null, so resume and pause apply to the push service as a whole.
        MiPushClient.resumePush(context, null);
        if (mCallback != null) {

        }
    }

    /**
     * 停用Push服务
     */
    @Override
    public void pause(Context context) {
        PushLogUtils.i(TAG, "MiPush->pause");
        MiPushClient.pausePush(context, null);
        if (mCallback != null) {

        }
    }

    @Override
    public PushVendor getPushVendor() {
        return PushVendor.MIUI;
    }
}
