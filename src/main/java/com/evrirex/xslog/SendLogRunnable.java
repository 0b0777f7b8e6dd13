/*
 * Upload task: XsLog.s assigns a file, then run passes it to sendLog.
 */
package com.evrirex.xslog;

import java.io.File;

/**
 * 上传一个日志文件，由 XsLog.s 在后台线程运行
 */
public abstract class SendLogRunnable implements Runnable {
    private File logFile;

    /**
     * Package-private, so only XsLog can assign the file.
     */
    void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    @Override
    public void run() {
        sendLog(logFile);
    }

    public abstract void sendLog(File logFile);
}
