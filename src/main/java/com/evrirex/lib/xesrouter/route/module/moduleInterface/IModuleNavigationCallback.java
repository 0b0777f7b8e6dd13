/*
 * Gets each start outcome as the ModuleData it started with; BrowserModule reports only arrival
 * and lost.
 */
package com.evrirex.lib.xesrouter.route.module.moduleInterface;

import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;

/**
 * 模块跳转结果回调
 */
public interface IModuleNavigationCallback {
    void onFound(ModuleData moduleData);

    void onLost(ModuleData moduleData);

    void onArrival(ModuleData moduleData);
}
