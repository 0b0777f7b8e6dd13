package com.evrirex.common.tasks;

import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.log.XesLog;

/**
 * 初始化本地日志（写入 XesLog.getLogFilePath()，上传日志时打包）
 */
public class InitXesLogTask extends Task {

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
        XesLog.init(mContext.getApplicationContext());
    }
}
