/*
 * run is called on a queue thread. It rebuilds the resume point from the sub-file and its record
 * file, fills an HttpDownTaskConfig and blocks in the callable's call. The callable and the
 * control methods post what-codes 1 to 5 to mStateHandler, and handleMessage applies them one at a
 * time on the state looper: it updates the entity, moves or deletes files, and then either removes
 * the task from TaskQueue or hands it back through execute. dispatchOnState then saves the entity
 * and calls each listener, on the main thread when asked. stop, requeue and cancel reach the
 * callable only while the entity is running; otherwise stop and cancel act through the waiting
 * queue, and requeue does nothing.
 */
package com.evrirex.parentsmeeting.taldownload.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.evrirex.parentsmeeting.taldownload.DownloadConfig;
import com.evrirex.parentsmeeting.taldownload.entity.AbsEntity;
import com.evrirex.parentsmeeting.taldownload.entity.DownloadEntity;
import com.evrirex.parentsmeeting.taldownload.http.HttpDownTaskCallable;
import com.evrirex.parentsmeeting.taldownload.http.HttpDownTaskConfig;
import com.evrirex.parentsmeeting.taldownload.http.HttpTaskOption;
import com.evrirex.parentsmeeting.taldownload.http.OkHttpUtils;
import com.evrirex.parentsmeeting.taldownload.iInterface.IDownloadTask;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.network.NetUtils;
import com.evrirex.parentsmeeting.taldownload.queue.TaskQueue;
import com.evrirex.parentsmeeting.taldownload.queue.thread.DTaskRecord;
import com.evrirex.parentsmeeting.taldownload.queue.thread.DThreadRecord;
import com.evrirex.parentsmeeting.taldownload.utils.CommonUtil;
import com.evrirex.parentsmeeting.taldownload.utils.DLogUtils;
import com.evrirex.parentsmeeting.taldownload.utils.DataStatisticsUtils;
import com.evrirex.parentsmeeting.taldownload.utils.TalFileUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * http 单文件下载任务：在队列线程中运行 HttpDownTaskCallable，在状态线程中处理它发回的消息并回调监听
 */
public class TalDownloadTask extends AbsTask implements Handler.Callback {

    /**
     * Holds the state the listeners see; run and the control methods write it on their callers'
     * threads, and handleMessage writes it on the state thread.
     */
    private final DownloadEntity mEntity;
    private final HttpTaskOption mTaskOption;
    private final boolean mListenerMainThread;
    private final List<SimpleTaskListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Holds the .temp path from which the sub-file and .record file paths are built; the callable
     * receives it as well.
     */
    private final DTaskRecord mTaskRecord;
    /**
     * Bound to TaskQueue's state looper with this as callback, so every message posted by the
     * callable or by this class is handled in order on that one thread.
     */
    private final Handler mStateHandler;
    /**
     * Created anew on each run; volatile because the control methods read it from other threads.
     */
    private volatile IDownloadTask mCallable;
    /**
     * Set by requeue on the caller's thread and read by the pause case on the state thread, which
     * then re-executes the task instead of reporting a stop.
     */
    private volatile boolean mRequeue;
    /**
     * Chosen at cancel time and read when the cancel message is handled, to decide whether the
     * finished target file is deleted too.
     */
    private boolean mDeleteFile;
    /**
     * False until the first run, so the first run reports start (0) and later runs report resume
     * (1).
     */
    private boolean mStarted;
    /**
     * Next entry of the entity's backup urls to try; it only grows, so each backup is tried at
     * most once per task object.
     */
    private int mBackupIndex;
    /**
     * Bytes already on disk when the current run began; progress messages are added to it.
     */
    private long mOffset;
    private long mCurrentProgress;
    /**
     * Time of the previous progress message, the base for the speed calculation.
     */
    private long mLastProgressTime;

    public TalDownloadTask(DownloadEntity entity, HttpTaskOption taskOption, boolean listenerMainThread) {
        mEntity = entity;
        mTaskOption = taskOption;
        mListenerMainThread = listenerMainThread;
        // The record file path is this path plus .record, and the sub-file path is built from it
        // through DownloadConfig.SUB_PATH.
        mTaskRecord = new DTaskRecord(entity.getFilePath() + ".temp");
        mStateHandler = new Handler(TaskQueue.getInstance().getStateLooper(), this);
    }

    @Override
    public DownloadEntity getEntity() {
        return mEntity;
    }

    @Override
    public String getFilePath() {
        return mEntity.getFilePath();
    }

    public String getTempPath() {
        return mTaskRecord.tempPath;
    }

    public int getPriority() {
        return mEntity.getPriority();
    }

    public long getCurrentProgress() {
        return mCurrentProgress;
    }

    /**
     * 文件大小已知时按断点续传下载
     */
    public boolean isBreakpoint() {
        // Chunked transfer rules out resuming even when a size is known; a size of 0, which
        // fetchFileSize returns on any failure, also means a fresh download.
        return mEntity.getFileSize() > 0 && !mTaskOption.isChunked();
    }

    public void addListener(SimpleTaskListener listener) {
        // Null and duplicates are ignored; the copy-on-write list lets dispatch iterate on the
        // main thread while listeners are added from elsewhere.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private File getSubFile() {
        // Part index 0, matching the 0 passed to DThreadRecord.load; the data lands here and is
        // moved onto the target file on completion.
        return new File(String.format(DownloadConfig.SUB_PATH, mTaskRecord.tempPath, 0));
    }

    private File getRecordFile() {
        return new File(mTaskRecord.tempPath + ".record");
    }

    /**
     * 在队列线程中执行下载
     */
    public void run() {
        // The start time is kept across resumes, so the average speed in the completion case
        // covers the whole task, pauses included.
        if (mEntity.getStartTime() == 0) {
            mEntity.setStartTime(System.currentTimeMillis());
        }
        mEntity.setState(AbsEntity.STATE_RUNNING);
        dispatchOnState(mStarted ? 1 : 0, null);
        mStarted = true;
        DataStatisticsUtils.appAttach_startTask(mEntity);
        // A wifi-only task on another network fails at once; the message carries no DATA_RETRY
        // flag, so the failure case reads false and tries no backup url.
        if (mEntity.isWifiDownload() && !NetUtils.isWifi(DownloadConfig.getInstance().getContext())) {
            mStateHandler.sendMessage(stateMessage(2, "任务【" + getKey() + "】仅在wifi下下载，当前网络：" + NetUtils.getNetWorkType(DownloadConfig.getInstance().getContext())));
            return;
        }
        // Only an unknown, non-chunked size is fetched; a failed fetch leaves 0, which sends the
        // code below to the from-zero branch.
        if (mEntity.getFileSize() <= 0 && !mTaskOption.isChunked()) {
            mEntity.setFileSize(fetchFileSize());
        }
        File subFile = getSubFile();
        // There are three cases. A complete record with its sub-file gives an empty range (start
        // equals end); a known size resumes from the sub-file's length up to the file size;
        // anything else restarts from byte 0. Example: a 10,000,000-byte file with 4,000,000 bytes
        // on disk gives start 4,000,000 and end 10,000,000.
        DThreadRecord record = DThreadRecord.load(getRecordFile(), 0);
        if (record.isComplete && subFile.exists()) {
            record.startLocation = subFile.length();
            record.endLocation = subFile.length();
        } else if (isBreakpoint()) {
            record.startLocation = subFile.length();
            record.endLocation = mEntity.getFileSize();
        } else {
            // 大小未知时不能续传，从头下载
            TalFileUtils.deleteFile(subFile);
            record.startLocation = 0;
            record.endLocation = 0;
        }
        // blockLen equals endLocation, which is 0 when the size is unknown.
        record.blockLen = record.endLocation;
        // Progress messages report bytes relative to this start, so mOffset turns them into a
        // total.
        mOffset = record.startLocation;
        mCurrentProgress = mOffset;
        mLastProgressTime = SystemClock.elapsedRealtime();

        // The config gives the callable this task, the records and the state handler, so it can
        // post messages back; the max speed is read fresh from DownloadConfig on every run.
        HttpDownTaskConfig config = new HttpDownTaskConfig();
        config.mDownloadTask = this;
        config.mTaskOption = mTaskOption;
        config.mThreadRecord = record;
        config.mTaskRecord = mTaskRecord;
        config.mStateHandler = mStateHandler;
        config.maxSpeed = DownloadConfig.getInstance().getMaxSpeed();
        mCallable = new HttpDownTaskCallable(config);
        try {
            // Blocks this queue thread until the callable returns; any exception becomes a failure
            // message without the retry flag.
            mCallable.call();
        } catch (Exception e) {
            mStateHandler.sendMessage(stateMessage(2, DLogUtils.getExceptStack(e)));
        }
    }

    private long fetchFileSize() {
        // Uses the redirect url when the entity marks one.
        String url = mEntity.isRedirect() ? mEntity.getRedirectUrl() : mEntity.getUrl();
        // The request is a HEAD with Accept-Encoding identity, so Content-Length gives the raw
        // byte count rather than a compressed one.
        Request request = new Request.Builder().url(url).head().header("Accept-Encoding", "identity").build();
        try (Response response = OkHttpUtils.getOkHttpClient().newCall(request).execute()) {
            String length = response.header("Content-Length");
            // A non-success status, a missing header or an unparseable one (its
            // NumberFormatException is caught below) all give 0.
            return response.isSuccessful() && length != null ? Long.parseLong(length) : 0;
        } catch (Exception e) {
            DLogUtils.d(DLogUtils.getExceptStack(e));
            return 0;
        }
    }

    /**
     * 文件已在目标位置，不再下载，直接完成
     */
    public void completeExisting() {
        // Posts the completion message directly; with no sub-file present, the completion case
        // skips the move and takes the target file as it stands.
        mStateHandler.obtainMessage(4).sendToTarget();
    }

    public void setMaxSpeed(int maxSpeed) {
        // Reads the volatile field once, so the null check and the call use the same callable.
        // Before the first run there is none and the call does nothing, and each new run starts
        // again from DownloadConfig's max speed.
        IDownloadTask callable = mCallable;
        if (callable != null) {
            callable.setMaxSpeed(maxSpeed);
        }
    }

    /**
     * 暂停；等待中的任务移出队列，运行中的任务由下载线程发回暂停消息
     */
    public void stop() {
        // removeWaiting returning true means the task had not started, so no callable will post a
        // pause; the stop is reported here instead.
        if (TaskQueue.getInstance().removeWaiting(this)) {
            mEntity.setState(AbsEntity.STATE_STOP);
            mEntity.setStopTime(System.currentTimeMillis());
            dispatchOnState(2, null);
        } else if (mCallable != null && mEntity.getState() == AbsEntity.STATE_RUNNING) {
            mCallable.stop();
        }
    }

    /**
     * 让出线程给更高优先级的任务，暂停后重新排队
     */
    public void requeue() {
        // Only a running task is requeued; the flag must be set before stop so that the pause case
        // sees it.
        if (mCallable != null && mEntity.getState() == AbsEntity.STATE_RUNNING) {
            mRequeue = true;
            mCallable.stop();
        }
    }

    @Override
    public void cancel() {
        cancel(false);
    }

    public void cancel(boolean deleteFile) {
        // Stored before either branch because both end in the cancel case, which reads it.
        mDeleteFile = deleteFile;
        // A running task is cancelled through its callable, which posts the cancel message;
        // otherwise the task leaves the waiting queue and the message is posted here.
        if (mCallable != null && mEntity.getState() == AbsEntity.STATE_RUNNING) {
            mCallable.cancel();
        } else {
            TaskQueue.getInstance().removeWaiting(this);
            mStateHandler.obtainMessage(3).sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 5: { //进度
                long now = SystemClock.elapsedRealtime();
                // Speed is this message's bytes over the time since the previous message, in bytes
                // per second: 50,000 bytes after 250 ms gives 50,000 * 1000 / 250 = 200,000. Equal
                // timestamps skip the division and keep the old speed.
                long addLen = msg.getData().getLong("DATA_ADD_LEN");
                if (now > mLastProgressTime) {
                    mEntity.setSpeed(addLen * 1000 / (now - mLastProgressTime));
                }
                mLastProgressTime = now;
                // msg.obj is relative to this run's start: a run resumed at 4,000,000 that reports
                // 1,000,000 shows 5,000,000.
                mCurrentProgress = mOffset + (Long) msg.obj;
                dispatchOnState(6, null);
                break;
            }
            case 1: //暂停
                mEntity.setState(AbsEntity.STATE_STOP);
                mEntity.setStopTime(System.currentTimeMillis());
                // A requeue pause is not reported to listeners; the task goes straight back to
                // TaskQueue, which decides when it runs again.
                if (mRequeue) {
                    mRequeue = false;
                    TaskQueue.getInstance().execute(this);
                } else {
                    dispatchOnState(2, null);
                }
                break;
            case 2: { //失败
                String error = msg.getData().getString("DATA_ERROR_INFO");
                String[] backups = mEntity.getBackupsUrl();
                // Only a failure flagged DATA_RETRY switches address, and messages built by
                // stateMessage lack the flag. With two backups, the first two retryable failures
                // each try the next backup, and the third is final.
                if (msg.getData().getBoolean("DATA_RETRY") && backups != null && mBackupIndex < backups.length) {
                    // 换备用地址重试，断点文件作废
                    String backup = backups[mBackupIndex++];
                    DLogUtils.d(String.format("任务【%s】切换地址：%s", getKey(), backup));
                    mEntity.switchTo(backup);
                    TalFileUtils.deleteFile(getSubFile());
                    TalFileUtils.deleteFile(getRecordFile());
                    // Because the record and sub-file were deleted first, the next run starts from
                    // byte 0 at the new address.
                    TaskQueue.getInstance().execute(this);
                    break;
                }
                mEntity.setState(AbsEntity.STATE_FAIL);
                mEntity.setExceptionMsg(error);
                mEntity.setStopTime(System.currentTimeMillis());
                DataStatisticsUtils.appAttach_Log(mEntity, 0, error);
                // A final failure removes the task from the queue before the listeners hear of it.
                TaskQueue.getInstance().remove(this);
                dispatchOnState(4, error);
                break;
            }
            case 3: //取消
                mEntity.setState(AbsEntity.STATE_CANCEL);
                mEntity.setStopTime(System.currentTimeMillis());
                // Cancelling always drops the partial data; the finished target file is deleted
                // only when cancel(true) asked for it.
                TalFileUtils.deleteFile(getSubFile());
                TalFileUtils.deleteFile(getRecordFile());
                if (mDeleteFile) {
                    TalFileUtils.deleteFile(new File(getFilePath()));
                }
                TaskQueue.getInstance().remove(this);
                dispatchOnState(3, null);
                break;
            case 4: { //完成
                File target = new File(getFilePath());
                File subFile = getSubFile();
                // A missing sub-file is the completeExisting path and skips the move. A failed
                // move posts a failure instead of completing, and that failure runs through the
                // case above with no retry flag.
                if (subFile.exists() && !TalFileUtils.moveFile(subFile, target)) {
                    mStateHandler.sendMessage(stateMessage(2, "任务【" + getKey() + "】移动文件失败：" + target));
                    break;
                }
                TalFileUtils.deleteFile(getRecordFile());
                mEntity.setState(AbsEntity.STATE_COMPLETE);
                mEntity.setCompleteTime(System.currentTimeMillis());
                // Size and progress are taken from the target on disk, which also sets them for
                // chunked or unknown-size downloads.
                mEntity.setFileSize(target.length());
                mCurrentProgress = target.length();
                long used = mEntity.getCompleteTime() - mEntity.getStartTime();
                // The average is bytes per second over the whole task: 10,485,760 bytes in 5,000
                // ms gives 2,097,152. A zero elapsed time falls back to the byte count.
                mEntity.setAverageSpeed(used > 0 ? target.length() * 1000 / used : target.length());
                DataStatisticsUtils.appAttach_Log(mEntity, 1);
                TaskQueue.getInstance().remove(this);
                dispatchOnState(5, null);
                break;
            }
            default:
                // Unknown codes return false, so the Handler is told the message was not handled.
                return false;
        }
        return true;
    }

    private Message stateMessage(int what, String error) {
        Message message = mStateHandler.obtainMessage(what);
        // The error text rides in the data bundle under DATA_ERROR_INFO, the key the failure case
        // reads; no DATA_RETRY is set.
        message.getData().putString("DATA_ERROR_INFO", error);
        return message;
    }

    /**
     * 0 开始，1 恢复，2 暂停，3 取消，4 失败，5 完成，6 进度
     */
    private void dispatchOnState(final int state, final String error) {
        // Every state change except progress (6) persists the entity, so progress ticks never
        // write it.
        if (state != 6) {
            TaskQueue.getInstance().saveEntity(mEntity);
        }
        // When main-thread listeners were requested and this call is off the main looper, the call
        // is posted to the main thread. Otherwise listeners run on the calling thread, which may
        // be the queue thread, a stop caller or the state thread.
        if (mListenerMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(state, error);
                }
            });
        } else {
            dispatch(state, error);
        }
    }

    @SuppressWarnings("unchecked")
    private void dispatch(int state, String error) {
        for (SimpleTaskListener listener : mListeners) {
            switch (state) {
                case 0:
                    listener.onTaskStart(this);
                    break;
                case 1:
                    listener.onTaskResume(this);
                    break;
                case 2:
                    listener.onTaskStop(this);
                    break;
                case 3:
                    listener.onTaskCancel(this);
                    break;
                case 4:
                    listener.onTaskFail(this, error);
                    break;
                case 5:
                    listener.onTaskComplete(this);
                    break;
                default:
                    // Any state outside 0 to 5, in practice 6, reports running with a formatted
                    // speed per second and the total progress.
                    listener.onTaskRunning(this, CommonUtil.formatFileSize(mEntity.getSpeed()) + "/s", mCurrentProgress);
                    break;
            }
        }
    }
}
