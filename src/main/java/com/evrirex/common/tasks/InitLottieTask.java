/*
 * Launch task that sets Lottie's debug log flag and trace switch from AppConfig.DEBUG in every
 * process, so release builds turn both off.
 */
package com.evrirex.common.tasks;

import com.airbnb.lottie.L;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Lottie 的调试日志与性能追踪只在 debug 包打开
 */
public class InitLottieTask extends Task {

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public void run() {
        L.DBG = AppConfig.DEBUG;
        L.setTraceEnabled(AppConfig.DEBUG);
    }
}
