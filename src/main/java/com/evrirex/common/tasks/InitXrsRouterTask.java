/*
 * Launch task that sets up routing through XrsARouter in every process.
 */
package com.evrirex.common.tasks;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.xesrouter.route.XrsARouter;

/**
 * 初始化路由
 */
public class InitXrsRouterTask extends Task {

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public void run() {
        // Debug logging and debug mode are switched on before init, so debug builds have them in
        // place when init runs.
        if (AppConfig.DEBUG) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        XrsARouter.init();
    }
}
