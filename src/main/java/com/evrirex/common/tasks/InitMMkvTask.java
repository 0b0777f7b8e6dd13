/*
 * Launch task that initialises MMKV with the application context, on the main thread in every
 * process, before anything uses MMKV.
 */
package com.evrirex.common.tasks;

import com.tencent.mmkv.MMKV;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * 初始化 MMKV，日志、监控任务依赖它
 */
public class InitMMkvTask extends Task {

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
        MMKV.initialize(mContext.getApplicationContext());
    }
}
