/*
 * Launch task that sets up the X5 WebView environment in every process, after the
 * running-environment task has run.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.util.XrsBroswer;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化 X5 内核的 WebView 环境
 */
public class InitX5WebViewTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependsOnTasks = new ArrayList<>();
        dependsOnTasks.add(InitEvriRexRunningTask.class);
        return dependsOnTasks;
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public void run() {
        // The current process name is passed along with the application context, so XrsBroswer
        // knows which process it is running in.
        XrsBroswer.initX5Environment(mContext.getApplicationContext(), Utils.getCurProcessName(mContext));
    }
}
