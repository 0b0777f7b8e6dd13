/*
 * Runs one file download on the shared thread pool. It writes into fileName.tmp through a
 * RandomAccessFile and asks the server for the missing bytes with a Range header. Listener calls
 * are posted to the main thread from snapshots of the listener list. stop only asks the loop to
 * end; a start made during that wind-down is remembered in restartPending and replayed by finish.
 */
package com.evrirex.common.network.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.common.util.ExecutorUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 断点续传地下载一个文件（先写入 .tmp，完成并校验 md5 后改名）。停止后再次 start 从已下载处继续
 */
public class DownLoader {
    /** 网络或读写错误 */
    public static final int ERROR_NETWORK = -1;
    /** md5 校验不通过 */
    public static final int ERROR_MD5 = -3;
    /** 服务端返回错误的状态码 */
    public static final int ERROR_HTTP = -4;

    private final DownLoadInfo downLoadInfo;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by this object's monitor. Listeners stay registered across runs until
     * deleteDownloadListener removes them, so later runs notify them too.
     */
    private final List<DownloadListener> listeners = new ArrayList<>();
    /**
     * True from start until notifySuccess, finishWithError or finish clears it; while true, start
     * only adds its listener.
     */
    private volatile boolean running;
    private volatile boolean stopped;
    private volatile String downloadResultErrorMessage;
    private boolean restartPending;

    public DownLoader(DownLoadInfo downLoadInfo) {
        this.downLoadInfo = downLoadInfo;
    }

    public synchronized void start(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // A running, unstopped download just gains the listener. A stopping one is queued for
        // restart instead of starting a second thread on the same temp file.
        if (running) {
            if (stopped) {
                restartPending = true;
            }
            return;
        }
        restartPending = false;
        running = true;
        stopped = false;
        ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    /**
     * 停止下载
     *
     * @param deleteFile 是否删除已下载的部分
     */
    public void stop(boolean deleteFile) {
        // Only sets the volatile flag. The download thread sees it at its next loop check, within
        // one buffer of 64 KB.
        stopped = true;
        if (deleteFile) {
            getTempFile().delete();
        }
    }

    public synchronized void deleteDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * 上次失败的原因；下载地址失效（服务端返回错误状态码）时为下载地址本身
     */
    public String getDownloadResultErrorMessage() {
        return downloadResultErrorMessage;
    }

    private File getTempFile() {
        return new File(downLoadInfo.folderPath, downLoadInfo.fileName + ".tmp");
    }

    private void download() {
        notifyStart();
        File folder = new File(downLoadInfo.folderPath);
        File target = new File(folder, downLoadInfo.fileName);
        File temp = getTempFile();
        HttpURLConnection connection = null;
        try {
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("can not create " + folder);
            }
            // The resume offset is the size of the partial file. A missing file has length 0, so
            // no Range header is sent.
            long start = temp.length();
            connection = (HttpURLConnection) new URL(downLoadInfo.url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            // Any status of 300 or more ends the run as ERROR_HTTP, with the url as the message,
            // and leaves the partial file in place.
            if (code >= 300) {
                finishWithError(ERROR_HTTP, downLoadInfo.url);
                return;
            }
            // Any status other than 206 means the whole file is coming, so writing restarts at 0.
            // With 1,000,000 bytes saved, a 206 of length 500,000 gives total 1,500,000 and writes
            // from offset 1,000,000. A 200 of length 1,500,000 gives start 0 and the same total.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                start = 0;
            }
            // getContentLength is -1 when the server sends no length, which makes total equal
            // start - 1.
            long total = start + connection.getContentLength();
            InputStream in = connection.getInputStream();
            RandomAccessFile raf = new RandomAccessFile(temp, "rw");
            try {
                // Truncating to start drops any bytes past the resume point, and on a full
                // response empties the old partial file.
                raf.setLength(start);
                raf.seek(start);
                byte[] buffer = new byte[64 * 1024];
                int len;
                long current = start;
                while (!stopped && (len = in.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    current += len;
                    notifyProgress(current, total);
                }
            } finally {
                raf.close();
                in.close();
            }
            // A stopped run keeps the partial file for resuming and reports only onFinish, not
            // success or failure.
            if (stopped) {
                finish();
                return;
            }
            // Verification runs only when an md5 was given. A mismatch deletes the temp file so
            // the next run starts over rather than resuming bad data.
            if (!TextUtils.isEmpty(downLoadInfo.md5) && !downLoadInfo.md5.equalsIgnoreCase(md5(temp))) {
                temp.delete();
                finishWithError(ERROR_MD5, "md5 not match");
                return;
            }
            // An older file with the target name is removed first so the rename does not collide
            // with it.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("rename fail " + target);
            }
            notifySuccess();
        } catch (Exception e) {
            finishWithError(ERROR_NETWORK, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Streams the file through MessageDigest and returns 32 lowercase hex digits, two per byte.
     * The caller compares ignoring case.
     */
    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Snapshots under the lock so main-thread iteration never races with start or
     * deleteDownloadListener changing the list.
     */
    private synchronized List<DownloadListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    private void notifyStart() {
        final List<DownloadListener> targets = copyListeners();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : targets) {
                    listener.onStart(downLoadInfo.url);
                }
            }
        });
    }

    private void notifyProgress(final long current, final long total) {
        final List<DownloadListener> targets = copyListeners();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : targets) {
                    listener.onProgressChange(current, total);
                }
            }
        });
    }

    /**
     * running is cleared before posting, so a start from here on launches a fresh run. Each
     * listener gets onSuccess, then onFinish.
     */
    private void notifySuccess() {
        running = false;
        final List<DownloadListener> targets = copyListeners();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : targets) {
                    listener.onSuccess(downLoadInfo.folderPath, downLoadInfo.fileName);
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * The message is stored before posting, so onFail can read it through
     * getDownloadResultErrorMessage.
     */
    private void finishWithError(final int errorCode, String message) {
        downloadResultErrorMessage = message;
        running = false;
        final List<DownloadListener> targets = copyListeners();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : targets) {
                    listener.onFail(errorCode);
                    listener.onFinish();
                }
            }
        });
    }

    private void finish() {
        running = false;
        final List<DownloadListener> targets = copyListeners();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : targets) {
                    listener.onFinish();
                }
            }
        });
        // Checked under the lock after running was cleared. start(null) therefore passes its
        // running test and begins a new run with the existing listeners; the monitor is reentrant.
        synchronized (this) {
            if (restartPending) {
                restartPending = false;
                start(null);
            }
        }
    }
}
