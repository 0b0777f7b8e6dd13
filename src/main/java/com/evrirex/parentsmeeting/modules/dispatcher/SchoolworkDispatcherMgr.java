/*
 * Routes a homework Action to its destination. Act "2" opens the action's url in the in-app
 * browser. Act "1" wraps the caller's JSON string in a Bundle and hands it to the module router.
 * Any other act, or a null action or activity, does nothing.
 */
package com.evrirex.parentsmeeting.modules.dispatcher;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.HomeworkInterceptor;

/**
 * 作业跳转分发：按 Action 打开网页或作业模块
 */
public class SchoolworkDispatcherMgr {

    public static final String ACT_MODULE = "1";
    public static final String ACT_URL = "2";

    /**
     * @param jsonParam act "1" 时交给模块分发器的 extrakey_jsonparam
     */
    public static void start(Action action, Activity activity, String jsonParam) {
        if (action == null || activity == null) {
            return;
        }
        if (ACT_URL.equals(action.getAct())) {
            BrowserActivity.openBrowser(activity, action.getUrl());
        } else if (ACT_MODULE.equals(action.getAct())) {
            // 发起跳转的作业页正在关闭：它的场次不再算作运行中，下一页才能打开同一场次
            if (activity.isFinishing()) {
                // Entries are keyed by the activity's simple class name, so only the entry for
                // this activity's class is removed.
                HomeworkInterceptor.getRunningMap().remove(activity.getClass().getSimpleName());
            }
            Bundle bundle = new Bundle();
            bundle.putString("extrakey_jsonparam", jsonParam);
            ModuleHandler.start(activity, new ModuleData(moduleName(action.getTarget()), bundle));
        }
    }

    /**
     * Maps the "homework" target to its module name and passes every other value through
     * unchanged, null included.
     */
    private static String moduleName(String target) {
        // 作业页面在 homeworkpapertest 模块
        return "homework".equals(target) ? "homeworkpapertest" : target;
    }
}
