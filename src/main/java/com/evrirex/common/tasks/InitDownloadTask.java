/*
 * Launch task, ordered after InitTalDownTask and kept off the main thread, that requests
 * space-flight skin resources with an empty argument, initializes app-file downloads, then starts
 * DownloadService.
 */
package com.evrirex.common.tasks;

import android.content.Intent;

import com.evrirex.common.business.sharebusiness.http.downloadAppfile.AppDownloadFileBill;
import com.evrirex.common.business.spaceflight.SpaceFlightSkinDownload;
import com.evrirex.common.download.DownloadService;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载
 */
public class InitDownloadTask extends Task {
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        // Declares InitTalDownTask as a prerequisite, so this task is ordered after it.
        tasks.add(InitTalDownTask.class);
        return tasks;
    }

    @Override
    public boolean runOnMainThread() {
        return false;
    }

    @Override
    public void run() {
        // Any exception from the three steps is swallowed, so a failure in an earlier step
        // silently skips the later ones.
        try {
            SpaceFlightSkinDownload.getClassRoomSpaceResource("");
            //下载appfile文件
            AppDownloadFileBill appDownloadFileBill = new AppDownloadFileBill(ContextManager.getContext());
            appDownloadFileBill.init();
            // The service start is skipped when mContext is null, while the appfile step uses
            // ContextManager's context instead.
            if (mContext != null) {
                Intent intent = new Intent(mContext, DownloadService.class);
                mContext.startService(intent);
            }
        } catch (Exception e) {
        }
    }
}
