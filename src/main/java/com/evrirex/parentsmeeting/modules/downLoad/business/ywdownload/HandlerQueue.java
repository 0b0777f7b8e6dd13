/*
 * Runs a chain of handlers for one download task, beginning with the first handler. Each handler
 * callback records which handler sent it and the latest message, then forwards the message with
 * the task to the task callback. cancel acts on whichever handler reported last, and the state
 * reads INIT until any message arrives.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload;

import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.callback.HandlerCallback;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.callback.TaskCallback;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler.IHandler;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.task.IDownloadTask;

public class HandlerQueue {

    private IDownloadTask mDownloadTask;

    private IHandler mCurrentHandler;

    private IHandler mFirstHandler;

    private YwDownloadMsg mDownloadMsg;

    /**
     * 调用接口作为入口
     * @param downloadTask
     * @param firstHandler
     */
    public HandlerQueue(IDownloadTask downloadTask,IHandler firstHandler){
        this.mDownloadTask = downloadTask;
        mFirstHandler = firstHandler;
        mCurrentHandler = mFirstHandler;
    }

    public void start(final TaskCallback callback){

        mFirstHandler.start(new HandlerCallback() {
            @Override
            public void callback(IHandler handler, YwDownloadMsg msg) {
                // Tracking the handler that sent the message lets cancel reach the active stage
                // rather than only the first handler.
                mCurrentHandler = handler;
                mDownloadMsg = msg;
                callback.callback(mDownloadTask,msg);
            }
        });

    }

    public void cancel(){
        if(mCurrentHandler!=null){
            mCurrentHandler.cancel();
        }
    }

    public YwDownloadMsg.DownloadState getDownloadState(){
        if(mDownloadMsg!=null){
            return mDownloadMsg.downloadState;
        }
        // No message has been received yet, so the download is reported as INIT.
        return YwDownloadMsg.DownloadState.INIT;
    }

}
