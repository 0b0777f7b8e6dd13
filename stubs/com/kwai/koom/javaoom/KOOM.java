package com.kwai.koom.javaoom;

import android.app.Application;
import android.os.Debug;

import com.kwai.koom.javaoom.common.KConfig;
import com.kwai.koom.javaoom.common.KLog;
import com.kwai.koom.javaoom.report.HprofUploader;

import java.io.File;

/**
 * Stand-in for KOOM 1.x (not served; the real one forks a native heap dumper and analyses in
 * another process). A manual trigger writes a heap dump with Debug.dumpHprofData into the
 * config's folder and hands it to the uploader, reporting each step to the progress listener.
 * There is no automatic heap watching and no analysis.
 */
public class KOOM {
    private static KOOM sInstance;

    private final Application application;
    private KConfig kConfig;
    private KLog.KLogger logger;
    private HprofUploader hprofUploader;
    private KOOMProgressListener progressListener;

    private KOOM(Application application) {
        this.application = application;
    }

    public static synchronized void init(Application application) {
        if (sInstance == null) {
            sInstance = new KOOM(application);
        }
    }

    public static KOOM getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("KOOM.init must be called first");
        }
        return sInstance;
    }

    public void setKConfig(KConfig kConfig) {
        this.kConfig = kConfig;
    }

    public void setLogger(KLog.KLogger logger) {
        this.logger = logger;
    }

    public void setHprofUploader(HprofUploader hprofUploader) {
        this.hprofUploader = hprofUploader;
    }

    public void setProgressListener(KOOMProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void manualTrigger() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dump();
            }
        }, "koom-dump").start();
    }

    private void dump() {
        String dir = kConfig != null && kConfig.getRootDir() != null ? kConfig.getRootDir()
                : application.getCacheDir().getAbsolutePath() + File.separator + "koom";
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".hprof");
        progress(KOOMProgressListener.Progress.HEAP_DUMP_START);
        try {
            // Unlike KOOM, which dumps from a forked copy of the process, this dump runs in the
            // app's own process, so Android suspends the app's threads until the whole hprof file
            // is written.
            Debug.dumpHprofData(file.getAbsolutePath());
        } catch (Exception e) {
            log("dump failed: " + e);
            progress(KOOMProgressListener.Progress.HEAP_DUMP_FAILED);
            return;
        }
        progress(KOOMProgressListener.Progress.HEAP_DUMPED);
        if (hprofUploader != null) {
            progress(KOOMProgressListener.Progress.REPORT_UPLOAD_START);
            hprofUploader.upload(file);
            if (hprofUploader.deleteWhenUploaded()) {
                file.delete();
            }
            progress(KOOMProgressListener.Progress.REPORT_UPLOAD_DONE);
        }
    }

    private void progress(KOOMProgressListener.Progress progress) {
        log("progress " + progress.name());
        KOOMProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private void log(String msg) {
        if (logger != null) {
            logger.i("KOOM", msg);
        }
    }
}
