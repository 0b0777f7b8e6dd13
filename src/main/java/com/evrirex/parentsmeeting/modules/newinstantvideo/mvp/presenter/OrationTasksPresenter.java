/*
 * Loads a course's recording task list and the topic of one task, and forwards each outcome to
 * OrationTasksContract.View. Both requests use an HttpCallback bound to the caller's
 * DataLoadEntity, and each view call is guarded by a getView() check, so a detached page gets no
 * call. Server errors (onPmError) and transport failures (onPmFailure) first run the HttpCallback
 * base handler via super. Both then end in the same view failure method, carrying either the
 * response's error message or the failure message.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import android.content.Context;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTask;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTaskTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTasks;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OrationTasksContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.HttpCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * 录制任务列表页的 Presenter：课程各讲的录制状态，以及一讲的录制话题
 */
public class OrationTasksPresenter extends OratorPresenter<OrationTasksContract.View> {

    public void refreshData(String stuCouId, String courseId, String stuId, DataLoadEntity dataLoadEntity) {
        OrationNetworkApi.getInstance((Context) getView()).getPlanTasks(stuCouId, courseId, stuId, new HttpCallback<OrationTasks>(dataLoadEntity) {
            @Override
            public void onPmSuccess(OrationTasks data) {
                if (getView() != null) {
                    getView().onRefreshSuccess(data);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // The base handler runs before the view is notified. Both failure paths end in
                // onRefreshFailure, so the view cannot tell a server error from a transport
                // failure.
                super.onPmError(responseEntity);
                if (getView() != null) {
                    getView().onRefreshFailure(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (getView() != null) {
                    getView().onRefreshFailure(msg);
                }
            }
        });
    }

    /**
     * task must be non-null, because its id is read before the request is sent. The callback keeps
     * that same task and pairs it with the fetched topic in OrationTaskTopic, so the view knows
     * which task the topic belongs to even when requests overlap.
     */
    public void getPlanTopic(String courseId, final OrationTask task, DataLoadEntity dataLoadEntity) {
        OrationNetworkApi.getInstance((Context) getView()).getPlanTopic(courseId, String.valueOf(task.getTaskId()), new HttpCallback<OrationTopic>(dataLoadEntity) {
            @Override
            public void onPmSuccess(OrationTopic data) {
                if (getView() != null) {
                    getView().getPlanTopicSuccess(new OrationTaskTopic(task, data));
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (getView() != null) {
                    getView().getPlanTopicFailure(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (getView() != null) {
                    getView().getPlanTopicFailure(msg);
                }
            }
        });
    }
}
