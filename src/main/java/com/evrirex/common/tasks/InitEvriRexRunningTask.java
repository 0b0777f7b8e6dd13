/*
 * Launch task that stores the application context in EvriRexRunningEnvironment.sAppContext, on the
 * main thread in every process.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * 初始化运行环境，其余大部分启动任务依赖它
 */
public class InitEvriRexRunningTask extends Task {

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
        // Falls back to the task's own context when getApplicationContext returns null, so the
        // field is not left null.
        EvriRexRunningEnvironment.sAppContext = mContext.getApplicationContext() != null
                ? mContext.getApplicationContext() : mContext;
    }
}
