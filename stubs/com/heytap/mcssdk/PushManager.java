package com.heytap.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.heytap.mcssdk.callback.PushAdapter;

/**
 * Stand-in for OPPO (HeyTap) push SDK's PushManager (not served). Push works only where the
 * phone's push service app is installed (isSupportPush); without it, as here, register reports
 * a failure code and no register id.
 */
public class PushManager {
    public static final int CODE_SERVICE_NOT_AVAILABLE = -2;
    private static final String[] MCS_PACKAGES = {"com.coloros.mcs", "com.heytap.mcs"};
    private static final PushManager INSTANCE = new PushManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PushAdapter callback;
    private String registerID;
    private boolean paused;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : MCS_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public void register(Context context, String appKey, String appSecret, final PushAdapter pushCallback) {
        this.callback = pushCallback;
        // The real SDK asks the push service app for an id. This stub always posts onRegister with
        // CODE_SERVICE_NOT_AVAILABLE and a null id on the main looper, even where isSupportPush
        // would be true.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pushCallback != null) {
                    pushCallback.onRegister(CODE_SERVICE_NOT_AVAILABLE, registerID);
                }
            }
        });
    }

    public String getRegisterID() {
        return registerID;
    }

    public void unRegister() {
        registerID = null;
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }

    public void resumePush() {
        paused = false;
    }

    public void pausePush() {
        paused = true;
    }
}
