/*
 * Receives each message of a download task together with the task itself, so one listener can
 * serve several tasks.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.callback;

import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.task.IDownloadTask;

public interface TaskCallback {
    void callback(IDownloadTask task, YwDownloadMsg msg);
}
