/*
 * Zips and uploads local logs for a list of dates, then reports the upload URL to a server, one
 * request at a time. All instances share the static sQueue and runningPath. Requests come from
 * reportLog, or from checkTask, which asks the server for pending tasks and submits each one.
 * doPullTask zips the logs if needed and uploads them through the static upload hook, then
 * uploadResult posts the outcome. success and fail both call next, which clears runningPath and
 * starts the oldest queued task. retry puts a failed task back in the queue for another attempt 30
 * seconds later, up to five times. A zip path that succeeded less than five minutes ago is
 * refused.
 */
package com.evrirex.common.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.ziplog.IZipLogUpload;
import com.evrirex.common.ziplog.ZipAndUpXesLogTask;
import com.evrirex.common.ziplog.ZipLogCallback;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.unifylog.UnifyLogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PullLogTask {
   public static String TAG = "PullLogTask";
    static String checkUrl = AppConfig.HOST_MAIN_STANDARD_OLD+"/huatuo/api/1.0/logcat/wxtask/check";
    static String resUrl = AppConfig.HOST_MAIN_STANDARD_OLD+"/huatuo/api/1.0/logcat/wxtask/compleInfo";
    /**
     * While this hook is null, submitPullTask drops every request without calling back.
     */
    public static IZipLogUpload upload;
    private String taskId;
    private String[] dates;
    private AbstractBusinessDataCallBack mCallBack;
    /**
     * Built from the student id and the first date; it also serves as the key for the rate limit
     * and the running-task check.
     */
    private String localZipPath;
    /**
     * Set after a successful upload, so a retried task skips zipping and uploading and only
     * re-reports the URL.
     */
    private String cloudZipPath;
    /**
     * Each retry uses one, so a task is requeued at most five times.
     */
    private int retryCount = 5;
    /**
     * Zip path of the task in progress; null or empty means nothing is running.
     */
    static String runningPath;
    /**
     * Minimum gap between successful pulls of the same zip path: 5*60*1000 = 300000 ms, five
     * minutes.
     */
    static int minGap = 5*60*1000;
    static List<PullLogTask> sQueue = new ArrayList<>();
    public PullLogTask(String taskId, String[] dates, AbstractBusinessDataCallBack back){
        this.taskId = taskId;
        this.dates = dates;
        this.mCallBack = back;
    }

    public static String[] getToday() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return new String[]{simpleDateFormat.format(new Date(System.currentTimeMillis()))};
    }

    /**
     * Logs upload type "2" when manual and "1" otherwise, then submits for the current student
     * with an empty task id.
     */
    public static void reportLog(String[] dates, boolean manual, AbstractBusinessDataCallBack back){
        UnifyLog.simpleSysLog("WXDebugLogUploadType", UnifyLogUtil.buildMap("type", manual ? "2" : "1"));
        submitPullTask(UserBll.getInstance().getMyUserInfoEntity().getStuId(), "", dates, back);
    }

    private static void submitPullTask(String stuId, String taskId, String[] dates, AbstractBusinessDataCallBack back){
        if(upload == null)
            return;
        if (dates == null || dates.length == 0)
            return;
        // Only the first date names the file: student 42 with dates {d1,d2} gives 42_d1.zip, the
        // same as {d1} alone.
        String logName = stuId + "_" + dates[0];

        String localZipPath = ContextManager.getApplication().getExternalCacheDir() + "/" + logName + ".zip";
        // The request is compared only with the running path, not with tasks still waiting in the
        // queue.
        if(TextUtils.equals(localZipPath,runningPath)){
            back.onDataFail(0, "重复任务正在上传");
            return;
        }
        PullLogTask task = new PullLogTask(taskId, dates, back);
        task.localZipPath = localZipPath;
        sQueue.add(task);
        // With nothing running, the oldest queued task starts at once; otherwise this one waits
        // until next() takes it.
        if(TextUtils.isEmpty(runningPath)) {
            task = sQueue.remove(0);
            task.doPullTask();
        }
    }

    /**
     * Joins the dates with commas, so {a,b,c} gives "a,b,c". It needs at least one date, which
     * doPullTask checks first.
     */
    private String getDates(){
        StringBuilder b = new StringBuilder();
        b.append(dates[0]);
        for (int i = 1; i < dates.length; i++) {
            b.append(",");
            b.append(dates[i]);
        }
        return b.toString();
    }

    private void doPullTask(){
        XesLog.it(TAG, "retry count:"+retryCount);
        if (dates == null || dates.length == 0) {
            fail("no dates");
            return;
        }
        // success() stores this timestamp per zip path, and the default of 0 lets the first pull
        // through. Within five minutes of the last success the caller gets a failure and the queue
        // moves on.
        long lastPullTime = ShareDataManager.getInstance().getLong("pull_log"+localZipPath,0L, 1);
        if(System.currentTimeMillis()-lastPullTime<minGap){
            mCallBack.onDataFail(0, "上传太频繁了");
            next();
            return;
        }
        // The path is marked as running before any async work, so new submissions for the same
        // path are rejected.
        runningPath = localZipPath;
        IZipLogUpload.Callback callback = new IZipLogUpload.Callback() {
            @Override
            public void onSuccess(String url) {
                XesLog.it(TAG, "upload Success:"+url);
                cloudZipPath = url;
                // The size is read before the zip is deleted. When a retry re-reports a stored
                // URL, the file is already gone and the size sent is "0".
                uploadResult(UserBll.getInstance().getMyUserInfoEntity().getStuId(), getDates(), url, "" + new File(localZipPath).length(), taskId);
                //上传后立即删除文件
                XesFileUtils.deleteFile(localZipPath);
            }

            @Override
            public void onError(String msg) {
                XesLog.it(TAG, "upload fail:"+msg);
                // fail notifies the caller and frees the queue before retry requeues the task, so
                // the caller can get one failure per attempt.
                fail(msg);
                retry();
            }
        };
        // Three cases: a URL from an earlier attempt is re-reported as is, an existing local zip
        // is uploaded, and otherwise the logs for these dates are zipped first.
        if (!TextUtils.isEmpty(cloudZipPath)) {//云端地址还在，不用上传
            callback.onSuccess(cloudZipPath);
        } else {
            if (new File(localZipPath).exists()) {
                upload.upload(localZipPath, callback);
            } else {
                //打包后上传
                ZipAndUpXesLogTask mZipAndUpXesLogTask = new ZipAndUpXesLogTask(new ZipLogCallback() {
                    @Override
                    public void onZipSuccess(File zipFile) {
                        XesLog.it(TAG, "zip success:"+zipFile.getPath());
                        upload.upload(zipFile.getPath(), callback);
                    }

                    @Override
                    public void onError(String msg) {
                        XesLog.it(TAG, msg);
                        // On zip failure the result is still posted, with an empty URL; success()
                        // then finds no cloudZipPath and reports "zip fail".
                        uploadResult(UserBll.getInstance().getMyUserInfoEntity().getStuId(), getDates(), "", "" + new File(localZipPath).length(), taskId);
                    }
                }, dates, localZipPath);
                mZipAndUpXesLogTask.start();
            }
        }
    }

    /**
     * Shape of the check response: tasks are acted on only when whiteListHit is true and taskList
     * is non-empty.
     */
    public static class PullLogEntity{
        public int code;
        public List<TaskListBean> taskList;
        public static class TaskListBean{
            public String taskId;
            public String targetLogDate;
        }
        public boolean whiteListHit;
        public String msg;
    }

    /**
     * Each returned task's targetLogDate is split on commas into its dates, so "d1,d2" gives
     * {d1,d2}. Type "3" for push or "4" otherwise is logged once per response, not once per task.
     */
    public static void checkTask(Context context, boolean fromPush){
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("htPlatform", "8");
        params.addBodyParam("htAppId", "HT_APP_ID_PLACEHOLDER");
        params.addBodyParam("htUserId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        params.addBodyParam("htDeviceId", AppBll.getInstance().getAppInfoEntity().getAppUUID());

        BaseHttpBusiness business = new BaseHttpBusiness(context);
        business.sendJsonPost(checkUrl, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.it(TAG, "check success:"+responseEntity.getJsonObject().toString());
                PullLogEntity entity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), PullLogEntity.class);
                if(entity.whiteListHit && entity.taskList !=null && entity.taskList.size()>0){
                    UnifyLog.simpleSysLog("WXDebugLogUploadType", UnifyLogUtil.buildMap("type", fromPush ? "3" : "4"));
                    for (PullLogEntity.TaskListBean bean:entity.taskList){
                        submitPullTask(UserBll.getInstance().getMyUserInfoEntity().getStuId(), bean.taskId, bean.targetLogDate.split(","), new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objData) {
                                XesLog.it(TAG, "pulllog success:"+objData[0]);
                            }

                            @Override
                            public void onDataFail(int errStatus, String failMsg) {
                                super.onDataFail(errStatus, failMsg);
                                XesLog.it(TAG, "pulllog fail:"+failMsg);
                            }
                        });
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesLog.it(TAG, "check fail:"+msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesLog.it(TAG, "check fail:"+responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Only a successful post leads to success(); a failure or an error response calls fail and
     * then retry.
     */
    private void uploadResult(String stuId, String dates, String filePath, String fileSize, String taksId) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("htPlatform", "8");
        params.addBodyParam("htAppId", "HT_APP_ID_PLACEHOLDER");
        params.addBodyParam("htUserId", stuId);
        params.addBodyParam("htLogFilePath", filePath);
        params.addBodyParam("htLogFileAmount", fileSize);
        params.addBodyParam("htLogDate", dates);
        params.addBodyParam("htAppVersion", UnifyLog.getSyslog().ver);
        params.addBodyParam("htTaskId", taksId);
        BaseHttpBusiness business = new BaseHttpBusiness(ContextManager.getContext());
        business.sendJsonPost(resUrl, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.it(TAG, "report success:"+responseEntity.getJsonObject().toString());
                success();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesLog.it(TAG, "report fail:"+msg);
                fail(msg);
                retry();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesLog.it(TAG, "report fail:"+responseEntity.getErrorMsg());
                fail(responseEntity.getErrorMsg());
                retry();
            }
        });
    }

    /**
     * Success is reported only when a URL is held. It then records the time used by the
     * five-minute limit and starts the next queued task.
     */
    private void success(){
        if (TextUtils.isEmpty(cloudZipPath)) {
            fail("zip fail");
            return;
        }
        if (mCallBack != null) {
            mCallBack.onDataSucess(cloudZipPath);
        }
        ShareDataManager.getInstance().put("pull_log"+localZipPath, System.currentTimeMillis(), 1);
        next();
    }

    private void fail(String msg){
        if (mCallBack != null) {
            mCallBack.onDataFail(0, msg);
        }
        next();
    }

    /**
     * runningPath is cleared before the next task starts; an exception thrown while starting it is
     * printed, not passed to the caller.
     */
    private void next(){
        try{
            runningPath = "";
            if(sQueue.size()>0) {
                PullLogTask task = sQueue.remove(0);
                task.doPullTask();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * While retries remain, the task goes to the tail of the queue. After 30 seconds the queue is
     * restarted only if nothing is running; with retryCount at 0 the task is simply dropped.
     */
    private void retry(){
        if(retryCount>0) {
            retryCount--;
            sQueue.add(this);
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(runningPath)) {
                        next();
                    }
                }
            }, 30*1000);
        }
    }
}
