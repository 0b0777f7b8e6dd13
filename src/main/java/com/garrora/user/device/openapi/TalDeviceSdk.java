/*
 * Process-wide entry point for the device SDK. initialize stores the Application, config and
 * client id, switches device logging to the config's debug flag, and then starts OAID collection.
 * getDeviceId later asks DeviceInfoHelper for the id, using the Application that initialize
 * stored.
 */
package com.garrora.user.device.openapi;

import android.app.Application;

import com.garrora.user.device.entity.TalDeviceSdkConfig;
import com.garrora.user.device.helper.DeviceInfoHelper;
import com.garrora.user.device.utils.TalDeviceLoggerFactory;

/**
 * 设备信息SDK入口：保存配置并开始采集OAID
 */
public class TalDeviceSdk {
    private static volatile TalDeviceSdk instance;
    private Application mApplication;
    private TalDeviceSdkConfig mConfig;
    private String mClientId;

    private TalDeviceSdk() {
    }

    /**
     * Double-checked locking; because instance is volatile, a second thread sees a fully built
     * object.
     */
    public static TalDeviceSdk getInstance() {
        if (instance == null) {
            synchronized (TalDeviceSdk.class) {
                if (instance == null) {
                    instance = new TalDeviceSdk();
                }
            }
        }
        return instance;
    }

    public void initialize(Application application, TalDeviceSdkConfig config, String clientId) {
        mApplication = application;
        // A null config falls back to defaults, so debug logging stays off.
        mConfig = config == null ? new TalDeviceSdkConfig() : config;
        mClientId = clientId;
        TalDeviceLoggerFactory.setDebug(mConfig.isDebug());
        DeviceInfoHelper.getInstance(application).getOaidInit();
    }

    public Application getApplication() {
        return mApplication;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getDeviceId() {
        return DeviceInfoHelper.getInstance(mApplication).getTalDeviceId();
    }
}
