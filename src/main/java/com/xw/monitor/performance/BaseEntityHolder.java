/*
 * Holds the one PerformanceEntity that every performance report shares. initPerformanceEntity
 * fills its system, device, context and app sections from Build constants, the config's session
 * id, the device id and the app's package info; PerformanceTrackUtil later sets only its data part
 * before each upload.
 */
package com.xw.monitor.performance;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evrirex.lib.framework.utils.DeviceUtils;
import com.xw.monitor.entity.AppEntity;
import com.xw.monitor.entity.ContextEntity;
import com.xw.monitor.entity.DeviceIdentifier;
import com.xw.monitor.entity.SystemEntity;
import com.xw.monitor.entity.performance.PerformanceEntity;
import com.xw.monitor.sls.MonitorConfig;

public class BaseEntityHolder {

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonInstance {
        private static final BaseEntityHolder INSTANCE = new BaseEntityHolder();
    }

    public static BaseEntityHolder getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Created with the holder, so getPerformanceEntity never returns null, though its sections
     * stay unset until initPerformanceEntity runs.
     */
    private PerformanceEntity mPerformanceEntity = new PerformanceEntity();

    private BaseEntityHolder() {
    }

    public PerformanceEntity getPerformanceEntity() {
        return mPerformanceEntity;
    }

    public void initPerformanceEntity(MonitorConfig config) {
        SystemEntity systemEntity = new SystemEntity();
        systemEntity.setRelease_version(android.os.Build.VERSION.RELEASE);
        systemEntity.setPlatform("android");
        systemEntity.setRom_version(android.os.Build.BOARD);
        systemEntity.setBuild_version(android.os.Build.VERSION.INCREMENTAL);
        mPerformanceEntity.setSystem(systemEntity);

        DeviceIdentifier deviceIdentifier = new DeviceIdentifier();
        // Brand and model joined by one space, e.g. brand X and model Y give "X Y".
        deviceIdentifier.setIdentifier(Build.BRAND + " " + Build.MODEL);
        mPerformanceEntity.setDevice(deviceIdentifier);

        ContextEntity contextEntity = new ContextEntity();
        contextEntity.setSsid(config.getSessionId());
        contextEntity.setUdid(DeviceUtils.getDeviceId());
        mPerformanceEntity.setContext(contextEntity);

        //应用信息
        AppEntity appEntity = new AppEntity();
        Application application = config.getApplication();
        // Without an Application the app section is still attached, but with no identifier or
        // build version.
        if (application != null) {
            String packageName = application.getPackageName();
            appEntity.setIdentifier(packageName);
            //获取应用的信息
            PackageManager pm = application.getPackageManager();
            try {
                appEntity.setBuild_version(pm.getPackageInfo(packageName, 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        mPerformanceEntity.setApp(appEntity);
    }
}
