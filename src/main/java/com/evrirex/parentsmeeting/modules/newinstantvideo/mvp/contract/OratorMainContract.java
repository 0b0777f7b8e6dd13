/*
 * Declares only a View callback interface. Through it the screen receives task lists with their
 * load-state entity, first and later pages of videos, treasure and magic-space state, the plan
 * topic, a video score, and the results of syncing and submitting Aqiu behaviour.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.HeadMagicState;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationScore;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTaskTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTasks;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTreasureInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideos;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorAqiuBehaviors;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * 小小演说家课程主页（旧版）：任务、视频列表、宝箱、评分与阿秋行为的回调
 */
public interface OratorMainContract {

    interface View {

        /**
         * Tasks arrive together with a DataLoadEntity, which is the same loading-state type that
         * HttpCallback can be built with.
         */
        void updateTasks(OrationTasks orationTasks, DataLoadEntity dataLoadEntity);

        void updateVideo(OrationVideos orationVideos);

        /**
         * Paging comes in pairs: updateVideo and refreshFail for a first page, and loadMoreVideo
         * and loadMoreFail for later pages.
         */
        void loadMoreVideo(OrationVideos orationVideos);

        void refreshFail(String msg);

        void loadMoreFail(String msg);

        void updateTreasureState(OrationTreasureInfo orationTreasureInfo);

        void updateMagicSpaceState(HeadMagicState headMagicState);

        void getPlanTopicSuccess(OrationTaskTopic task);

        void getPlanTopicFailure(String msg);

        void syncVideoScore(OrationScore oratorScore);

        void onSyncAqiuBehaviorSuccess(OratorAqiuBehaviors oratorAqiuBehaviors);

        void onSyncAqiuBehaviorFailure(String msg);

        /**
         * A successful submission reports back only the behaviour id, as a string.
         */
        void onSubmitAqiuBehaviorSuccess(String behaviorId);

        void onSubmitAqiuBehaviorFailure(String msg);
    }
}
