/*
 * View callbacks in success and failure pairs: a refresh that returns the whole OrationTasks
 * result, and a topic fetch for one plan that returns OrationTaskTopic.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTaskTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTasks;

/**
 * 录制任务列表页：任务列表与一讲的话题
 */
public interface OrationTasksContract {

    interface View {

        void onRefreshSuccess(OrationTasks task);

        void onRefreshFailure(String msg);

        void getPlanTopicSuccess(OrationTaskTopic data);

        void getPlanTopicFailure(String msg);
    }
}
