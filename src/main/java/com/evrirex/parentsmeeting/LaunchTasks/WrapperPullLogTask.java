/*
 * Installs the cloud uploader that PullLogTask uses, then triggers PullLogTask's check at launch
 * and on a push message. It runs only in the main process, off the main thread, and after the MMKV
 * and running tasks. The uploader sends a file to the cloud LOG directory and forwards either the
 * HTTP path or the error message to the caller's callback. The launch check runs only when the
 * stored privacy value equals 2. The push listener calls the check with true on every custom
 * message of type 2.
 */
package com.evrirex.parentsmeeting.LaunchTasks;

import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.tasks.InitMMkvTask;
import com.evrirex.common.tasks.InitEvriRexRunningTask;
import com.evrirex.common.tasks.PullLogTask;
import com.evrirex.common.ziplog.IZipLogUpload;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.launchTask.task.Task;

import java.util.ArrayList;
import java.util.List;

public class WrapperPullLogTask extends Task {
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependencies = new ArrayList<>();
        dependencies.add(InitMMkvTask.class);
        dependencies.add(InitEvriRexRunningTask.class);
        return dependencies;
    }

    @Override
    public boolean runOnMainThread() {
        return false;
    }

    @Override
    public boolean onlyInMainProcess() {
        return true;
    }

    @Override
    public void run() {
        // Assigned first so the uploader is in place before either checkTask call below. Assigning
        // the static field replaces any uploader set earlier.
        PullLogTask.upload = new IZipLogUpload() {
            @Override
            public void upload(String filePath, Callback callback) {
                XesCloudUploadBusiness business = new XesCloudUploadBusiness(mContext);
                CloudUploadEntity entity = new CloudUploadEntity();
                entity.setFilePath(filePath);
                entity.setType(2);
                entity.setCloudPath(CloudDir.LOG);
                business.asyncUpload(entity, new XesStsUploadListener() {
                    @Override
                    public void onProgress(XesCloudResult result, int percent) {

                    }

                    @Override
                    public void onSuccess(XesCloudResult result) {
                        // A null callback is skipped on both outcomes. Unlike the uploader in
                        // UploadCrashLogTask, this one also reports failures through onError.
                        if (callback != null) {
                            callback.onSuccess(result.getHttpPath());
                        }
                    }

                    @Override
                    public void onError(XesCloudResult result) {
                        if (callback != null) {
                            callback.onError(result.getErrorMsg());
                        }
                    }
                });
            }
        };
        // A missing key reads as the default 0, so the check runs only when the value is exactly
        // 2.
        boolean show2 = ShareDataManager.getInstance().getInt(
                "sp_has_privacy_show_click_2", 0, 2)
                == 2;
        if (show2) {
            PullLogTask.checkTask(mContext, false);
        }
        // The push-triggered check does not look at the privacy value and runs with true on every
        // matching message. The launch check above runs with false.
        XesPushManager.getInstance(mContext).registerCustomMessageListener(2,
                new XesPushManager.OnCustomMessageListener() {
                    @Override
                    public void onReceiveCustomMessage(String message) {
                        PullLogTask.checkTask(mContext, true);
                    }
                });
    }
}
