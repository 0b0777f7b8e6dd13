/*
 * Callbacks for the changed-plan list. The data side reports the chapter tasks together with a
 * StringBuilder of times, or a failure message. The view side shows that same pair and turns
 * loading on and off through a DataLoadEntity.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import java.util.List;

import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

public interface CourseChangePlanContract {

    interface ViewCallBack {
        void showChangePlanList(List<StudyChapterTaskEntity> data, StringBuilder timeList);

        void showLoading(DataLoadEntity dataLoadEntity);

        void hideLoading(DataLoadEntity dataLoadEntity);
    }

    interface DataCallBack {
        void onChangePlanSuccess(List<StudyChapterTaskEntity> data, StringBuilder timeList);

        void onChangePlanFailure(String msg);
    }
}
