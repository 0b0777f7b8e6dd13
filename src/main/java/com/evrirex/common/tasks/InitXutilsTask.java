/*
 * Launch task that sets up xUtils with the Application in every process and sets its debug flag
 * from AppConfig.DEBUG.
 */
package com.evrirex.common.tasks;

import android.app.Application;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.launchTask.task.Task;

import org.xutils.xutils.x;

/**
 * 初始化 xUtils（数据库、http、图片）
 */
public class InitXutilsTask extends Task {

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public void run() {
        x.Ext.init((Application) mContext.getApplicationContext());
        x.Ext.setDebug(AppConfig.DEBUG);
    }
}
