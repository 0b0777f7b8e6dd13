/*
 * Launch task that sets up the TAL DownloadConfig singleton, ordered after InitEvriRexRunningTask.
 */
package com.evrirex.common.tasks;

import com.evrirex.parentsmeeting.taldownload.DownloadConfig;
import com.evrirex.lib.framework.launchTask.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化 TAL 下载器的配置，InitDownloadTask 依赖它
 */
public class InitTalDownTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependsOnTasks = new ArrayList<>();
        dependsOnTasks.add(InitEvriRexRunningTask.class);
        return dependsOnTasks;
    }

    @Override
    public void run() {
        // The singleton gets the application context, which lives as long as the process.
        DownloadConfig.getInstance().init(mContext.getApplicationContext());
    }
}
