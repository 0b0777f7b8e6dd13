/*
 * Launch task that reaches the download module only through reflection. It loads the
 * CourseInstance class by name, gets its singleton and calls init with the application context,
 * after the AppBll, EventBus and database tasks have run.
 */
package com.evrirex.common.tasks;

import android.content.Context;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.framework.launchTask.task.Task;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 初始化离线下载模块（注册登录事件，已登录时绑定下载服务）。模块按类名加载，本库不直接依赖它
 */
public class InitDownLoadModuleTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependsOnTasks = new ArrayList<>();
        dependsOnTasks.add(InitAppBllTask.class);
        dependsOnTasks.add(InitEventBusTask.class);
        dependsOnTasks.add(InitDataBaseTask.class);
        return dependsOnTasks;
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public void run() {
        try {
            Class<?> cls = Class.forName("com.evrirex.parentsmeeting.modules.downLoad.business.CourseInstance");
            Object courseInstance = cls.getMethod("getInstance").invoke(null);
            Method init = cls.getMethod("init", Context.class);
            init.invoke(courseInstance, mContext.getApplicationContext());
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }
}
