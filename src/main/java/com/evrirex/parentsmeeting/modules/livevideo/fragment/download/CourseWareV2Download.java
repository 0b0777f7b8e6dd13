package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

/**
 * 课件下载
 */

public interface CourseWareV2Download {
    /**
     * 下载结束
     */
     void courseWareV2DownloadFinish();
}
