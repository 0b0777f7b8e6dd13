/*
 * Task result callback: a full StudyTaskResponse, a single StudyDetailInfo for one task, or a
 * failure message.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskResponse;

public interface StudyTaskContract {

    interface DataCallBack {
        void onTaskSuccess(StudyTaskResponse response);

        void onSingleTaskSuccess(StudyDetailInfo response);

        void onTaskFailure(String message);
    }
}
