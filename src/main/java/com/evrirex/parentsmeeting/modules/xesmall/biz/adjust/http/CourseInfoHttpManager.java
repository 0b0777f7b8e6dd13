/*
 * Builds and sends the same-outline class change, schedule (plan) change and group change
 * requests. Each method puts its arguments into an HttpRequestParams body under fixed key names
 * and POSTs it to one StudyCenterConfig URL, leaving response handling to the caller's
 * HttpCallBack. The flows share stuCouId: class listing, then check, then submit; plan list, then
 * per-plan check and alternatives, then check and submit with an old and new plan id.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;

/**
 * 同大纲调课和调整课表的请求：可调的班级（按时间、时段筛选）、调班检查与提交，
 * 学员的课次、某课次可换的课次、换课次检查与提交；同课程换班组的可选班组与提交
 */
public class CourseInfoHttpManager extends BaseHttpBusiness {

    public CourseInfoHttpManager(Context context) {
        super(context);
    }

    /**
     * timeId and periodId are the time and time-slot filters for the class list and are always
     * sent.
     */
    public void getAdjustCourseData(String stuCouId, String timeId, String periodId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("timeId", timeId);
        params.addBodyParam("periodId", periodId);
        sendPost(StudyCenterConfig.URL_SAME_OUTLINE_ADJUST_COURSE_DATA, params, callBack);
    }

    /**
     * The check sends groupId and classId, while requestAdjustCourse sends newCourseId and
     * newClassId, so the two calls need different id pairs.
     */
    public void checkSaveChangeStuCourse(String stuCouId, String groupId, String classId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("groupId", groupId);
        params.addBodyParam("classId", classId);
        sendPost(StudyCenterConfig.URL_SAME_OUTLINE_CHECK_SAVE_CHANGE_STU_COURSE, params, callBack);
    }

    public void requestAdjustCourse(String stuCouId, String newCourseId, String newClassId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("newCourseId", newCourseId);
        params.addBodyParam("newClassId", newClassId);
        sendPost(StudyCenterConfig.URL_SAME_OUTLINE_REQUEST_CHANGE_COURSE, params, callBack);
    }

    public void getAdjustCourseInfo(String courseId, String stuCouId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("stuCouId", stuCouId);
        sendPost(StudyCenterConfig.URL_STUDY_CENTER_ADJUST_COURSE_INFO, params, callBack);
    }

    /**
     * Group change: the old and new group are both sent so the request names the move explicitly.
     */
    public void changeStuCourse(String stuCouId, String oldGroupId, String newGroupId, String newClassId, String captureId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("oldGroupId", oldGroupId);
        params.addBodyParam("newGroupId", newGroupId);
        params.addBodyParam("newClassId", newClassId);
        // captureId is the only optional parameter here; when it is null the key is left out of
        // the body entirely.
        if (captureId != null) {
            params.addBodyParam("captureId", captureId);
        }
        sendPost(StudyCenterConfig.URL_STUDY_CENTER_ADJUST_COURSE, params, callBack);
    }

    public void getCourseChangePlanList(String stuCouId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        sendPost(StudyCenterConfig.URL_STUDY_CENTER_COURSE_CHANGE_PLAN_LIST, params, callBack);
    }

    /**
     * Checks whether one plan (lesson) of this course may be changed before alternatives are
     * fetched.
     */
    public void isChangeStuPlan(String stuCouId, String planId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("planId", planId);
        sendPost(StudyCenterConfig.URL_STUDY_CENTER_IS_CHANGE_STU_PLAN, params, callBack);
    }

    /**
     * Takes the same stuCouId and planId as isChangeStuPlan, returning the plans that this one can
     * be swapped for.
     */
    public void getAlternativePlanList(String stuCouId, String planId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("planId", planId);
        sendPost(StudyCenterConfig.URL_STUDY_CENTER_ALTERNATIVE_PLAN_LIST, params, callBack);
    }

    /**
     * Check and final request take the same stuCouId, oldPlanId and newPlanId, so the pair chosen
     * from the alternatives can be passed to both unchanged.
     */
    public void checkSaveChangeStuPlan(String stuCouId, String oldPlanId, String newPlanId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("oldPlanId", oldPlanId);
        params.addBodyParam("newPlanId", newPlanId);
        sendPost(StudyCenterConfig.URL_STUDY_CENTER_CHECK_SAVE_CHANGE_STU_PLAN, params, callBack);
    }

    public void requestChangeCoursePlan(String stuCouId, String oldPlanId, String newPlanId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("oldPlanId", oldPlanId);
        params.addBodyParam("newPlanId", newPlanId);
        sendPost(StudyCenterConfig.URL_STUDY_CENTER_REQUEST_CHANGE_PLAN, params, callBack);
    }
}
