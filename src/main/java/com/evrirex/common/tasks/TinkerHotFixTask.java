/*
 * Launch task that asks PatchDownloader whether a patch is available and, if so, starts
 * downloading it. The callback only logs the outcome.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.tinker.http.PatchDownloadCallback;
import com.evrirex.common.tinker.http.PatchDownloader;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import org.json.JSONObject;

/**
 * 热修复补丁检查：有适用于本版本的补丁就下载，首页（HomeFunction.hotFix）把下载好的补丁交给 Tinker
 */
public class TinkerHotFixTask extends Task {
    private final Logger logger = LoggerFactory.getLogger("TINKER_TASK");

    @Override
    public boolean runOnMainThread() {
        // Runs off the main thread, unlike most launch tasks here.
        return false;
    }

    @Override
    public void run() {
        PatchDownloader patchDownloader = new PatchDownloader();
        // With no update, nothing is downloaded and neither callback method fires.
        if (!patchDownloader.checkUpdate()) {
            return;
        }
        patchDownloader.patchDownload(new PatchDownloadCallback() {
            @Override
            public void onSuccess(JSONObject patchConfig, String patchPath) {
                logger.d("tinker patch downloaded " + patchPath);
            }

            @Override
            public void onFailure(int code, String msg) {
                logger.d("tinker patch download failure " + code + " " + msg);
            }
        });
    }
}
