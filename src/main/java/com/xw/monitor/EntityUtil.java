/*
 * Builds, on demand, the device, system, app and context descriptions that monitoring records
 * carry, and keeps one copy of each in a single shared instance. Each getter fills its entity on
 * first call from Build fields, DeviceUtils or the stored Application, then returns that same
 * object on every later call. Only the app entity reads the Application, so setupApplication must
 * run before the first getAppEntity call.
 */
package com.xw.monitor;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evrirex.lib.framework.utils.DeviceUtils;
import com.xw.monitor.entity.AppEntity;
import com.xw.monitor.entity.ContextEntity;
import com.xw.monitor.entity.DeviceIdentifier;
import com.xw.monitor.entity.SystemEntity;

/**
 * 一些公共的工具 SystemEntity AppEntity DeviceIdentifier ContextEntity
 */
public class EntityUtil {
    private Application application;
    private SystemEntity systemEntity;
    private DeviceIdentifier deviceIdentifier;
    private ContextEntity contextEntity;
    private AppEntity appEntity;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, when the JVM initializes
     * this nested class.
     */
    private static class SingletonInstance {
        private static final EntityUtil INSTANCE = new EntityUtil();
    }

    public static EntityUtil getInstance() {
        return EntityUtil.SingletonInstance.INSTANCE;
    }

    private EntityUtil() {

    }

    /**
     * Stores the Application that getAppEntity reads; calling it after the app entity is built has
     * no effect on that cached entity.
     */
    public void setupApplication(Application application) {
        this.application = application;
    }

    /**
     * 构建一个SystemEntity
     */
    public SystemEntity getSystemEntity() {
        if (systemEntity == null) {
            systemEntity = new SystemEntity();
            systemEntity.setRelease_version(Build.VERSION.RELEASE);//当前系统版本号
            systemEntity.setPlatform("android");
            systemEntity.setRom_version(Build.BOARD);
            systemEntity.setBuild_version(Build.VERSION.INCREMENTAL);//版本里程碑
        }
        return systemEntity;
    }

    /**
     * 构建一个DeviceIdentifier
     */
    public DeviceIdentifier getDeviceIdentifier() {
        if (deviceIdentifier == null) {
            deviceIdentifier = new DeviceIdentifier();
            // Brand and model are joined by one space, e.g. "B" and "M" give "B M".
            deviceIdentifier.setIdentifier(Build.BRAND + " " + Build.MODEL);
        }
        return deviceIdentifier;
    }

    /**
     * 构建一个ContextEntity
     */
    public ContextEntity getContextEntity() {
        if (contextEntity == null) {
            contextEntity = new ContextEntity();
            contextEntity.setUdid(DeviceUtils.getDeviceId());
        }
        return contextEntity;
    }

    /**
     * 构建一个AppEntity
     * identifier 包名
     * build_version versionName
     */
    public AppEntity getAppEntity() {
        if (appEntity == null) {
            appEntity = new AppEntity();
            // With no Application yet, the empty entity is still cached and is never rebuilt
            // later.
            if (application != null) {
                String applicationPkg = application.getPackageName();
                appEntity.setIdentifier(applicationPkg);
                PackageManager packageManager = application.getPackageManager();
                try {
                    PackageInfo info = packageManager.getPackageInfo(applicationPkg, 0);
                    appEntity.setBuild_version(info.versionName); //版本名称
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return appEntity;
    }

}
