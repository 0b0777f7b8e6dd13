/*
 * Uploads a recording in two stages as a started, unbound service. onStartCommand parses the JSON
 * extra into an OratorUploadParam, caches it and starts a file task for the image and video. When
 * that task succeeds, the returned remote URLs are written back into the param and a second task
 * submits it. Each stage reports to OratorUploadStateProcessTask, and each final outcome calls
 * stopSelf. Static fields expose whether the service is running and the last progress value, and
 * onDestroy resets them.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadResult;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadfileevent.OratorUploadFileFailure;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadfileevent.OratorUploadFileProgress;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadfileevent.OratorUploadFileSuccess;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadurlevent.OratorUploadUrlFailure;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadurlevent.OratorUploadUrlSuccess;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OratorUploadService extends Service {
    private static final String TAG = "OratorUploadService";

    /**
     * Current file-upload task. It is replaced on each start command, and the old task's callback
     * is detached first so it reports nothing further.
     */
    private OratorUploadFileTask baseUploadTask;
    private OratorUploadUrlTask uploadUrlTask;
    private OratorUploadStateProcessTask stateProcessTask;
    /**
     * Static, so other components can read them without binding; they describe only the latest
     * start.
     */
    private static boolean serviceAlive = false;
    private static int progress = 0;

    public static boolean isServiceAlive() {
        return serviceAlive;
    }

    public static int getProgress() {
        return progress;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate() called");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        serviceAlive = false;
        progress = 0;
        Log.e(TAG, "onDestroy() called");
        // Detaching the callbacks keeps tasks that finish after destruction from reporting results
        // or calling stopSelf.
        if (baseUploadTask != null) {
            baseUploadTask.setUploadCallback(null);
        }
        if (uploadUrlTask != null) {
            uploadUrlTask.setCallback(null);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind() called with: intent = [" + intent + "]");
        // Binding is not supported; the service runs only through start commands.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.e(TAG, "onStart() called with: intent = [" + intent + "], startId = [" + startId + "]");
        super.onStart(intent, startId);
    }

    @Override
    public boolean stopService(Intent intent) {
        Log.e(TAG, "stopService() called with: name = [" + intent + "]");
        return super.stopService(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e(TAG, "onRebind() called with: intent = [" + intent + "]");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");
        // Set before the parameters are checked, so it is true even for a failed start. Each
        // failed start below calls stopSelf, so the flag is reset once the service is
        // destroyed.
        serviceAlive = true;
        stateProcessTask = new OratorUploadStateProcessTask();
        // Parameters arrive as JSON in this extra. An empty or unparsable value reports a failure
        // and stops the service.
        final String paramJson = intent.getStringExtra("ORATOR_JSON_ARGS_KEY");
        if (TextUtils.isEmpty(paramJson)) {
            stateProcessTask.onUploadFailure("参数错误");
            stopSelf();
            return START_NOT_STICKY;
        }
        UmsAgentManager.umsAgentDebug(getApplicationContext(), "orator-ups-start",paramJson);
        final OratorUploadParam param = JsonUtil.jsonToObject(paramJson, OratorUploadParam.class);
        if (param == null) {
            stateProcessTask.onUploadFailure("参数错误");
            stopSelf();
            return START_NOT_STICKY;
        }
            OratorUploadCacheUtils.updateCache(param);
        if (baseUploadTask != null) {
            baseUploadTask.setUploadCallback(null);
        }
        baseUploadTask = new OratorUploadFileTask(getApplicationContext());
        baseUploadTask.setUploadCallback(new OratorUploadFileTask.TaskCallback() {
            // Guards the second stage, so a repeated success callback starts the URL upload only
            // once. The URL mapping above the guard still runs on every call.
            private volatile boolean invoked = false;

            @Override
            public void onSuccess(List<OratorUploadResult> resultList) {
                // Each result is matched by id to the audio, video or image remote URL; results
                // with other ids are ignored.
                for (OratorUploadResult res : resultList) {
                    if ("voice_url".equals(res.getId())) {
                        param.setRemoteAudioUrl(res.getRemoteUrl());
                    } else if ("video_url".equals(res.getId())) {
                        param.setRemoteVideoUrl(res.getRemoteUrl());
                    } else if ("img_url".equals(res.getId())) {
                        param.setRemoteImgUrl(res.getRemoteUrl());
                    }
                }
                if (invoked) return;
                invoked = true;
                if (stateProcessTask != null) {
                    stateProcessTask.onUploadSuccess(new OratorUploadFileSuccess(param), "");
                }
                UmsAgentManager.umsAgentDebug(getApplicationContext(), "orator-file-success", param.toString());
                createUploadUrlTask(param);
            }

            @Override
            public void onFailure(String failureCode) {
                if (stateProcessTask != null) {
                    stateProcessTask.onUploadFailure(new OratorUploadFileFailure(param, failureCode));
                }
                UmsAgentManager.umsAgentDebug(getApplicationContext(), "orator-file-onFailure", param.toString() + "\n code = " + failureCode);
                stopSelf();
            }

            @Override
            public void onProgress(int currentProgress) {
                if (stateProcessTask != null) {
                    stateProcessTask.onUploadProgress(new OratorUploadFileProgress(currentProgress));
                }
                // Stored statically so getProgress can report it to callers outside the service.
                progress = currentProgress;
            }
        });
        // The image and video paths are given to the task before onUploadStart and startUpload are
        // called.
        baseUploadTask.uploadImage(param.getImgUrl());
        baseUploadTask.uploadVideo(param.getVideoUrl());

        stateProcessTask.onUploadStart(param);
        baseUploadTask.startUpload();
        return START_NOT_STICKY;
    }

    /**
     * Second stage: submits the param, which now carries the remote URLs, and stops the service on
     * either outcome.
     */
    private void createUploadUrlTask(final OratorUploadParam param) {
        if (uploadUrlTask != null) {
            uploadUrlTask.setCallback(null);
        }
        uploadUrlTask = new OratorUploadUrlTask(getApplicationContext());
        uploadUrlTask.setCallback(new OratorUploadUrlTask.TaskCallback() {
            @Override
            public void onSuccess(Object result) {
                // Both onSuccess overloads do the same work and differ only in the type of result
                // passed on.
                OratorUploadUrlSuccess success = new OratorUploadUrlSuccess(param);
                if (stateProcessTask != null) {
                    stateProcessTask.onUploadSuccess(success, result);
                }
                UmsAgentManager.umsAgentDebug(getApplicationContext(), "orator-url-success", param.toString());
                if ("RECORD".equals(param.getVideoType())) {
                    // A RECORD video's local file is deleted only after this stage succeeds, so it
                    // is kept when either stage fails.
                    XesFileUtils.deleteFile(param.getVideoUrl());
                }
                Map<String ,String> before=new HashMap<>();
                before.put("type","upload_success");
                UmsAgentManager.systemLog(ContextManager.getContext(), "orator_exp",before);
                stopSelf();
            }

            @Override
            public void onSuccess(String result) {
                OratorUploadUrlSuccess success = new OratorUploadUrlSuccess(param);
                if (stateProcessTask != null) {
                    stateProcessTask.onUploadSuccess(success, result);
                }
                UmsAgentManager.umsAgentDebug(getApplicationContext(), "orator-url-success", param.toString());
                if ("RECORD".equals(param.getVideoType())) {
                    XesFileUtils.deleteFile(param.getVideoUrl());
                }
                Map<String ,String> before=new HashMap<>();
                before.put("type","upload_success");
                UmsAgentManager.systemLog(ContextManager.getContext(), "orator_exp",before);
                stopSelf();
            }

            @Override
            public void onFailure(String failureCode) {
                if (stateProcessTask != null) {
                    stateProcessTask.onUploadFailure(new OratorUploadUrlFailure(param, failureCode));
                }
                stopSelf();
            }
        });
        uploadUrlTask.upload(param);
    }

}
