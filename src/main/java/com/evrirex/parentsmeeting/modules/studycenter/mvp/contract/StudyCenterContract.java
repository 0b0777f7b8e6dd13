/*
 * Single result callback for the study-center course list, with a StudyCenterResponse on success
 * or a message on failure.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

public interface StudyCenterContract {

    /**
     * 学习中心课程列表的结果；成功时 response 不为 null
     */
    interface DataCallBack {
        void onStudySuccess(StudyCenterResponse response);

        void onStudyFailure(String message);
    }
}
