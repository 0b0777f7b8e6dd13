/*
 * Creates plugin drivers by reflection from the controller's plugin config map and tracks them in
 * the controller's active plugin map, keyed by class name. The enter and initModule loaders choose
 * which configs to load at each stage. Both go through loadPlugin, which returns an existing
 * driver or builds one from the controller and a Bundle holding the config and any initModule
 * data. destroyPlugin drops a driver from the map, and the dispatch methods forward seeks and
 * activity results to every active driver.
 */
package com.evrirex.base.live.framework.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.IBaseLiveControllerProvider;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.utils.LiveFrameworkLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Map;

/**
 * 插件管理：按插件配置装载插件驱动（类名反射，构造参数为直播间和插件 Bundle）。
 * 没有模块 id 的插件在 enter 成功后装载，有模块 id 的在 initModule 下发了这个模块时装载；
 * 类不在应用里的插件跳过
 */
public class LivePluginManager {
    private static final String TAG = "LivePluginManager";
    /**
     * The controller owns both the config map and the active map; this class keeps no plugin state
     * of its own.
     */
    private final IBaseLiveControllerProvider mControllerProvider;

    public LivePluginManager(IBaseLiveControllerProvider controllerProvider) {
        this.mControllerProvider = controllerProvider;
    }

    /**
     * enter 请求成功：装载不依赖 initModule 的插件
     */
    public void loadEnterReqSuccessPlugin() {
        Map<String, PluginConfData> confDataMap = mControllerProvider.getPluginConfDataMap();
        if (confDataMap == null) {
            return;
        }
        // Iterates over a copy, so a plugin constructor that changes the config map does not break
        // the loop.
        for (PluginConfData confData : new ArrayList<>(confDataMap.values())) {
            // Plugins without a module id do not wait for initModule; loadPlugin skips any that
            // are already loaded.
            if (TextUtils.isEmpty(confData.getModuleId())) {
                loadPlugin(confData.getClassName());
            }
        }
    }

    /**
     * initModule 请求成功：装载下发了模块的插件
     */
    public void loadInitModuleReqSuccessPlugin() {
        Map<String, PluginConfData> confDataMap = mControllerProvider.getPluginConfDataMap();
        Map<String, String> initModuleMap = mControllerProvider.getInitModuleMap();
        // If either map is missing, nothing can be matched, so nothing loads.
        if (confDataMap == null || initModuleMap == null) {
            return;
        }
        for (PluginConfData confData : new ArrayList<>(confDataMap.values())) {
            // Loads only when initModule returned this plugin's module id as a key. For example,
            // module id "x" loads only if initModuleMap contains the key "x", even when its value
            // is null.
            if (!TextUtils.isEmpty(confData.getModuleId()) && initModuleMap.containsKey(confData.getModuleId())) {
                loadPlugin(confData.getClassName());
            }
        }
    }

    /**
     * 装载一个插件，已装载时直接返回；没有配置或类不在应用里时为 null
     */
    public BaseLivePluginDriver loadPlugin(String className) {
        Map<String, BaseLivePluginDriver> activePluginMap = mControllerProvider.getActivePluginMap();
        if (activePluginMap == null || TextUtils.isEmpty(className)) {
            return null;
        }
        // The map is keyed by class name, so a second load returns the same driver and never
        // constructs it twice.
        BaseLivePluginDriver driver = activePluginMap.get(className);
        if (driver != null) {
            return driver;
        }
        Map<String, PluginConfData> confDataMap = mControllerProvider.getPluginConfDataMap();
        // The lookup is by class name, so the config map's keys must be class names for a config
        // to be found.
        PluginConfData confData = confDataMap == null ? null : confDataMap.get(className);
        if (confData == null) {
            LiveFrameworkLog.log(TAG, "没有插件配置：" + className);
            return null;
        }
        Bundle bundle = new Bundle();
        String moduleId = confData.getModuleId();
        Map<String, String> initModuleMap = mControllerProvider.getInitModuleMap();
        if (!TextUtils.isEmpty(moduleId) && initModuleMap != null) {
            // Plugins read their initModule JSON under the key initModuleData; a module id missing
            // from the map puts null there.
            bundle.putString("initModuleData", initModuleMap.get(moduleId));
        }
        // The whole config travels in the Bundle, which relies on PluginConfData being
        // Serializable.
        bundle.putSerializable("pluginConfData", confData);
        try {
            Class<?> driverClass = Class.forName(className);
            // The driver class must declare a public constructor taking exactly
            // (ILiveRoomProvider, Bundle), because getConstructor finds only public ones.
            Constructor<?> constructor = driverClass.getConstructor(ILiveRoomProvider.class, Bundle.class);
            // The controller is passed as the first argument, so newInstance fails unless it is an
            // ILiveRoomProvider. A class that does not extend BaseLivePluginDriver fails the cast,
            // which the catch below logs.
            driver = (BaseLivePluginDriver) constructor.newInstance(mControllerProvider, bundle);
            // The driver is stored only after construction succeeds, so a failed load leaves no
            // entry and a later call tries again.
            activePluginMap.put(className, driver);
            LiveFrameworkLog.log(TAG, "插件已装载：" + className);
            return driver;
        } catch (ClassNotFoundException e) {
            LiveFrameworkLog.log(TAG, "插件类不存在，跳过：" + className);
        } catch (Exception e) {
            LiveFrameworkLog.log(TAG, "插件装载失败：" + className + "," + e);
        }
        return null;
    }

    public void destroyPlugin(BaseLivePluginDriver driver) {
        Map<String, BaseLivePluginDriver> activePluginMap = mControllerProvider.getActivePluginMap();
        if (activePluginMap != null && driver != null) {
            // Removes by the driver's runtime class name, which matches the key loadPlugin used
            // for a class loaded by that name.
            activePluginMap.remove(driver.getClass().getName());
        }
    }

    /**
     * 回放拖动后通知已装载的插件
     */
    public void dispatchSeek2ActivePlugin(long position) {
        Map<String, BaseLivePluginDriver> activePluginMap = mControllerProvider.getActivePluginMap();
        if (activePluginMap == null) {
            return;
        }
        for (BaseLivePluginDriver driver : activePluginMap.values()) {
            driver.onSeek(position);
        }
    }

    /**
     * Every active driver receives every result, with no filtering by request code.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Map<String, BaseLivePluginDriver> activePluginMap = mControllerProvider.getActivePluginMap();
        if (activePluginMap == null) {
            return;
        }
        for (BaseLivePluginDriver driver : activePluginMap.values()) {
            driver.onActivityResult(requestCode, resultCode, data);
        }
    }
}
