/*
 * Parameter bundle of public fields filled by a caller and read to build one download thread. It
 * holds references only and checks nothing, so each field is null or zero until set.
 */
package com.evrirex.parentsmeeting.taldownload.http;

import android.os.Handler;

import com.evrirex.parentsmeeting.taldownload.queue.thread.DTaskRecord;
import com.evrirex.parentsmeeting.taldownload.queue.thread.DThreadRecord;
import com.evrirex.parentsmeeting.taldownload.task.TalDownloadTask;

/**
 * 创建 HttpDownTaskCallable 所需的参数
 */
public class HttpDownTaskConfig {
    public TalDownloadTask mDownloadTask;
    public HttpTaskOption mTaskOption;
    public DThreadRecord mThreadRecord;
    public DTaskRecord mTaskRecord;
    public Handler mStateHandler;
    public int maxSpeed;
}
