/*
 * Opens the iwriter module through the router, passing the caller's bundle on unchanged.
 */
package com.evrirex.parentsmeeting.modules.studycenter.config;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;

/**
 * 学习中心打开其他模块
 */
public class ModuleTackHub {

    /**
     * iWriter 作文（page 1 未完成，2 已完成）
     */
    public static void hubIwriterModule(Activity activity, Bundle bundle) {
        ModuleHandler.start(activity, new ModuleData("iwriter", bundle));
    }
}
