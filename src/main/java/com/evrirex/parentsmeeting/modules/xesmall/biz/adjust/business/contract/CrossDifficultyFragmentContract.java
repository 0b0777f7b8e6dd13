/*
 * Declares the two sides of the cross-difficulty entry step: a paged list of the student's
 * changeable courses, and the change options for one student course. Only the paged list request
 * receives a DataLoadEntity, and only its failure carries an error code.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract;

import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseOptionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.CrossDifficultyCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseHttpManager;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * 跨难度调课：学员可调的课程和某课程可换的方式
 */
public interface CrossDifficultyFragmentContract {

    interface View {
        void getStuChangeCourseListSuccess(CrossDifficultyCourseEntity crossDifficultyCourseEntity);
        void getStuChangeCourseListFailure(int errorCode, String errorMessage);
        void getChangeCourseTypeSuccess(AdjustCourseOptionEntity adjustCourseOptionEntity);
        void getChangeCourseTypeFailure(String errorMessage);
    }

    interface Presenter {
        void getStuChangeCourseList(CourseHttpManager httpManager, int page, DataLoadEntity dataLoadEntity);
        void getChangeCourseType(CourseHttpManager httpManager, String stuCouId);
    }
}
