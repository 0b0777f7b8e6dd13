/*
 * Gives the app one process-wide client for DownloadService, reached only through Messenger
 * messages whose what code selects the request: 101 and 103 start a download of module names or of
 * one described file, 105 and 106 send a Parcelable batch, 102 and 107 enter and leave a live
 * room, 104 stops a task, and 305 and 306 set or clear a speed limit. Download and room requests
 * first store their inputs in fields. They send at once when server is set; otherwise they start a
 * bind, and onServiceConnected replays from those fields. Only one task is tracked: each new
 * download replaces clientId and observer. MessageHandler drops any reply whose "task" differs
 * from clientId, and turns codes 201 to 204 into a retry, progress, success or failure for the
 * caller's Observer.
 */
package com.evrirex.common.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;

import com.evrirex.common.resources.ResourcesPrinter;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.taldownload.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Kept as one instance so all callers share one binding, one reply Messenger and one current task;
 * replies and retries are handled on the main looper.
 */
public class DownloadHelper {
    /**
     * Runs after a busy reply to resend the current request. It only fires while modules or params
     * and clientId are set, so a batch or a stopped task is never resent.
     */
    private Runnable retryRunnable = new Runnable() {


        @Override
        public void run() {
            if ((modules != null || params != null) && clientId != null) {
                sendDownloads();
            }

        }
    };
    /**
     * Created once by getInstance and never reset in this class.
     */
    private static DownloadHelper instance;
    /**
     * The application context when getInstance was given an Activity; used for bindService and
     * unbindService.
     */
    private Context context = null;
    /** service启动连接中 */
    private boolean binding = false;
    /**
     * Set in onServiceConnected and nulled on disconnect or binding death; public entry points
     * test it to choose between sending now and binding first.
     */
    private Messenger server = null;
    /**
     * Put in msg.replyTo of every request so the service answers into MessageHandler.
     */
    private Messenger client = null;
    /**
     * The latest ServiceConnection; callbacks from a replaced one are ignored by comparing against
     * this field.
     */
    private DownConnection connection = null;

    /**
     * Callback of the current task; replaced by each download call and set to null by
     * cancleHistory and stopDownload.
     */
    private Observer observer = null;
    /**
     * Module names for request 101; when set they take precedence over params in sendDownloads and
     * in failure logging.
     */
    private String[] modules = null;
    /**
     * Four strings for request 103, in this order: url, MD5, size as decimal text, path.
     */
    private String[] params = null;
    /**
     * Id whose replies are accepted; null means no task, which also stops retryRunnable and the
     * resend in onServiceConnected.
     */
    private String clientId = null;

    /** 之前的下载任务id */
    private String currentClientId = "";
    /** 开始时时间 */
    private long startTime = 0;
    /**
     * Sent under the key "preloadUlr" with enter-room requests; only the three-argument
     * getCourseWare sets it, so the one-argument form resends the last value.
     */
    private String mPreloadUrl;
    /**
     * liveId，进入教室时会设置值
     */
    private String mLiveId = null;
    /**
     * 是否在直播，进入教室 为true，退出教室为false
     */
    private boolean isLiving = false;
    /**
     * 是否切换了模式
     */
    private boolean isModeChange = false;
    /**
     * 批量下载的任务列表
     */
    private ArrayList<? extends Parcelable> list = null;
    /**
     * 是否是立即发起的下载
     */
    private boolean batchNow = true;

    /**
     * 批量下载模块类型
     */
    private int type;
    /**
     * 弹幕任务
     */
    public static final int DANMU_TYPE = 0;
    /**
     * 课件任务
     */
    public static final int COURSE_TYPE = 1;

    /**
     * Main-looper handler used only to post and cancel retryRunnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only the first call's context is kept, and later contexts are ignored. An Activity is
     * swapped for its application context so the singleton does not hold it; any other Context is
     * stored as given. The nested null checks build the instance once.
     */
    public static DownloadHelper getInstance(Context context) {

        // 必须持有ApplicationContext
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper(context);
                }
            }
        }
        return instance;
    }

    private DownloadHelper(Context context) {
        this.context = context;
        // client is made once, so every request for the life of the instance carries the same
        // reply Messenger.
        client = new Messenger(new MessageHandler());
    }

    /**
     * 开启主服务
     */
    private void startBindService() {
        // A bind already in flight is not started twice; the flag is cleared only by the
        // connection callbacks.
        if (binding == true) {
            return;
        }
        ResourcesPrinter.print("startBindService");
        binding = true;
        Intent intent = new Intent(context, DownloadService.class);
        // unbindService throws IllegalArgumentException when the old connection is no longer
        // registered; that case is only printed.
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // A fresh object is needed so callbacks of the old connection fail the connection != this
        // check.
        connection = new DownConnection();
        // BIND_AUTO_CREATE lets the bind create the service when it is not running.
        context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * service服务意外死亡处理
     */
    private class DownConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            ResourcesPrinter.print("onServiceConnected");
            binding = false;
            server = new Messenger(service);
            // A pending single or multi-file request is sent first, under the same clientId it was
            // given.
            if (clientId != null && (modules != null || params != null)) {
                sendDownloads();
            }
            // Enter-room goes out when no room is entered and also while a liveId is waiting.
            // After sendEnterLive clears mLiveId, isLiving stays true, so a later reconnect sends
            // nothing for the room. With isLiving false and mLiveId null, 102 goes out with a null
            // liveId.
            if (mLiveId == null && isLiving == false) {
                sendEnterLive();
            }
            if (mLiveId != null) {
                sendEnterLive();
            }
            // batchNow picks 105 for downloadBatchNow or 106 for downloadBatchDelay; list is not
            // cleared after sending, so each later connect resends it.
            if (list != null && batchNow == true) {
                sendBusinessDownloads();
            }
            if (list != null && batchNow == false) {
                sendDelayBusinessDownloads();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A connection that a rebind has unbound and replaced no longer speaks for the service.
            if (connection != this) {
                return;
            }
            // The lost task is logged with modules when present, else params; handleFailure then
            // tells the observer and cancels any pending retry.
            if (clientId != null) {
                String[] names = modules != null ? modules : params;
                DownloadLogger.appAttach_seriveDie(clientId, names);
            }
            // Clearing binding lets the next request start a new bind.
            binding = false;
            server = null;
            handleFailure();

        }

        @Override
        public void onBindingDied(ComponentName name) {
            // Handled the same as a disconnect; server is nulled so the next request rebinds.
            if (connection != this) {
                return;
            }
            if (clientId != null) {
                String[] names = modules != null ? modules : params;
                DownloadLogger.appAttach_seriveDie(clientId, names);
            }
            binding = false;
            server = null;
            handleFailure();
        }
    }

    /**
     * 当前的onPercent,onSuccess,onFailure
     *
     */
    private class MessageHandler extends Handler {

        public MessageHandler() {

            // Replies run on the main looper, so every observer callback lands on the main thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // tasking stays empty when the reply has no "task" key; the empty string never equals
            // a UUID-based clientId, so such replies are dropped. They are also dropped whenever
            // clientId is null.
            String tasking = "";
            Bundle data = msg.getData();
            // The class loader is set before any get so the Bundle can unparcel app classes it
            // carries.
            data.setClassLoader(Thread.currentThread().getContextClassLoader());
            if (data != null && data.containsKey("task")) {
                tasking = data.getString("task");
            }
            if (tasking != null && tasking.equals(clientId)) {
                // Busy reply: handleWaiting resends every 500 ms until 15 s have passed since
                // startTime.
                if (msg.what == 201) {// 忙碌
                    handleWaiting();
                } else if (msg.what == 202) {// percent
                    if (data != null) {
                        String downloadUrl = data.getString("downloadUrl");
                        int percent = data.getInt("percent");
                        double doublePercent = data.getDouble("doublePercent");
                        long received = data.getLong("received");
                        long fileSize = data.getLong("filesize");
                        int downloadCount = data.getInt("downloadCount");
                        int downloadTotalCount = data.getInt("downloadTotalCount");
                        long currentSpeed = data.getLong("currentSpeed");
                        handlePercent(downloadUrl, percent, doublePercent, received, fileSize, downloadCount,
                                downloadTotalCount, currentSpeed);
                    }
                } else if (msg.what == 203) {// success
                    Messenger returner = msg.replyTo;

                    Bundle fb = msg.getData();
                    fb.setClassLoader(Thread.currentThread().getContextClassLoader());
                    tasking = fb.getString("task");
                    // Success leaves clientId set, so later replies for the same task still reach
                    // the observer.
                    handleSuccess();
                } else if (msg.what == 204) {// failure
                    // A failure from the service also cancels any pending retry.
                    handleFailure();
                }
            }

        }
    }

    /**
     * 发送percent次级接口分发,接口 percent
     *
     * @param percent percent
     */
    private void handlePercent(String downloadUrl, int percent, double doublePercent, long received, long fileSize,
            int downloadCount, int downloadTotalCount, long currentSpeed) {
        // Every observer gets the integer callback, and V2 or V3 observers get an extra one.
        // Because the checks are else-if, an observer implementing both interfaces gets only the
        // ObserverV2 call.
        if (observer != null) {
            // 客户端需要下载的课件的大小，可以用该大小和 percent来估算剩余下载时间
            observer.onPercent(percent, received, fileSize);
            if (observer instanceof ObserverV2) {
                ((ObserverV2) observer).onPercent(downloadUrl, doublePercent, received, fileSize, downloadCount,
                        downloadTotalCount);
            } else if (observer instanceof ObserverV3) {
                ((ObserverV3) observer).onPercent(doublePercent, received, fileSize, currentSpeed, CommonUtil.formatFileSize(currentSpeed));
            }
        }
    }

    private void handleWaiting() {

        // startTime comes from the same clock. Example: downloadNow at 10000 ms and a busy reply
        // at 24900 ms gives 14900 < 15000, so a retry is posted for 500 ms later. A busy reply at
        // 25100 ms gives 15100 ≥ 15000, so the task is logged and failed.
        if (AnimationUtils.currentAnimationTimeMillis() - startTime >= 15000) {
            DownloadLogger.appAttach_noconfig(clientId, modules);
            handleFailure();
        } else {
            handler.postDelayed(retryRunnable, 500);
        }
    }

    /**
     * 发送faliure次级接口分发，接口 failure
     *
     */
    private void handleFailure() {

        // Cancelling first keeps a queued resend from restarting a task the observer has just been
        // told failed.
        handler.removeCallbacks(retryRunnable);
        if (observer != null) {
            observer.onFailure();
        }
    }

    /**
     * 发送success次级接口分发,接口 success
     */
    private void handleSuccess() {

        if (observer != null) {
            observer.onSuccess();
        }
    }

    /**
     * send downloads
     */
    private void sendDownloads() {
        // modules wins when both are set; cancleHistory clears both before a new call sets one of
        // them.
        int how;
        String[] data;
        if (modules != null) {
            how = 101;
            data = modules;
        } else {
            how = 103;
            data = params;
        }
        try {
            Message msg = Message.obtain();
            msg.what = how;
            Bundle bd = new Bundle();
            bd.putString("task", clientId);
            bd.putStringArray("data", data);
            msg.setData(bd);
            msg.replyTo = client;
            server.send(msg);
            ResourcesPrinter.print("sendDownloads right");

        } catch (RemoteException e) {
            // A RemoteException is logged with the data the request carried and reported to the
            // observer as failure.
            DownloadLogger.appAttach_clientErr(clientId, data);
            handleFailure();
        }
    }

    /**
     * 文件下载时 上报 批量下载
     */
    private void sendDelayBusinessDownloads() {
        // Unlike 105, request 106 carries no type, only the task id and the list.
        try {
            Message msg = Message.obtain();
            msg.what = 106;
            Bundle bd = new Bundle();
            bd.putString("task", clientId);
            bd.setClassLoader(Thread.currentThread().getContextClassLoader());
            bd.putParcelableArrayList("businesslist", list);
            msg.setData(bd);
            msg.replyTo = client;
            server.send(msg);
            ResourcesPrinter.print("sendDownloads right");
        } catch (RemoteException e) {
            handleFailure();
        }
    }

    /**
     * 发送批量下载
     */
    private void sendBusinessDownloads() {
        try {
            Message msg = Message.obtain();
            msg.what = 105;
            Bundle bd = new Bundle();
            bd.putString("task", clientId);
            // type is passed through as given to downloadBatchNow, e.g. DANMU_TYPE 0 or
            // COURSE_TYPE 1; it is not checked here.
            bd.putInt("type", type);
            bd.setClassLoader(Thread.currentThread().getContextClassLoader());
            bd.putParcelableArrayList("businesslist", list);
            msg.setData(bd);
            msg.replyTo = client;
            server.send(msg);
            ResourcesPrinter.print("sendDownloads right");

        } catch (RemoteException e) {
            handleFailure();
        }
    }

    /**
     * 上报课件
     */
    private void sendEnterLive() {
        // Enter-room messages carry no task id, so they are not tied to clientId; mPreloadUrl and
        // isModeChange go out with their last values.
        try {
            Message msg = Message.obtain();
            msg.what = 102;
            Bundle bd = new Bundle();
            bd.putString("liveId", mLiveId);
            bd.putString("preloadUlr", mPreloadUrl);
            bd.putBoolean("isModeChange", isModeChange);
            msg.setData(bd);
            msg.replyTo = client;
            server.send(msg);
            ResourcesPrinter.print("sendEnterLive right");
        } catch (RemoteException e) {
            ResourcesPrinter.print("sendEnterLive fatal");
            e.printStackTrace();
        }
        // mLiveId is cleared whether or not the send succeeded; this is what keeps
        // onServiceConnected from sending it again while isLiving stays true.
        mLiveId = null;
    }

    /**
     * 清除上次数据
     */
    private void cancleHistory() {

        // Only the current task is cleared. list, batchNow, type and the room fields are kept, and
        // the caller overwrites currentClientId and startTime.
        handler.removeCallbacks(retryRunnable);
        modules = null;
        params = null;
        clientId = null;
        observer = null;
    }

    /**
     * 下载
     *
     * @param download 下载代码
     * @return 下载的clientId
     */
    public String downloadNow(String download, @Nullable Observer observer) {
        // A single name becomes a one-element array; null returns null without touching the
        // current task.
        String[] array = null;
        if (download != null) {
            array = new String[]{download};
        } else {
            return null;
        }
        return downloadNow(array, observer);
    }

    /**
     * downloads now
     *
     * @param download
     * @param observer
     * @return
     */
    public String downloadNow(String[] download, @Nullable Observer observer) {
        // Empty input returns null before cancleHistory, so the running task keeps its observer.
        if (download == null || download.length <= 0) {
            return null;
        }
        // The previous task is detached first: its replies no longer match clientId and its
        // observer hears nothing more.
        cancleHistory();
        this.modules = download;
        this.observer = observer;
        // Example: 123e4567-e89b-12d3-a456-426614174000 becomes
        // 123e4567*e89b*12d3*a456*426614174000, which is sent as "task" and matched against
        // replies.
        clientId = UUID.randomUUID().toString().replace("-", "*");
        currentClientId = clientId;
        // startTime bounds how long busy replies are retried.
        startTime = AnimationUtils.currentAnimationTimeMillis();
        if (server != null) {
            sendDownloads();
        } else {
            startBindService();
        }
        // Returned before the service answers; stopDownload needs it to stop this task.
        return clientId;
    }

    /**
     * downloads now
     *
     * @param list
     * @param observer
     * @return
     */
    public String downloadBatchNow(int type, List<? extends Parcelable> list, Observer observer) {
        cancleHistory();
        // The list is copied, so later changes to the caller's list are not sent; startTime is
        // left as it was.
        this.list = new ArrayList<>(list);
        batchNow = true;
        this.type = type;
        XesLog.e("helper当前进程process" + android.os.Process.myPid());
        clientId = UUID.randomUUID().toString().replace("-", "*");
        this.observer = observer;
        this.currentClientId = clientId;
        if (server != null) {
            sendBusinessDownloads();
        } else {
            startBindService();
        }
        return clientId;

    }

    /**
     * delay do downloads
     *
     * @param list
     * @param observer
     * @return
     */
    public String downloadBatchDelay(List<? extends Parcelable> list, Observer observer) {
        // cancleHistory is not called, so modules and params from an earlier call stay in place
        // while clientId and observer are replaced.
        this.list = new ArrayList<>(list);
        batchNow = false;
        clientId = UUID.randomUUID().toString().replace("-", "*");
        currentClientId = clientId;
        this.observer = observer;
        if (server != null) {
            sendDelayBusinessDownloads();
        } else {
            startBindService();
        }
        return clientId;

    }

    /**
     * download now
     *
     * @param download
     * @param fileMD5
     * @param fileSize
     * @param path
     * @param observer
     * @return
     */
    public String downloadSingleNow(String download, String fileMD5, long fileSize, String path,
            Observer observer) {
        // The url and path must be non-empty; fileMD5 is not checked and is sent as given.
        if (TextUtils.isEmpty(download) || TextUtils.isEmpty(path)) {
            return null;
        }
        cancleHistory();
        // fileSize goes out as decimal text, e.g. 1048576 becomes "1048576".
        params = new String[]{download, fileMD5, String.valueOf(fileSize), path};

        clientId = UUID.randomUUID().toString().replace("-", "*");
        startTime = AnimationUtils.currentAnimationTimeMillis();
        currentClientId = clientId;
        this.observer = observer;
        if (server != null) {
            sendDownloads();
        } else {
            startBindService();
        }
        return clientId;
    }

    /**
     * Takes the same steps as downloadSingleNow and sends the same 103 request.
     */
    public String downloadNow(String download, String fileMD5, long fileSize, String path, Observer observer) {
        if (TextUtils.isEmpty(download) || TextUtils.isEmpty(path)) {
            return null;
        }
        cancleHistory();
        params = new String[]{download, fileMD5, String.valueOf(fileSize), path};

        clientId = UUID.randomUUID().toString().replace("-", "*");
        startTime = AnimationUtils.currentAnimationTimeMillis();
        currentClientId = clientId;
        this.observer = observer;
        if (server != null) {
            sendDownloads();
        } else {
            startBindService();
        }
        return clientId;
    }

    /**
     * 取消下载
     *
     * @param clientId clientId
     */
    public void stopDownload(String clientId) {
        // Only the task now tracked can be stopped; an empty id, an old id or an unbound service
        // makes this a no-op, and the observer is not called.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        if (clientId.equals(this.clientId) == false) {//检测下载任务
            return;
        }
        if (server == null) {
            return;
        }
        try {
            Message msg = Message.obtain();
            msg.what = 104;
            Bundle bd = new Bundle();
            bd.putString("task", clientId);
            msg.setData(bd);
            msg.replyTo = client;
            server.send(msg);

            // Local state is only cleared when this task is also currentClientId, which every
            // download entry point sets.
            if (this.clientId.equals(currentClientId)) {
                modules = null;
                params = null;
                this.clientId = null;
                observer = null;
            }
            return;
        } catch (RemoteException e) {
            // After a RemoteException the error is only logged and local task state is kept, so
            // the observer stays attached.
            DownloadLogger.appAttach_clientErr(clientId, 104);
        }
        return;
    }

    /**
     * 进入教室，liveid 如果有值，进入教室完成后，上报课件
     *
     * @param liveId liveId
     */

    public void getCourseWare(int liveId) {
        // liveId is sent as decimal text, e.g. 1024 becomes "1024"; mPreloadUrl and isModeChange
        // keep values from an earlier three-argument call.
        mLiveId = String.valueOf(liveId);
        isLiving = true;
        if (server != null) {
            sendEnterLive();
        } else {
            // Unbound: onServiceConnected sends the enter request because mLiveId is now non-null.
            startBindService();
        }
    }

    /**
     * 进入教室
     *
     * @param PreloadUrl
     * @param isModeChange
     */
    public void getCourseWare(String PreloadUrl, int liveId, boolean isModeChange) {
        // The preload url is stored even when empty and sent with every later enter-room request.
        this.mPreloadUrl = PreloadUrl;
        mLiveId = String.valueOf(liveId);
        isLiving = true;
        this.isModeChange = isModeChange;
        if (server != null) {
            sendEnterLive();
        } else {
            startBindService();
        }
    }

    /**
     * 退出教室，重置liveId并通知服务
     */
    public void sendExitRoom() {
        // When unbound, only the bind is started. On connect, isLiving false and mLiveId null make
        // onServiceConnected send 102 with a null liveId, and not 107.
        isLiving = false;
        mLiveId = null;
        if (server != null) {
            sendExitLive();
        } else {
            startBindService();
        }
    }

    /**
     * Request 107 carries an empty Bundle; send errors are only printed.
     */
    private void sendExitLive() {
        try {
            Message msg = Message.obtain();
            msg.what = 107;
            Bundle bd = new Bundle();
            msg.setData(bd);
            msg.replyTo = client;
            server.send(msg);
            ResourcesPrinter.print("sendExitLive right");
        } catch (RemoteException e) {
            ResourcesPrinter.print("sendExitLive fatal");
            e.printStackTrace();
        }
    }

    /**
     * 开启限速
     */
    public void startLimitSpeed() {
        // Speed requests are not stored, so a call made while unbound sends no limit and only
        // starts the bind.
        if (server != null) {
            limitSpeed(305, 0);
        } else {
            startBindService();
        }
    }

    /**
     * 开启限速
     *
     * @param speed
     */
    public void startLimitSpeed(int speed) {
        // speed goes out unchanged under "limitSpeed"; the no-argument form sends 0.
        if (server != null) {
            limitSpeed(305, speed);
        } else {
            startBindService();
        }
    }

    /**
     * 取消限速
     */
    public void endLimitSpeed() {
        if (server != null) {
            // 306 goes out with 0 under "limitSpeed".
            limitSpeed(306, 0);
        } else {
            startBindService();
        }
    }

    /**
     * Catches any Exception and only prints it; no observer is told.
     */
    private void limitSpeed(int what, int limitSpeed) {
        try {
            Message msg = Message.obtain();
            msg.what = what;
            Bundle bd = new Bundle();
            bd.putInt("limitSpeed", limitSpeed);
            msg.setData(bd);
            msg.replyTo = client;
            server.send(msg);
            ResourcesPrinter.print(what == 306 ? "开始" : "结束" + "限速");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加了 downloadUrl, downloadCount, downloadTotalCount
     */
    public interface ObserverV2 extends Observer {
        /**
         * Adds the url being fetched, the fractional percent and the count of files done out of
         * the total.
         */
        void onPercent(String downloadUrl, double doublePercent, long receivedSize, long fileSize, int downloadCount, int downloadTotalCount);
    }

    /**
     * 增加 speed回掉
     */
    public interface ObserverV3 extends Observer {
        /**
         * speedStr is currentSpeed formatted by CommonUtil.formatFileSize; the integer onPercent
         * is still called before this one.
         */
        void onPercent(double doublePercent, long receivedSize, long fileSize, long speed,String speedStr);
    }
    /**
     * 下载回调
     *
     */
    public interface Observer {

        /**
         * onPercent
         *
         * @param percent percent
         */
        void onPercent(int percent, long receivedSize, long fileSize);

        /**
         * 下载成功
         */
        void onSuccess();

        /**
         * 下载失败
         */
        void onFailure();
    }

}
