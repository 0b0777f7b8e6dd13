/*
 * Mutable holder shared by all steps of one download task, together with one DownLoadHttpManager.
 * Because its fields are public and shared, a value set by one step is visible to the steps that
 * follow.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpManager;

import java.util.List;

/**
 * 下载任务各步之间传递的数据
 */
public class DataRepo {
    public DownLoadHttpManager mHttpManager;
    /** enter 接口给出的打点（metadata）地址 */
    public String getMetadataUrl;
    /** 历史二进制消息的资源地址 */
    public String historyBinaryMessageResourceUrl;
    public List<VideoQuestionEntity> mVideoQuestions;

    public DataRepo(DownLoadHttpManager httpManager) {
        this.mHttpManager = httpManager;
    }
}
