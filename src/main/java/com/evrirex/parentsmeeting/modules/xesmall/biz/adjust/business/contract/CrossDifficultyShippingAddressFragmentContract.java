/*
 * Declares the two sides of the final cross-difficulty submission: the presenter sends a parameter
 * map with a DataLoadEntity through a CourseHttpManager and reports either a result entity or a
 * message.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract;

import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseHttpManager;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.Map;

/**
 * 跨难度调课：确认地址后提交调课
 */
public interface CrossDifficultyShippingAddressFragmentContract {

    interface View {
        void getAdjustCourseSuccessResult(AdjustCourseResultEntity entity);
        void getAdjustCourseFailResult(String msg);
    }

    interface Presenter {
        void requestAdjustCourse(CourseHttpManager httpManager, Map<String, String> params, DataLoadEntity dataLoadEntity);
    }
}
