/*
 * Download task for one big-class live replay lesson. It reuses YwDownloadTask but inserts a
 * history-binary-message step between the metadata step and the file step, so the steps run as
 * enter, metadata, history messages, then the video file.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.task;

import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownloadManager;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.callback.TaskCallback;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler.IHandler;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler.PostEnterHandler;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler.PostHisBinaryMsgHandler;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler.PostMetaDataHandler;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpManager;

/**
 * 大班直播回放一讲的下载任务：enter、打点信息、历史二进制消息（回放里的白板等），然后是视频文件
 */
public class BigLiveDownloadTask extends YwDownloadTask {

    public BigLiveDownloadTask(VideoSection section, DownLoadHttpManager httpManager, DownloadManager manager, TaskCallback callback) {
        super(section, httpManager, manager, callback);
    }

    @Override
    protected IHandler createHandlers() {
        // The chain is built back to front so that each step can receive its successor. Arguments
        // are max then min, giving enter 0–20, metadata 20–30, history messages 30–40 and file
        // 40–100. The head step is returned.
        FileStep fileStep = new FileStep(mSection, mDataRepo, 100, 40, mManager);
        PostHisBinaryMsgHandler hisBinaryMsg = new PostHisBinaryMsgHandler(mSection, mDataRepo, 40, 30, fileStep);
        PostMetaDataHandler metaData = new PostMetaDataHandler(mSection, mDataRepo, 30, 20, hisBinaryMsg);
        return new PostEnterHandler(mSection, mDataRepo, 20, 0, metaData);
    }
}
