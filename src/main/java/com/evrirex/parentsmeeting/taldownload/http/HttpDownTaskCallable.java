/*
 * Downloads one thread's share of an HTTP download into its own temp file and reports progress and
 * outcome to a Handler as Message codes. call() builds an OkHttp request, adding a Range header
 * when the task supports breakpoints. It then picks one of three read loops: chunked append,
 * append capped at the entity size, or a seek-and-write at the saved start offset. Each loop feeds
 * updateProgress, which throttles progress messages, and ends in handleComplete. stop() and
 * cancel() set volatile flags that the loops poll through isBreak(), so reading ends at the next
 * chunk.
 */
package com.evrirex.parentsmeeting.taldownload.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrirex.parentsmeeting.taldownload.DownloadConfig;
import com.evrirex.parentsmeeting.taldownload.entity.DownloadEntity;
import com.evrirex.parentsmeeting.taldownload.iInterface.IDownloadTask;
import com.evrirex.parentsmeeting.taldownload.queue.thread.DTaskRecord;
import com.evrirex.parentsmeeting.taldownload.queue.thread.DThreadRecord;
import com.evrirex.parentsmeeting.taldownload.task.TalDownloadTask;
import com.evrirex.parentsmeeting.taldownload.utils.DLogUtils;
import com.evrirex.parentsmeeting.taldownload.utils.DataStatisticsUtils;
import com.evrirex.parentsmeeting.taldownload.utils.TalFileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * http下载任务，具体下载实现
 */
public class HttpDownTaskCallable implements IDownloadTask {

    /**
     * Shared bandwidth limiter; null means no speed limit, and every read loop skips throttling in
     * that case.
     */
    HttpBandwidthLimiter mSpeedBandUtil;
    HttpTaskOption mTaskOption;
    String downUrl;
    /**
     * Per-thread temp file from SUB_PATH filled with the task's tempPath and this thread's id;
     * every read loop writes here, never to the entity's final path.
     */
    File mTempPath;
    DThreadRecord mThreadRecord;
    DTaskRecord mTaskRecord;
    TalDownloadTask mTask;
    DownloadEntity mEntity;
    Handler mStateHandler;

    /**
     * Volatile so that a flag set by stop() or cancel() on another thread is seen by the read
     * loops' isBreak() check.
     */
    volatile boolean isStop;//是否是停止*等同于暂停
    volatile boolean isCancel;//是否是取消*等同于删除
    private boolean isDestroy = false; //是否摧毁线程

    /**
     * The limiter is built only for a positive maxSpeed; the total rate is handed over together
     * with the task's thread count.
     */
    public HttpDownTaskCallable(HttpDownTaskConfig config) {
        mTask = config.mDownloadTask;
        mTaskOption = config.mTaskOption;
        mThreadRecord = config.mThreadRecord;
        mTaskRecord = config.mTaskRecord;
        mStateHandler = config.mStateHandler;
        mEntity = mTask.getEntity();
        mTempPath = new File(String.format(DownloadConfig.SUB_PATH, mTaskRecord.tempPath, mThreadRecord.threadId));
        // A redirected entity is downloaded from its redirect URL rather than the original one.
        downUrl = (mEntity.isRedirect() ? mEntity.getRedirectUrl() : mEntity.getUrl());
        if (config.maxSpeed > 0) {
            mSpeedBandUtil = new HttpBandwidthLimiter(config.maxSpeed, mTaskRecord.threadNum);
        }
    }

    /**
     * Read on each call, so the configured size is fetched when a read loop allocates its buffer.
     */
    private int getBuffSize() {
        return DownloadConfig.getInstance().getBuffSize();
    }

    //进度更新
    long mRangeProgress; // 当前线程的进度
    long mLastRangeProgress; //上一次记录进度 --与当前进度作差，得出新增长度
    long mLastSendProgressTime; //上一次更新时间 --与下一次更新时间作差，得出两次间隔时间做间隔时间判断

    /**
     * Adds len to this thread's byte count and sends progress only after more than the configured
     * interval has passed since the last send. For example, with an interval of 1000 ms, several
     * reads inside one second only grow mRangeProgress, and the next read past that point sends
     * their combined delta.
     */
    private void updateProgress(long len) {
        mRangeProgress += len;
        // 按配置的时间间隔汇报进度
        if (System.currentTimeMillis() - mLastSendProgressTime > DownloadConfig.getInstance().getUpdateInterval()) {
            sendRunningState();
            // Must follow sendRunningState(), because that message carries mRangeProgress minus
            // the value recorded here as the new byte count.
            mLastRangeProgress = mRangeProgress;
            mLastSendProgressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void destroy() {//摧毁线程
        isDestroy = true;
    }

    @Override
    public boolean isDestroy() {
        // Reports the flag set by destroy(), or the calling thread's interrupt flag.
        return isDestroy || Thread.currentThread().isInterrupted();
    }

    /**
     * 判断当前线程的下载状态
     */
    @Override
    public boolean isThreadComplete(){
        return mThreadRecord.isComplete;
    }

    /**
     * Code 3 tells the handler the thread was cancelled; setting isCancel first makes the read
     * loops and handleComplete stop at their next check.
     */
    @Override
    public void cancel() { //取消
        isCancel = true;
        updateState(3, null); //取消
        DLogUtils.d(String.format("任务【%s】thread__%s__取消", mEntity.getKey(), mThreadRecord.threadId));

    }

    @Override
    public void breakTask() {
    }

    /**
     * Sets the pause flag, sends code 1, and for breakpoint tasks saves the resume offset. The
     * offset is the original start plus the bytes written in this run: for example, a start of
     * 1000 plus 500 bytes saves 1500.
     */
    @Override
    public void stop() {
        isStop = true;

        long totalSize = mThreadRecord.startLocation + mRangeProgress;
        updateState(1, null); //暂停

        if (mTask.isBreakpoint()) { //断点下载
            DLogUtils.d(String.format("任务【%s】thread__%s__停止【当前线程停止位置：%s】", mEntity.getKey(), mThreadRecord.threadId, totalSize));
            writeConfig(false, totalSize);
        } else {
            DLogUtils.i(String.format("任务【%s】已停止", mEntity.getKey()));
        }
    }

    /**
     * Creating a limiter here turns on throttling for a thread that started unlimited; the read
     * loops check the field on every chunk, so a change applies from the next read.
     */
    @Override
    public void setMaxSpeed(int rate) {
        if (mSpeedBandUtil == null) { //未限速时
            mSpeedBandUtil = new HttpBandwidthLimiter(rate, mTaskRecord.threadNum); //创建带宽限制
        } else {
            mSpeedBandUtil.setMaxRate(rate);
        }
    }

    @Override
    public boolean isLive() {
        return !Thread.currentThread().isInterrupted() && !isDestroy;
    }


    @Override
    public boolean isBreak() {
        return isCancel || isStop;
    }

    @Override
    public boolean checkBlock() {
        return false;
    }

    @Override
    public int getThreadId() {
        return mThreadRecord.threadId;
    }

    @Override
    public String getThreadName() {
        return Thread.currentThread().getName();
    }

    /**
     * Saves the completion flag and the next start offset to the thread record. Block files store
     * only the byte count of this run. Other files move the start only to a position strictly
     * between 0 and the record's end. For that reason handleComplete, which passes endLocation
     * itself, leaves the start unchanged.
     */
    private void writeConfig(boolean isComplete, long endLocation) {
        if (mThreadRecord != null) {
            mThreadRecord.isComplete = isComplete;
            if (mTaskRecord.isBlock) { //动态文件，按照下载进度修改
                mThreadRecord.startLocation =  mRangeProgress;
            } else if (0 < endLocation && endLocation < mThreadRecord.endLocation) {//按传入位置修改起始位置
                mThreadRecord.startLocation = endLocation;
            }
            //更新线程记录
            mThreadRecord.update();
        }
    }

    @Override
    public IDownloadTask call() throws Exception {
        InputStream is = null;
        BufferedInputStream bfis = null;
        Response response = null;
        Request.Builder builder = null;
        try {

            // 起始位置已等于结束位置，直接回调完成
            if (mThreadRecord.endLocation > 0 && mThreadRecord.startLocation == mThreadRecord.endLocation) {
                handleComplete();
                return this;
            }
            builder = new Request.Builder();
            // Asks for the raw bytes, so the bytes written match the file's offsets and its
            // content length.
            builder.header("Accept-Encoding", "identity"); //不要编码压缩
            builder.url(downUrl);
            // 设置断点续传，文件已经下载的长度
            if (mTask.isBreakpoint()) { //断点
                // A single thread asks for everything from its offset to the end; multiple threads
                // ask for their own inclusive range, for example bytes=0-499 for a thread owning
                // bytes 0 to 499.
                if (mTaskRecord.threadNum == 1) { //单线程
                    builder.header("RANGE", String.format("bytes=%s-", mThreadRecord.startLocation));
                } else { //多线程
                    builder.header("RANGE", String.format("bytes=%s-%s", mThreadRecord.startLocation, mThreadRecord.endLocation));
                }
            }
            if (mTaskOption != null) {
                Map<String, String> headers = mTaskOption.getHeaders();
                if (headers != null) {
                    // Custom headers are applied after the defaults, so one with the same name
                    // replaces Accept-Encoding or the Range header set above.
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        if (entry == null) {
                            continue;
                        }
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
            }
            response = OkHttpUtils.getOkHttpClient().newCall(builder.build()).execute();

            if (response == null) {
                String tip = String.format("response-任务【%s】下载失败，filePath: 【%s】, 异常信息ErrorCode【%s】 ", mEntity.getKey(), mEntity.getFilePath(), "response == null");
                updateFailState(tip,true);
                DataStatisticsUtils.post_debug_log(tip);
            } else {
                // The HTTP status is stored on the entity before branching, so it is there for
                // both the success and the failure paths.
                mEntity.setNetCode(response.code());
                ResponseBody body = response.body();
                if (!response.isSuccessful()) {
                    boolean ignore = false;
                    File ignoreFile = getFilePath();
                    // On 416, a temp file whose length already equals the error body's content
                    // length is taken as fully downloaded. Any other temp file is deleted so the
                    // retry starts over.
                    if (response.code() == 416) { // 请求的位置无法满足
                        if (null != ignoreFile && ignoreFile.length() > 0 && ignoreFile.length() == body.contentLength()) {
                            ignore = true;
                        } else { //删除异常文件
                            TalFileUtils.deleteFile(ignoreFile);
                        }
                    } else if (response.code() == 415) {
                        TalFileUtils.deleteFile(ignoreFile); //删除异常文件
                    }
                    if (ignore) { //文件已完整，直接完成
                        handleComplete();
                    } else {
                        String tip = String.format("任务【%s】下载失败，filePath: 【%s】, 异常信息ErrorCode【%s】 ", mEntity.getKey(), mEntity.getFilePath(), response.code());
                        updateFailState(tip,true);
                        // Failures are always reported to the handler, but a 415 is posted to
                        // statistics only when this thread started at offset 0.
                        if (response.code() != 415 || mThreadRecord.startLocation == 0) { //415且非首次下载时不上报
                            DataStatisticsUtils.post_debug_log(tip);
                        }
                    }

                } else {
                    is = body.byteStream();
                    bfis = new BufferedInputStream(is);
                    // Chunked responses have no known size and are appended until the stream ends;
                    // block files append up to the entity size; all other files are written at the
                    // thread's start offset.
                    if (mTaskOption.isChunked()) {//不能确定大小
                        readChunked(bfis);
                    } else if (mTaskRecord.isBlock) {
                        readDynamicFile(bfis);
                    } else {
                        readNormal(bfis);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            String tip = String.format("任务【%s】下载失败，filePath: 【%s】, 异常信息IOException:【%s】 ", mEntity.getKey(), mEntity.getFilePath(), DLogUtils.getExceptStack(e));
            updateFailState(tip,true);
            DataStatisticsUtils.post_debug_log(tip);
        } catch (Exception e) {
            e.printStackTrace();
            updateFailState(String.format("任务【%s】下载失败，filePath: 【%s】, 异常信息Exception:【%s】 ", mEntity.getKey(), mEntity.getFilePath(), DLogUtils.getExceptStack(e)), true);
            DataStatisticsUtils.post_debug_log(DLogUtils.getExceptStack(e));
        } finally {
            // Streams and the response are closed on every path, including early returns; a close
            // failure is only logged and posted, with no state change.
            try {
                if (bfis != null) {
                    bfis.close();
                }
                if (is != null) {
                    is.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                String tip = String.format("Close-任务【%s】下载失败，filePath: 【%s】, 关闭流异常信息IOException:【%s】 ", mEntity.getKey(), mEntity.getFilePath(), DLogUtils.getExceptStack(e));
                DataStatisticsUtils.post_debug_log(tip);
            }
        }
        return this;
    }

    /**
     * 分块下载
     */
    private void readChunked(InputStream is) {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(getFilePath(), true);
            byte[] buff = new byte[getBuffSize()];
            int len = 0;
            while ((len = is.read(buff)) != -1) { //读取数据--
                if (isBreak()) {
                    return;
                }
                if (mSpeedBandUtil != null) {
                    mSpeedBandUtil.limitNextBytes(len);
                }
                os.write(buff, 0, len);
                updateProgress(len);
            }
            handleComplete();
        } catch (IOException e) {
            e.printStackTrace();
            String tip = String.format("ReadChunked-任务【%s】下载失败，filePath: 【%s】, 异常信息IOException【%s】 ", mEntity.getKey(), mEntity.getFilePath(), DLogUtils.getExceptStack(e));
            updateFailState(tip,true);
            DataStatisticsUtils.post_debug_log(DLogUtils.getExceptStack(e));
        }  finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing once paused or cancelled. Otherwise it marks the record complete, sends the
     * last progress delta and then code 4, so the handler gets the final byte count before the
     * completion notice.
     */
    private void handleComplete() {
        if (isBreak()) {
            return;
        }
        DLogUtils.i(String.format("任务【%s】线程__%s__完成, blockSize = %s", mTask.getKey(), mThreadRecord.threadId, mThreadRecord.blockLen));
        writeConfig(true, mThreadRecord.endLocation);
        sendRunningState();
        updateState(4, null); //完成
    }

    /**
     * Creates missing parent folders and an empty file before returning. The path is returned even
     * when creation fails, which leaves the open call below it to raise the error.
     */
    private File getFilePath() {
        if (mTempPath != null) {
            File parentFile = mTempPath.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!mTempPath.exists()) {
                try {
                    mTempPath.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    DataStatisticsUtils.post_debug_log("HttpDownTask createNewFile -- " + DLogUtils.getExceptStack(e));
                }
            }
        }
        return mTempPath;
    }

    /**
     * 动态文件下载
     */
    private void readDynamicFile(InputStream is) {
        FileOutputStream os = null;
        ReadableByteChannel readableByteChannel = null;
        FileChannel fileChannel = null;

        try {
            os = new FileOutputStream(getFilePath(), true);
            fileChannel = os.getChannel();
            readableByteChannel = Channels.newChannel(is);
            ByteBuffer buffer = ByteBuffer.allocate(getBuffSize());
            int read;
            while ((read = readableByteChannel.read(buffer)) != -1) {
                // Unlike the other loops, a pause here breaks out and still calls handleComplete,
                // which then returns at once because isBreak() is true.
                if (isBreak()) {
                    break;
                }
                if (mSpeedBandUtil != null) {
                    mSpeedBandUtil.limitNextBytes(read);
                }
                long totalSize = mEntity.getFileSize();

                if (mRangeProgress + read < totalSize) {
                    buffer.flip();
                    fileChannel.write(buffer);
                    // compact() clears the written bytes so the next channel read fills the buffer
                    // from its start again.
                    buffer.compact();
                    updateProgress(read);
                } else {
                    // 最后一块只写到文件总大小为止
                    int len = (int) (totalSize - mRangeProgress);
                    buffer.flip();
                    // After flip() the buffer's data starts at array index 0, so writing the
                    // backing array from 0 writes exactly the bytes just read.
                    os.write(buffer.array(), 0, len);
                    buffer.compact();
                    updateProgress(len);
                    break;
                }
            }
            handleComplete();
        } catch (IOException e) {
            e.printStackTrace();
            String tip = String.format("readDynamicFile-任务【%s】下载失败，filePath: 【%s】, 异常信息IOException:【%s】 ", mEntity.getKey(), mEntity.getFilePath(), DLogUtils.getExceptStack(e));
            updateFailState(tip,true);
            DataStatisticsUtils.post_debug_log(DLogUtils.getExceptStack(e));
        } finally {
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
                if (fileChannel != null) {
                    fileChannel.close();
                }
                if (readableByteChannel != null) {
                    readableByteChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the temp file in "rwd" mode, which writes each chunk's content straight to the device,
     * and seeks to the saved start offset. Writes therefore continue where the last run stopped
     * rather than appending. A pause or cancel returns without writing the chunk just read.
     */
    private void readNormal(InputStream is) {
        RandomAccessFile os = null;
        try {
            os = new RandomAccessFile(getFilePath(), "rwd");
            if (mThreadRecord.startLocation > 0) {
                os.seek(mThreadRecord.startLocation); //定位到下载位置开写
            }
            byte[] buff = new byte[getBuffSize()];
            int len = 0;

            while ((len = is.read(buff)) != -1) { //读取数据--
                if (isBreak()) {
                    return;
                }
                if (mSpeedBandUtil != null) {
                    mSpeedBandUtil.limitNextBytes(len);
                }
                os.write(buff, 0, len);
                updateProgress(len);
            }
            handleComplete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            String tip = String.format("readNormal-任务【%s】下载失败，filePath: 【%s】, 异常信息SD卡文件FileNotFoundException【%s】 ", mEntity.getKey(), mEntity.getFilePath(), DLogUtils.getExceptStack(e));
            updateFailState(tip,true);
            DataStatisticsUtils.post_debug_log(tip);
        } catch (IOException e) {
            e.printStackTrace();
            String tip = String.format("readNormal-任务【%s】下载失败，filePath: 【%s】, 异常信息IOException【%s】 ", mEntity.getKey(), mEntity.getFilePath(), DLogUtils.getExceptStack(e));
            updateFailState(tip,true);
            DataStatisticsUtils.post_debug_log(DLogUtils.getExceptStack(e));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送更新记录【进度】，进度窗口，按照时间间隔更新（根据系统时间）
     */
    private void sendRunningState() {
        // Code 5 carries the total in obj and the bytes added since the last send under
        // DATA_ADD_LEN. It is sent only while the handler's looper thread is alive and not
        // interrupted.
        Message message = mStateHandler.obtainMessage();
        Bundle bundle = message.getData();
        if (bundle == null) {
            bundle = new Bundle();
            message.setData(bundle);
        }
        bundle.putString("DATA_THREAD_NAME", getThreadName());
        bundle.putLong("DATA_ADD_LEN", mRangeProgress - mLastRangeProgress);
        message.what = 5; //进度
        message.obj = mRangeProgress;
        Thread thread = mStateHandler.getLooper().getThread();
        if (thread.isAlive() && !thread.isInterrupted()) {
            message.sendToTarget();
        }
    }

    /**
     * 发送下载记录信息，通过message传递回主线程进行后续处理
     */
    public synchronized void updateState(int type, Bundle bundle) { //发送
        Message message = mStateHandler.obtainMessage();
        if (bundle == null) {
            bundle = new Bundle();
        }
        message.setData(bundle);
        bundle.putString("DATA_THREAD_NAME", getThreadName()); //当前线程名
        bundle.putLong("DATA_THREAD_LOCATION", mRangeProgress); //当前线程下载进度
        message.what = type; //通知类型，pause、cancel、complete等
        Thread thread = mStateHandler.getLooper().getThread();
        if (thread.isAlive() && !thread.isInterrupted()) {
            message.sendToTarget();
        }
    }

    /**
     * Wraps code 2 with the retry flag and, when given, the error text; every caller in this class
     * passes true.
     */
    private void updateFailState(String s,boolean retry) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("DATA_RETRY", retry);
        if (s != null) {
            bundle.putString("DATA_ERROR_INFO", s);
        }

        updateState(2, bundle); //失败
    }

}
