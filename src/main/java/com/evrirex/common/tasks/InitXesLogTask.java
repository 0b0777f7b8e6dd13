/*
 * Launch task that writes one local log line for each process start, in every process.
 */
package com.evrirex.common.tasks;

import android.os.Process;

import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.log.XesLog;

/**
 * 本地日志：记下进程启动，后面的日志按进程分得清；上传日志时打包 XesLog.getLogFilePath()
 */
public class InitXesLogTask extends Task {

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public void run() {
        // Produces a line such as "process start:<process name>,pid=1234".
        XesLog.it("InitXesLogTask", "process start:" + Utils.getCurProcessName(mContext) + ",pid=" + Process.myPid());
    }
}
