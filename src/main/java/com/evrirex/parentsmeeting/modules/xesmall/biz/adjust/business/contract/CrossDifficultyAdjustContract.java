/*
 * Declares the two sides of the cross-difficulty target step: loading the target course list, and
 * loading the student's address with course info. Presenter calls pass request arguments as a
 * string map with a CourseHttpManager. Only the list request also receives a DataLoadEntity, and
 * only its failure carries a status code besides the message.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract;

import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustAimCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StuAdressEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseHttpManager;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.Map;

/**
 * 跨难度调课：目标课程列表和调课前的课程与地址
 */
public interface CrossDifficultyAdjustContract {

    interface View {
        void getChangeCourseListSuccess(AdjustAimCourseEntity adjustAimCourseEntity);
        void getChangeCourseListFailure(int statusCode, String error);
        void getStuAddressAndCourseInfoSuccess(StuAdressEntity stuAdressEntity);
        void getStuAddressAndCourseInfoFailure(String error);
    }

    interface Presenter {
        void getChangeCourseList(CourseHttpManager httpManager, Map<String, String> args, DataLoadEntity dataLoadEntity);
        void getStuAddressAndCourseInfo(CourseHttpManager httpManager, Map<String, String> args);
    }
}
