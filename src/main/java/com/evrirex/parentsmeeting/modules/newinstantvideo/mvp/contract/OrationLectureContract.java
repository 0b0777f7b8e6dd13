/*
 * View callbacks for the lecture page, in success and failure pairs: the topic, appended video
 * pages, and a refresh that carries the whole OrationVideos result. Appended pages come as
 * List<Object>, so rows of different item types can share one list.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideos;

import java.util.List;

/**
 * 讲堂页：关卡话题与同学的视频（第一页刷新整表，之后逐页追加）
 */
public interface OrationLectureContract {
    interface View {
        void onGetTopicSuccess(OrationTopic orationTopic);

        void onGetTopicFailure(String msg);

        void onGetVideoSuccess(List<Object> oratorVideoList);

        void onGetVideoFailure(String msg);

        void onRefreshVideoSuccess(OrationVideos oratorVideo);

        void onRefreshVideoFailure(String msg);
    }
}
