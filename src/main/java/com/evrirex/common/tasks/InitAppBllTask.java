/*
 * Launch task that fills AppBll's app info from ShareDataManager, on the main thread and in every
 * process, once InitEvriRexRunningTask has run.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.launchTask.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 从共享参数读出 app 的设置（登录名、通知、护眼等）
 */
public class InitAppBllTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependsOnTasks = new ArrayList<>();
        // Ordered after the running-environment task, which sets the shared app context first.
        dependsOnTasks.add(InitEvriRexRunningTask.class);
        return dependsOnTasks;
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public void run() {
        AppBll.getInstance().initAppInfoEntity(ShareDataManager.getInstance());
    }
}
