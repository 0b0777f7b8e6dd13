/*
 * View and data callbacks for a unit course list. The view side shows the UnitListEntity and
 * switches between loading, empty and error states through a DataLoadEntity. The data side reports
 * the list result and a separate rule id lookup, which carries a result code and a message.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

public interface StudyExcellentEnContract {

    interface ViewCallback {
        void showCourseList(UnitListEntity unitListEntity);

        void showLoading(DataLoadEntity dataLoadEntity);

        void hideLoading(DataLoadEntity dataLoadEntity);

        void showEmpty(DataLoadEntity dataLoadEntity);

        void showError(String e, DataLoadEntity dataLoadEntity);
    }

    interface DataCallback {
        void onCourseListSuccess(UnitListEntity unitListEntity);

        void onCourseListFailure(String msg);

        void onRuleIdSuccess(int result, String ruleId, String msg);

        void onRuleIdFailure();
    }
}
