/*
 * Registers the app with the device push kit and reports the resulting token through
 * IInternalPushCallback. register stores the callback and context here and also in
 * HuaweiPushService's static fields, so tokens and messages that reach the service later go to the
 * same callback. The token is fetched on a new background thread. unregister clears both callbacks
 * and notifies the callback once.
 */
package com.ixlatra.pushsdk.vender.emui;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ProcessUtils;
import com.ixlatra.pushsdk.utils.PushLogUtils;

public class HuaweiPush implements IPushBase {

    private static final String TAG = "HuaweiPush";
    private Context mContext;
    //内部的回调函数，用来处理一些推送消息
    private IInternalPushCallback mCallback = null;

    private static volatile HuaweiPush instance;

    /**
     * Uses double-checked locking: the volatile field ensures that a thread which sees a non-null
     * instance also sees it fully constructed.
     */
    public static HuaweiPush getInstance() {
        if (instance == null) {
            synchronized (HuaweiPush.class) {
                if (instance == null) {
                    instance = new HuaweiPush();
                }
            }
        }
        return instance;
    }

    /**
     * Huawei register
     *
     * @param context            {@link Context}
     * @param catchEventsBuffer  Not used by Huawei.
     * @param pushCallback       {@link IInternalPushCallback}
     * @param packageName        Not used by Huawei.
     * @param foregroundActivity Not used by Huawei.
     */
    @Override
    public void register(Context context, boolean catchEventsBuffer, final IInternalPushCallback pushCallback, String packageName, int foregroundActivity) {
        // Registration runs only in the main process; calls from other processes return before
        // storing anything.
        final boolean isMain =  ProcessUtils.isMainProcess(context);
        if (!isMain) {
            return;
        }
        PushLogUtils.i(TAG, "HuaweiPush->register");
        mCallback = pushCallback;
        mContext = context;
        // With a null callback, the service keeps whatever callback and context it had before.
        if (null != pushCallback) {
            HuaweiPushService.registerPushCallback(pushCallback);
            HuaweiPushService.setmContext(context);
        }
        // getToken is synchronous, so it runs off the calling thread. Only ApiException is caught
        // and logged, and an empty token is not passed to onRegister.
        new Thread() {
            @Override
            public void run() {
                try {
                    // read from agconnect-services.json
                    String appId = AGConnectServicesConfig.fromContext(mContext).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    PushLogUtils.i(TAG, "Huawei register token:" + token);
                    if (!TextUtils.isEmpty(token) && pushCallback != null) {
                        pushCallback.onRegister(mContext,token,PushVendor.EMUI);
                    }
                } catch (ApiException e) {
                    PushLogUtils.i(TAG, "Huawei get register token failed, " + e);
                }
            }
        }.start();
    }

    @Override
    public void unregister(Context context) {
        PushLogUtils.i(TAG, "HuaweiPush->unregister");
        // The service callback is cleared before notifying, so a token or message that arrives
        // afterwards is not forwarded. A second unregister finds mCallback null and sends no
        // onUnRegister.
        HuaweiPushService.unregisterCallback();
        if (mCallback != null) {
            mCallback.onUnRegister(context,PushVendor.EMUI);
        }
        mCallback = null;
    }

    @Override
    public void resume(Context context) {
        PushLogUtils.i(TAG, "HuaweiPush->resume");
        if (mCallback != null) {
        }
    }

    @Override
    public void pause(Context context) {
        PushLogUtils.i(TAG, "HuaweiPush->pause");
        if (mCallback != null) {
        }
    }

    @Override
    public PushVendor getPushVendor() {
        return PushVendor.EMUI;
    }
}
