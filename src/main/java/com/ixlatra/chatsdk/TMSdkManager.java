/*
 * Holds the settings given to init in a lazily created singleton and exposes what channels need:
 * TMChannelManager.createChannel reads isInited, getAppId and getConfParams. init and unInit are
 * synchronized and flip the volatile inited flag, so unsynchronized readers see the change. unInit
 * first closes every channel through TMChannelManager, then clears the flag. The foreground flag
 * is independent of init.
 */
package com.ixlatra.chatsdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * Process-wide state of the chat SDK: the app credentials, the working directory and the
 * config/log servers that channels connect to.
 */
public class TMSdkManager {
    private static TMSdkManager instance;

    private Context context;
    private String appId;
    private String appClientKey;
    private String workPath;
    private String region;
    private PMDefs.SdkPropertyEntity logParams;
    private PMDefs.SdkPropertyEntity confParams;
    private volatile boolean inited;
    private volatile boolean foreground;

    public static synchronized TMSdkManager getInstance() {
        if (instance == null) {
            instance = new TMSdkManager();
        }
        return instance;
    }

    /**
     * 初始化SDK，工作目录和配置服务器必填
     */
    public synchronized int init(Context context, String appId, String appClientKey, String workPath,
                                 String region, PMDefs.SdkPropertyEntity logParams,
                                 PMDefs.SdkPropertyEntity confParams) {
        // appId, appClientKey, region and logParams are stored without checks, so null values
        // pass; a second init overwrites every setting.
        if (context == null || TextUtils.isEmpty(workPath) || confParams == null
                || TextUtils.isEmpty(confParams.hostname)) {
            return PMDefs.RESULT_PARAM_ERR;
        }
        // Keeps the application context instead of the caller's, so an Activity passed in is not
        // retained.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appClientKey = appClientKey;
        this.workPath = workPath;
        this.region = region;
        this.logParams = logParams;
        this.confParams = confParams;
        this.inited = true;
        return PMDefs.RESULT_OK;
    }

    /**
     * 反初始化，关闭所有通道
     */
    public synchronized int unInit() {
        if (!inited) {
            return PMDefs.RESULT_SDK_NOT_INIT;
        }
        // Takes the TMChannelManager lock while holding this one; createChannel reads this object
        // only through unsynchronized getters, so the two locks are never taken in the opposite
        // order.
        TMChannelManager.getInstance().destroyAllChannels();
        inited = false;
        return PMDefs.RESULT_OK;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isInited() {
        return inited;
    }

    public String getAppId() {
        return appId;
    }

    PMDefs.SdkPropertyEntity getConfParams() {
        return confParams;
    }
}
