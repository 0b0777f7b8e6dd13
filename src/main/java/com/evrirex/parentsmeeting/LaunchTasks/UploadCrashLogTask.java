/*
 * Starts crash, log and OOM uploads at launch, but only in a process that hosts an activity, and
 * then listens for UploadLogEvent to zip and upload the log again. Both zip tasks and the OOM
 * singleton receive uploadZipLogFile as their uploader. That method sends a file to the cloud LOG
 * directory and reports the resulting HTTP path through the callback. Later event-driven uploads
 * are limited to one for each value of today's date string kept in shared data.
 */
package com.evrirex.parentsmeeting.LaunchTasks;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.tasks.InitXrsRouterTask;
import com.evrirex.common.util.ProcessUtils;
import com.evrirex.common.ziplog.IZipLogUpload;
import com.evrirex.common.ziplog.OOMUploadInstance;
import com.evrirex.common.ziplog.UploadBuglyRecordTask;
import com.evrirex.common.ziplog.UploadLogEvent;
import com.evrirex.common.ziplog.ZipAndUpOOMTask;
import com.evrirex.common.ziplog.ZipAndUpXesLogTask;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadCrashLogTask extends Task {
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependencies = new ArrayList<>();
        dependencies.add(InitXrsRouterTask.class);
        return dependencies;
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public void run() {
        XesLog.dt("ZipAndUpXesLogTask", "start");
        String currName = BaseApplication.getCurProcessName(mContext);
        // Processes without an activity do nothing here and never register on the bus, so they
        // ignore UploadLogEvent.
        if (ProcessUtils.hasActivityInProcess(currName)) {
            new ZipAndUpXesLogTask(this::uploadZipLogFile).start();
            new ZipAndUpOOMTask(this::uploadZipLogFile).start();
            // The uploader is set before uploadOOMLogBylaunch is called, so that call already has
            // the upload path available.
            OOMUploadInstance.getInstance().setIZipLogUpload(this::uploadZipLogFile);
            OOMUploadInstance.getInstance().uploadOOMLogBylaunch();
            ThreadPoolExecutorUtil.getIOThreadPoolExecutor().execute(new UploadBuglyRecordTask());
            // Registration comes last. From this point onUpload receives events on the main thread
            // for as long as this instance stays registered.
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpload(UploadLogEvent event) {
        XesLog.dt("ZipAndUpXesLogTask", "接收到退出直播间的event消息");
        // The app config is fetched and the log re-zipped only when the stored day differs from
        // today. For example, stored "X" and today "Y" uploads, while stored "Y" and today "Y"
        // skips.
        if (!checkCompleteDate()) {
            PzcenterBll.getInstance().getAppConfig();
            new ZipAndUpXesLogTask(this::uploadZipLogFile).start();
            // Today's string is stored right after the upload starts. A second event with the same
            // date string is therefore ignored, whether or not the first upload succeeded.
            ShareDataManager.getInstance().put("UploadCrashLogTaskLastUpDay", XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMddHH), 1);
        }
    }

    private boolean checkCompleteDate() {
        // The default "" never matches a non-empty today string, so the first event on a fresh
        // install uploads.
        String lastUpDay = ShareDataManager.getInstance().getString("UploadCrashLogTaskLastUpDay", "", 1);
        String today = XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMddHH);
        XesLog.dt("ZipAndUpXesLogTask", "checkCompleteDate ：" + lastUpDay + "--" + today);
        return lastUpDay.equals(today);
    }

    public void uploadZipLogFile(String filePath, IZipLogUpload.Callback callback) {
        XesCloudUploadBusiness business = new XesCloudUploadBusiness(mContext);
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(filePath);
        entity.setType(2);
        entity.setCloudPath(CloudDir.LOG);
        // onProgress and onError are empty, so a failed upload never reaches the callback and the
        // caller gets no notice of it.
        business.asyncUpload(entity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                // A null callback is allowed. The upload still runs, but its result path is
                // dropped.
                if (callback != null) {
                    callback.onSuccess(result.getHttpPath());
                }
            }

            @Override
            public void onError(XesCloudResult result) {

            }
        });
    }

}
