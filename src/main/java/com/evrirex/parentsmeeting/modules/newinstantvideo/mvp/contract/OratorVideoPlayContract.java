/*
 * Declares only the playback screen's callbacks. Each operation has a success and a failure
 * method, except the thumb count, which has only success. The download also has a progress
 * callback, and its failure method takes no arguments.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationScore;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideoInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorVideoLike;

/**
 * 播放页：视频详情、点赞、评分、举报、下载与删除
 */
public interface OratorVideoPlayContract {
    interface View {
        /**
         * On success the caller receives the local path of the downloaded file.
         */
        void onDownloadVideoSuccess(String path);

        void onDownloadVideoFailure();

        void onDownloadProgress(int progress);

        void onDeleteVideoSuccess(String message);

        void onDeleteVideoFailure(String message);

        void onGiveThumbSuccess(String message);

        void onGiveThumbFailure(String message);

        void onMarkVideoSuccess(String message);

        void onMarkVideoFailure(String message);

        /**
         * The fetched score arrives as an OrationScore, the same type the main screen's
         * syncVideoScore takes.
         */
        void onGetMarkSuccess(OrationScore data);

        void onGetMarkFailure(String message);

        void onInformSuccess(String message);

        void onInformFailure(String message);

        void onGetThumbNumSuccess(OratorVideoLike oratorVideoLike);

        void onGetVideoDetailSuccess(OrationVideoInfo videoInfo);

        void onGetVideoDetailFailure(String message);
    }
}
