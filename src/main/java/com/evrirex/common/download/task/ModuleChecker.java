/*
 * Verifies that every file listed for a module under its resource directory matches an expected
 * MD5, with subFiles and md5Array as parallel arrays read at the same index. checkFiles uses a
 * single-threaded pass for fewer than 300 files and three pool workers otherwise, printing the
 * elapsed time either way. Any mismatch is logged and makes the whole check false. It must run off
 * the main thread because it hashes every file and, in the threaded case, blocks on a latch.
 */
package com.evrirex.common.download.task;

import android.view.animation.AnimationUtils;

import androidx.annotation.WorkerThread;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.resources.ResourcesPrinter;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class ModuleChecker {

    private static final String TAG = "ModuleChecker";

    /**
     * Relative paths under the module's resource directory; md5Array must have an entry at every
     * index used here.
     */
    private String[] subFiles;
    private String[] md5Array;
    private String module;

    /**
     * When set, mismatches are logged through the appAttach variant with this id.
     */
    private String debugId;

    public ModuleChecker(String module, String[] files, String[] md5) {
        this.module = module;
        this.subFiles = files;
        this.md5Array = md5;
    }

    public void setDebugId(String debugId) {
        this.debugId = debugId;
    }

    @WorkerThread
    public boolean checkFiles() {
        // The timing is only used in the printed log line.
        long start = AnimationUtils.currentAnimationTimeMillis();
        //比较模块文件，大课件，线程检查；小课件，单线程
        boolean checkFiles = false;
        if (subFiles.length < 300) {
            checkFiles = checkCurrent();
            long end = AnimationUtils.currentAnimationTimeMillis();
            ResourcesPrinter.print("checkCurrent=" + module + " spend=" + (end - start) + " result=" + checkFiles);
        } else {
            checkFiles = checkThreads(3);
            long end = AnimationUtils.currentAnimationTimeMillis();
            ResourcesPrinter.print("checkThreads=" + module + " spend=" + (end - start) + " result=" + checkFiles);
        }
        return checkFiles;
    }

    /**
     * 单线程校验
     */
    private boolean checkCurrent() {
        boolean result = true;
        String resourceDir = DownloadFiler.getResourceDir(module);
        // Returns at the first mismatch, so later files are not hashed.
        for (int i = 0, length = subFiles.length; i < length && result; i++, length = subFiles.length) {
            String path = subFiles[i];
            String md5 = md5Array[i];
            String filePath = resourceDir + File.separator + path;
            String fileMD5ToString = XesFileUtils.getFileMD5ToString(filePath);
            // A null hash, as from a missing or unreadable file, becomes an empty string so equals
            // can be called; real hashes are lowercased to match the expected values.
            if (fileMD5ToString == null) {
                fileMD5ToString = "";
            } else {
                fileMD5ToString = fileMD5ToString.toLowerCase();
            }
            result = fileMD5ToString.equals(md5);
            if (!result) {
                if (debugId != null) {
                    DownloadLogger.appAttach_fileError(debugId, filePath, fileMD5ToString, md5);
                } else {
                    DownloadLogger.appDebug_fileError(filePath, fileMD5ToString, md5);
                }
                return result;
            }
        }
        return result;
    }

    /**
     * 多线程校验
     *
     * @param threadNum 线程数量
     */
    private boolean checkThreads(int threadNum) {
        FilesChecker[] reders = new FilesChecker[threadNum];
        final int length = subFiles.length;
        CountDownLatch mCountDownLatch = new CountDownLatch(threadNum);
        // Splits the files into contiguous ranges of ceil(length/threadNum): with 301 files and 3
        // threads, share is 101, giving [0,101), [101,202) and [202,301).
        int share = (int) Math.ceil((float) length / (float) threadNum);
        for (int i = 0; i < threadNum; i++) {
            int start = share * i;
            int end = Math.min(length, start + share);
            reders[i] = new FilesChecker(mCountDownLatch, start, end);
            // Workers run on the shared light pool while the caller blocks until the latch reaches
            // zero.
            ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(reders[i]);
        }
        try {
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag and reports failure, since the workers' results have not
            // been collected.
            Thread.currentThread().interrupt();
            return false;
        }
        boolean result = true;
        // Every worker must report true for the module to pass.
        for (int i = 0; i < threadNum; i++) {
            result = result && reders[i].result;
            if (!result) {
                break;
            }
        }
        // Tells any worker still running to stop after its current file.
        for (int i = 0; i < threadNum; i++) {
            reders[i].cancle = true;
        }
        return result;
    }

    private class FilesChecker implements Runnable {

        /**
         * volatile because result is written on a pool thread and read by the caller, and cancle
         * is written by the caller and read by the worker.
         */
        private volatile boolean result;
        private volatile boolean cancle;
        private int start;
        private int end;
        private CountDownLatch mCountDownLatch;

        public FilesChecker(CountDownLatch mCountDownLatch, int start, int end) {
            this.start = start;
            this.end = end;
            this.cancle = false;
            this.result = true;
            this.mCountDownLatch = mCountDownLatch;
        }

        @Override
        public void run() {
            String resourceDir = DownloadFiler.getResourceDir(module);
            for (int i = start; i < end; i++) {
                String path = subFiles[i];
                String md5 = md5Array[i];
                String filePath = resourceDir + File.separator + path;
                String fileMD5ToString = XesFileUtils.getFileMD5ToString(filePath);
                if (fileMD5ToString == null) {
                    fileMD5ToString = "";
                } else {
                    fileMD5ToString = fileMD5ToString.toLowerCase();
                }
                this.result = fileMD5ToString.equals(md5);
                if (!result) {
                    if (debugId != null) {
                        DownloadLogger.appAttach_fileError(debugId, filePath, fileMD5ToString, md5);
                    } else {
                        DownloadLogger.appDebug_fileError(filePath, fileMD5ToString, md5);
                    }
                    break;
                }
                //其它线程md5不通过取消校验
                if (cancle) {
                    break;
                }
            }
            // A passing worker counts down once, so the latch opens only after all workers finish;
            // a failing one drains it to zero so checkThreads can return without waiting for the
            // other ranges.
            if (result) {
                mCountDownLatch.countDown();
            } else {
                //提前通知错误，并释放计数器等待
                while (mCountDownLatch.getCount() > 0) {
                    mCountDownLatch.countDown();
                }
            }
        }
    }
}
