/*
 * Launch task that sets up HttpDns after the running-environment task, but only when a stored
 * privacy flag allows it.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.http.AlHttpDns;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.launchTask.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化 HttpDns。用户同意隐私协议之前不做，同意后由 LaunchActivity 初始化
 */
public class InitHttpDnsTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependsOnTasks = new ArrayList<>();
        dependsOnTasks.add(InitEvriRexRunningTask.class);
        return dependsOnTasks;
    }

    @Override
    public void run() {
        // Runs only when the stored value is exactly 2; the default 0 for an unset key, or any
        // other value, skips initConfig.
        if (ShareDataManager.getInstance().getInt("sp_has_privacy_show_click_2", 0, 2) == 2) {
            AlHttpDns.getInstance().initConfig();
        }
    }
}
