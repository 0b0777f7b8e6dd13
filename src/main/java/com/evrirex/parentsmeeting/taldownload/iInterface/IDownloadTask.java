/*
 * Contract for one download thread. call yields an IDownloadTask through the Callable contract,
 * and the other methods let the owner stop, cancel, throttle and query the thread.
 */
package com.evrirex.parentsmeeting.taldownload.iInterface;

import java.util.concurrent.Callable;

/**
 * 单个下载线程
 */
public interface IDownloadTask extends Callable<IDownloadTask> {

    void destroy();

    boolean isDestroy();

    boolean isThreadComplete();

    void cancel();

    void breakTask();

    void stop();

    void setMaxSpeed(int rate);

    boolean isLive();

    boolean isBreak();

    boolean checkBlock();

    int getThreadId();

    String getThreadName();
}
