/*
 * Turns each study-center operation into an HTTP POST. A method builds a fresh HttpRequestParams,
 * copies values from its arguments or a request entity into named body parameters, and passes them
 * to one shared BaseHttpBusiness together with an endpoint and the caller's HttpCallBack. Results
 * come back only through that callback. Some methods take the endpoint URL from the caller, while
 * others fix it from ApiEndPoint or StudyCenterConfig. Two schedule queries read the student id
 * from the UserBll singleton, and download hands back the okhttp Call it gets from the HTTP
 * manager.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.data.remote;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AQGetEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AQSubmitEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.TaskFilterReqEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.TaskReqEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CardRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfoRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TaskInfoRequest;

import java.util.Map;

import okhttp3.Call;

/**
 * Instances keep only the context and the HTTP manager; each method builds its parameters in a
 * local object, so nothing from one request carries into the next.
 */
public class ApiHelper {

    /**
     * Set once in the constructor and used by every request method and by download, so replacing
     * it changes the transport for all of them together.
     */
    private BaseHttpBusiness mHttpManager;
    private Context mContext;

    /**
     * The context goes to a new BaseHttpBusiness, so each ApiHelper owns its own HTTP manager
     * rather than receiving one from outside.
     */
    public ApiHelper(Context context) {
        mContext = context;
        //自己新建一个http请求
        mHttpManager = new BaseHttpBusiness(context);
    }

    /**
     * Sends date, num, type and direction. The caller supplies the URL, so this body shape can be
     * posted to whatever endpoint is passed in.
     */
    public void getTaskInfo(String url, HttpCallBack httpCallBack, TaskInfoRequest request) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("date", request.getDate());
        httpRequestParams.addBodyParam("num", request.getNum());
        httpRequestParams.addBodyParam("type", request.getType());
        httpRequestParams.addBodyParam("direction", request.getDirection());
        mHttpManager.sendPost(url, httpRequestParams, httpCallBack);
    }

    /**
     * Reads a different set of fields from the same TaskInfoRequest type, so the fields that
     * getTaskInfo sends are not included here.
     */
    public void getSingleTask(String url, HttpCallBack httpCallBack, TaskInfoRequest request) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("courseType", request.getCourseType());
        httpRequestParams.addBodyParam("planId", request.getPlanId());
        httpRequestParams.addBodyParam("stuCouId", request.getStuCouId());
        mHttpManager.sendPost(url, httpRequestParams, httpCallBack);
    }

    /**
     * Posts with no body parameters, so the server's answer depends only on the URL the caller
     * passes.
     */
    public void getCourseConfig(String url, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        mHttpManager.sendPost(url, httpRequestParams, httpCallBack);
    }

    /**
     * Only zone, position, subjectId and couStatus are sent. Other CourseInfoRequest fields, such
     * as couType or gradeId, are ignored here, unlike in getStuCourseList.
     */
    public void getCourseInfo(String url, HttpCallBack httpCallBack, CourseInfoRequest request) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("zone", request.getZone());
        httpRequestParams.addBodyParam("position", request.getPosition());
        httpRequestParams.addBodyParam("subjectId", request.getSubjectId());
        httpRequestParams.addBodyParam("couStatus", request.getCouStatus()); //1课程正在学习(有教室) 3课程还未开始(没有教室)
        mHttpManager.sendPost(url, httpRequestParams, httpCallBack);
    }

    public void getStuCourseList(String url, CourseInfoRequest request, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // couType is the only field converted with String.valueOf; the remaining values go in
        // exactly as their getters return them.
        httpRequestParams.addBodyParam("couType", String.valueOf(request.getCouType()));
        httpRequestParams.addBodyParam("couStatus", request.getCouStatus());
        httpRequestParams.addBodyParam("subjectId", request.getSubjectId());
        httpRequestParams.addBodyParam("zone", request.getZone());
        httpRequestParams.addBodyParam("position", request.getPosition());
        httpRequestParams.addBodyParam("gradeId", request.getGradeId());
        httpRequestParams.addBodyParam("lastStuCouId", request.getLastStuCouId());
        httpRequestParams.addBodyParam("lastCouType", request.getLastCouType());
        mHttpManager.sendPost(url, httpRequestParams, callBack);
    }

    /**
     * 获取入口配置
     *
     * @param httpCallBack
     */
    public void getEntryConfig(HttpCallBack httpCallBack) {
        // The endpoint is fixed from ApiEndPoint and there are no parameters, so callers choose
        // nothing but the callback.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENTRY_CONFIG, httpRequestParams, httpCallBack);
    }

    /**
     * 加油
     *
     * @param url
     * @param httpCallBack
     * @param stuId
     * @param stuCouId
     * @param courseId
     */
    public void getEncourageAdd(String url, HttpCallBack httpCallBack, String stuId, String stuCouId, String courseId, EncourageBean encourageBean) {
        // stuId, stuCouId and courseId come from plain arguments, while the plan fields come from
        // the EncourageBean, so encourageBean must be non-null or the getters throw before
        // anything is sent.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("courseId", courseId);
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        httpRequestParams.addBodyParam("planId", encourageBean.getPlanId());
        // Concatenating with "" turns each bean value into text; a planIndex of 3 is sent as "3",
        // and a null object value would be sent as the literal text "null".
        httpRequestParams.addBodyParam("planIndex", "" + encourageBean.getPlanIndex());
        httpRequestParams.addBodyParam("status", "" + encourageBean.getStatus());
        httpRequestParams.addBodyParam("sign", "" + encourageBean.getSign());
        httpRequestParams.addBodyParam("classId", "" + encourageBean.getClassId());
        mHttpManager.sendPost(url, httpRequestParams, httpCallBack);
    }

    /*
     *加油列表
     * */
    public void getEncourageList(String url, HttpCallBack httpCallBack, String stuId, String stuCouId, String courseId, String type) {
        // All four values are plain string arguments and no bean is read, so the body depends only
        // on what the caller passes.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        httpRequestParams.addBodyParam("courseId", courseId);
        httpRequestParams.addBodyParam("type", type);
        mHttpManager.sendPost(url, httpRequestParams, httpCallBack);
    }

    /**
     * Sends only stuCouId and type. The methods below also add planId for a single plan.
     */
    public void getPlanList(String url, HttpCallBack httpCallBack, PlanRequest request) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuCouId", request.getStuCouId());
        httpRequestParams.addBodyParam("type", request.getType());
        mHttpManager.sendPost(url, httpRequestParams, httpCallBack);
    }

    /**
     * getMetadataDetial and getPlanSingle build this same three-field body (planId, stuCouId,
     * type), so the three calls differ only in the URL the caller supplies.
     */
    public void getPlanDetial(String url, HttpCallBack httpCallBack, PlanRequest request) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("planId", request.getPlanId());
        httpRequestParams.addBodyParam("stuCouId", request.getStuCouId());
        httpRequestParams.addBodyParam("type", request.getType());
        mHttpManager.sendPost(url, httpRequestParams, httpCallBack);
    }

    /**
     * page is converted with String.valueOf, so a page of 2 is sent as "2". The other fields are
     * passed as returned by the entity.
     */
    public void getUnfinishedTask(String url, HttpCallBack httpCallBack, TaskFilterReqEntity entity) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("page", String.valueOf(entity.getPage()));
        httpRequestParams.addBodyParam("planId", entity.getPlanId());
        httpRequestParams.addBodyParam("stuCouId", entity.getStuCouId());
        httpRequestParams.addBodyParam("courseId", entity.getCourseId());
        httpRequestParams.addBodyParam("type", entity.getType());
        mHttpManager.sendPost(url, httpRequestParams, httpCallBack);
    }

    /**
     * Unlike getUnfinishedTask, this sends catalogId and taskType and has no page field, since it
     * targets one task instead of a paged list.
     */
    public void getUnfinishedSingleTask(String url, HttpCallBack httpCallBack, TaskReqEntity entity) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("planId", entity.getPlanId());
        httpRequestParams.addBodyParam("stuCouId", entity.getStuCouId());
        httpRequestParams.addBodyParam("type", entity.getType());
        httpRequestParams.addBodyParam("courseId", entity.getCourseId());
        httpRequestParams.addBodyParam("catalogId", entity.getCatalogId());
        httpRequestParams.addBodyParam("taskType", entity.getTaskType());
        mHttpManager.sendPost(url, httpRequestParams, httpCallBack);
    }

    public void getMetadataDetial(String url, HttpCallBack httpCallBack, PlanRequest request) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("planId", request.getPlanId());
        httpRequestParams.addBodyParam("stuCouId", request.getStuCouId());
        httpRequestParams.addBodyParam("type", request.getType());
        mHttpManager.sendPost(url, httpRequestParams, httpCallBack);
    }

    public void getPlanSingle(String url, HttpCallBack httpCallBack, PlanRequest request) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("planId", request.getPlanId());
        httpRequestParams.addBodyParam("stuCouId", request.getStuCouId());
        httpRequestParams.addBodyParam("type", request.getType());
        mHttpManager.sendPost(url, httpRequestParams, httpCallBack);
    }

    /**
     * stuId is read from the logged-in user at call time. UserBll must already hold user info,
     * because getMyUserInfoEntity's result is dereferenced directly.
     */
    public void getCourseDateForMonth(String month, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        requestParams.addBodyParam("month", month);
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_SCHEDULE_COURSE_DAY, requestParams, callBack);

    }

    /**
     * Same student-id lookup as getCourseDateForMonth, so the same precondition on UserBll
     * applies. Here a single date replaces the month.
     */
    public void getCoursePlanByDate(String date, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        requestParams.addBodyParam("date", date);
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_SCHEDULE_DAY_PLAN, requestParams, callBack);

    }


    /**
     * 优秀作品列表
     *
     * @param stuCouId
     * @param callBack
     */
    public void getExcellentEnList(String stuCouId, HttpCallBack callBack) {
        // The fixed endpoint takes only stuCouId. Which course the list belongs to is decided
        // entirely by that id.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuCouId", stuCouId);
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_EXCELLENT_EG_LIST, requestParams, callBack);
    }

    /**
     * 课程转换的类型列表
     *
     * @param stuCouId
     * @param callBack
     */
    public void getCourseChangePlanList(String stuCouId, HttpCallBack callBack) {
        // Like getExcellentEnList, the only input is stuCouId; only the ApiEndPoint constant
        // differs.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuCouId", stuCouId);

        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_CHANGE_PLAN_LIST, requestParams, callBack);
    }

    /**
     * The parameter set is not fixed here: each map entry becomes one body parameter under the
     * same key, so the caller owns the whole request shape.
     */
    public void checkAcrossStuCourse(Map<String, String> list, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Entries are added in the map's key iteration order. An empty map posts no parameters,
        // and a null map throws before anything is sent.
        for (String key : list.keySet()) {
            requestParams.addBodyParam(key, list.get(key));
        }
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CHECK_ACROSSSTU_COURSE, requestParams, callBack);

    }

    /**
     * planId and stuCouId are passed through unchanged to the fixed teacher-note endpoint.
     */
    public void getTeacherNote(String planId, String stuCouId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("planId", planId);
        requestParams.addBodyParam("stuCouId", stuCouId);
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_TEACHER_NOTE, requestParams, callBack);
    }

    /**
     * Posts no parameters to a fixed endpoint, so the call carries nothing but whatever the HTTP
     * manager attaches itself.
     */
    public void noticeLiveRadio(HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_CLASS_BELL, requestParams, callBack);
    }

    /**
     * Unlike the other methods, this returns the okhttp Call, so the caller can keep a handle, for
     * example to cancel it. Progress and completion are reported to downloadCallBack.
     */
    public Call download(String url, String targetFilePath, final DownloadCallBack downloadCallBack) {
        return mHttpManager.download(url, targetFilePath, downloadCallBack);
    }

    /**
     * 是否允许切换成绩测试卷
     *
     * @param stuCouId
     * @param callBack
     */
    public void getChangeCourseType(String stuCouId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // stuCouId is already a String, so String.valueOf returns the same text, or the
        // four-character text "null" when stuCouId is null.
        httpRequestParams.addBodyParam("stuCouId", String.valueOf(stuCouId));
        // This endpoint comes from StudyCenterConfig rather than ApiEndPoint, so changing the
        // ApiEndPoint constants does not affect this call.
        mHttpManager.sendPost(StudyCenterConfig.URL_GET_CHANGE_COURSE_TYPE, httpRequestParams, callBack);
    }

    /**
     * All five identifiers are passed through unchanged to the fixed pre-class endpoint, and
     * counselorId appears in no other request here.
     */
    public void getPreClassPlan(String planId, String stuCouId, String type, String counselorId, String courseId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("planId", planId);
        requestParams.addBodyParam("stuCouId", stuCouId);
        requestParams.addBodyParam("type", type);
        requestParams.addBodyParam("counselorId", counselorId);
        requestParams.addBodyParam("courseId", courseId);
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_PRE_CLASS, requestParams, callBack);
    }

    /**
     * 主科隐藏与恢复
     * <p>
     * op:操作类型(隐藏/恢复)
     * stuCouId:学生课程id
     * couType:课程类型
     */
    public void hideAndRestore(String op, String stuCouId, String couType, HttpCallBack callBack) {
        // op, stuCouId and couType go out unchanged, so the same endpoint handles both directions
        // and the server relies on op to tell hiding from restoring.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("op", op);
        requestParams.addBodyParam("stuCouId", stuCouId);
        requestParams.addBodyParam("couType", couType);
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_HIDE_RESTORE, requestParams, callBack);
    }

    /**
     * Eight fields are copied from the AQGetEntity. planId, stuCouId and catalogId are also the
     * ones submitAQPractice sends back later.
     */
    public void getAQPractice(AQGetEntity mEntity, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("mcubeId", mEntity.getMcubeId());
        requestParams.addBodyParam("planId", mEntity.getPlanId());
        requestParams.addBodyParam("stuCouId", mEntity.getStuCouId());
        requestParams.addBodyParam("catalogId", mEntity.getCatalogId());
        requestParams.addBodyParam("classId", mEntity.getClassId());
        requestParams.addBodyParam("courseId", mEntity.getCourseId());
        requestParams.addBodyParam("gradeId", mEntity.getGradeId());
        requestParams.addBodyParam("subjectId", mEntity.getSubjectId());
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_GET_AQ_PRACTICE, requestParams, callBack);
    }

    /**
     * spendTime and json are passed exactly as the entity returns them, and json travels as a
     * single body parameter beside the game identifiers.
     */
    public void submitAQPractice(AQSubmitEntity mEntity, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("gameId", mEntity.getGameId());
        requestParams.addBodyParam("planId", mEntity.getPlanId());
        requestParams.addBodyParam("gameResourceId", mEntity.getGameResourceId());
        requestParams.addBodyParam("stuCouId", mEntity.getStuCouId());
        requestParams.addBodyParam("catalogId", mEntity.getCatalogId());
        requestParams.addBodyParam("spendTime", mEntity.getSpendTime());
        requestParams.addBodyParam("json", mEntity.getJson());
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_SUBMIT_AQ_PRACTICE, requestParams, callBack);
    }

    /**
     * Sends stuCouId, planId and catalogId from the CardRequest to a fixed endpoint.
     */
    public void submitCardClick(CardRequest cardRequest,HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuCouId",cardRequest.getStuCouId());
        requestParams.addBodyParam("planId",cardRequest.getPlanId());
        requestParams.addBodyParam("catalogId",cardRequest.getCatalogId());
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_GET_CARD, requestParams, callBack);
    }

    /**
     * Another parameterless fetch, separate from getEntryConfig and getCourseConfig. Only the
     * ApiEndPoint constant tells them apart.
     */
    public void getConfig(HttpCallBack callBack){
        HttpRequestParams requestParams = new HttpRequestParams();
        mHttpManager.sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_GET_CONFIG, requestParams, callBack);
    }
}
