/*
 * Launch task that starts EyeProtect with the Application after the running-environment task, on
 * the main thread in every process.
 */
package com.evrirex.common.tasks;

import android.app.Application;

import com.evrirex.common.business.EyeProtect;
import com.evrirex.lib.framework.launchTask.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 护眼模式：按保存的开关给所有窗口加滤镜，并接收其他进程的开关变化
 */
public class InitEyeProtectTask extends Task {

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
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public void run() {
        // The cast assumes the application context is an Application; any other context type
        // throws ClassCastException here.
        EyeProtect.getInstance().init((Application) mContext.getApplicationContext());
    }
}
