/*
 * Wraps each study-center network request made through ApiHelper in an anonymous HttpCallBack that
 * turns the raw ResponseEntity into a typed result and hands it to a screen-specific callback
 * interface. Most methods follow one path: check the callback, start the request with an
 * ApiEndPoint constant, parse the JSON body with the shared fromJson helper on success, and map
 * parse errors, transport failures (onPmFailure) and server errors (onPmError) to the callback's
 * failure method, often also logging through LogDot. One lazily created instance is shared
 * process-wide, and the static addRef counter gates getLiveNotice across all callers. The two
 * configuration loaders can also drive a DataLoadManager loading view.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.data;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AQGetEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AQSubmitEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.PreClassPlanEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyConfigEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.TaskFilterReqEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.TaskReqEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListEntity;
import com.evrirex.parentsmeeting.modules.studycenter.http.CourseInfoHttpResponseParser;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.AQPracticeContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.CourseChangePlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.CourseConfigContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.CourseInfoContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.EncourageContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.GetCardContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.IEncourageListBack;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.MetadataDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyCenterContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyExcellentEnContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyScheduleContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyTaskContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.UnfinishedContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.local.PreferenceHelper;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.remote.ApiEndPoint;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.remote.ApiHelper;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AQPracticeBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CardRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseConfigResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfoReponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfoRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EntryConfigsBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.LiveNoticeEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.MetadataDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleCourseResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleDateResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SubmitResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TaskInfoRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.UnfinishedTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.IRequestCallback;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.LiveNoticeCallBack;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.LogDot;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Single access point obtained through getInstance. Apart from the static fields, it keeps no
 * per-request state, so one instance serves every screen. Each result arrives later through the
 * callback passed to the method, not as a return value.
 */
public class DataManager {

    /**
     * Issues every HTTP request in this class. It is built once in the constructor from the
     * context supplied by ContextUtil.
     */
    private ApiHelper mApiHelper;
    private PreferenceHelper mPreferenceHelper;

    /**
     * volatile, so a thread that sees a non-null INSTANCE in the unlocked check of getInstance
     * also sees the fully constructed object.
     */
    private volatile static DataManager INSTANCE;
    public static boolean isLiveNoticeShow;
    /**
     * Shared guard for getLiveNotice: while it is above zero, new calls return without sending a
     * request. It is public and static, so code outside this class can also change it.
     */
    public static int addRef;

    /**
     * Private, so instances come only from getInstance. ContextUtil must already hold a context on
     * the first call, because ApiHelper is built from it here.
     */
    private DataManager() {
        mApiHelper = new ApiHelper(ContextUtil.getContext());
        mPreferenceHelper = new PreferenceHelper();
    }

    /**
     * Double-checked locking. The outer check skips synchronization once the instance exists. The
     * inner check, inside the lock, stops two threads that both saw null from each building a
     * manager.
     */
    public static DataManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DataManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Loads the task list. The callback is checked before the request starts, so a null callback
     * throws NullPointerException on the caller's thread and nothing is sent.
     */
    public void getTaskInfo(final StudyTaskContract.DataCallBack callback, TaskInfoRequest request) {
        checkNotNull(callback);
        mApiHelper.getTaskInfo(ApiEndPoint.ENDPOINT_STUDY_CENTER_TASK_LIST, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                // This placeholder is replaced by the parse result; on a parse error the method
                // returns before using it.
                StudyTaskResponse response = new StudyTaskResponse();
                try {
                    // Only JsonParseException is caught here, which covers malformed JSON from
                    // Gson. Other exceptions, such as a NullPointerException from a missing body
                    // in fromJson, leave onPmSuccess through its throws clause without any
                    // callback method being called here.
                    response = fromJson(StudyTaskResponse.class, entity);
                } catch (JsonParseException e) {
                    callback.onTaskFailure(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_TASK_LIST + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callback.onTaskSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Transport failures are forwarded without a LogDot entry, unlike the parse-error
                // path above.
                callback.onTaskFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callback.onTaskFailure(responseEntity.getErrorMsg());
            }
        }, request);
    }

    /**
     * Same flow as getTaskInfo but for one task. The result goes to onSingleTaskSuccess, all three
     * failure paths share onTaskFailure, and every failure is also logged with the endpoint
     * prefixed.
     */
    public void getSingleTask(final StudyTaskContract.DataCallBack callback, TaskInfoRequest request) {
        checkNotNull(callback);
        mApiHelper.getSingleTask(ApiEndPoint.ENDPOINT_STUDY_CENTER_TASK_SINGLE, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                StudyDetailInfo response = new StudyDetailInfo();
                try {
                    response = fromJson(StudyDetailInfo.class, entity);
                } catch (JsonParseException e) {
                    callback.onTaskFailure(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_TASK_SINGLE + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callback.onSingleTaskSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callback.onTaskFailure(msg);
                LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_TASK_SINGLE + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callback.onTaskFailure(responseEntity.getErrorMsg());
                LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_TASK_SINGLE + responseEntity.getErrorMsg());
            }
        }, request);
    }

    /**
     * Loads the plan list and fills in missing course ids on its items before delivering it.
     */
    public void getPlanList(PlanRequest request, final PlanContract.DataCallBack callBack) {
        checkNotNull(callBack);
        mApiHelper.getPlanList(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_LIST, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                PlanResponse response = new PlanResponse();
                // This try catches any Exception, not only parse errors. A failure in the
                // course-id fill-in below is therefore also reported through onPlanFailure and
                // logged.
                try {
                    response = fromJson(PlanResponse.class, entity);
                    // A null parse result is reported as a data error rather than handed to
                    // onPlanSuccess.
                    if (response == null) {
                        callBack.onPlanFailure("数据异常");
                        return;
                    }
                    if (response.getList() != null) {
                        for (PlanDetailInfo info : response.getList()) {
                            // An item whose courseId is null or empty takes the response's current
                            // course id. With curCourseId "42", every blank item ends up with
                            // "42", and items that already have an id keep theirs. If
                            // getCourseInfo returns null while a blank item exists, the
                            // NullPointerException lands in the catch below.
                            if (TextUtils.isEmpty(info.getCourseId())) {
                                info.setCourseId(response.getCourseInfo().getCurCourseId());
                            }
                        }
                    }
                } catch (Exception e) {
                    callBack.onPlanFailure(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_LIST + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callBack.onPlanSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onPlanFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onPlanFailure(responseEntity.getErrorMsg());
            }
        }, request);
    }

    /**
     * Loads encouragement entries. The three ids and source are passed unchanged to ApiHelper
     * after the callback argument.
     */
    public void getEncourageList(String planId, String planDetailId, String stuTaskId, String source, final IEncourageListBack.DataCallBack callBack) {
        checkNotNull(callBack);
        mApiHelper.getEncourageList(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENCOURAGE_LIST, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                // A missing entity and a missing body are both reported before parsing, so the
                // Gson call below always has text to work on.
                if (entity == null || entity.getJsonObject() == null) {
                    callBack.onEncourageFail("数据异常");
                    return;
                }
                List<EncourageBean> list;
                try {
                    Gson gson = new Gson();
                    // The body is read as a JSON array of EncourageBean through a TypeToken,
                    // because a plain Class object cannot express the generic List type. Any
                    // exception here, not only a parse error, is reported as a failure.
                    list = gson.fromJson(entity.getJsonObject().toString(), new TypeToken<List<EncourageBean>>() {
                    }.getType());
                } catch (Exception e) {
                    callBack.onEncourageFail(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENCOURAGE_LIST + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callBack.onEncourageSuccess(list);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onEncourageFail(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Falls back to the generic data-error message when no error entity is supplied.
                if (responseEntity != null) {
                    callBack.onEncourageFail(responseEntity.getErrorMsg());
                } else {
                    callBack.onEncourageFail("数据异常");
                }
            }
        }, planId, planDetailId, stuTaskId, source);
    }

    /**
     * Submits one encouragement for the given plan, plan detail and task ids. Success hands no
     * result object to the callback.
     */
    public void getEncourageAdd(EncourageBean encourageBean, String planId, String planDetailId, String stuTaskId, final EncourageContract.DataCallBack callBack) {
        checkNotNull(callBack);
        mApiHelper.getEncourageAdd(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENCOURAGE_ADD, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                try {
                    // The body is turned into a string only so that a missing body throws and is
                    // reported as a failure. The text itself is not passed on.
                    String addSign = entity.getJsonObject().toString();
                } catch (Exception e) {
                    callBack.onEncourageAddFail(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENCOURAGE_ADD + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callBack.onEncourageAddSuccess();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onEncourageAddFail(msg);
                LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENCOURAGE_ADD + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (responseEntity != null) {
                    callBack.onEncourageAddFail(responseEntity.getErrorMsg());
                } else {
                    callBack.onEncourageAddFail("数据异常");
                }
                // Logs the same message the callback received, with the same fallback when the
                // entity is null.
                LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_ENCOURAGE_ADD + (responseEntity != null ? responseEntity.getErrorMsg() : "数据异常"));
            }
        }, planId, planDetailId, stuTaskId, encourageBean);
    }

    /**
     * Loads a single plan. A parsed result goes to onPlanSingleSuccess, and a parse error goes to
     * onPlanFailure.
     */
    public void getPlanSingle(PlanRequest planRequest, final PlanContract.DataCallBack callBack) {
        checkNotNull(callBack);
        mApiHelper.getPlanSingle(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_SINGLE, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                PlanDetailInfo response = new PlanDetailInfo();
                try {
                    response = fromJson(PlanDetailInfo.class, entity);
                } catch (JsonParseException e) {
                    callBack.onPlanFailure(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_SINGLE + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callBack.onPlanSingleSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_SINGLE + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_SINGLE + responseEntity.getErrorMsg());
            }
        }, planRequest);
    }

    /**
     * Loads plan detail. Besides LogDot, a parse error is also reported to MobAgent with this
     * class and method name.
     */
    public void getPlanDetail(PlanRequest planRequest, final PlanDetailContract.DataCallBack callBack) {
        checkNotNull(callBack);
        mApiHelper.getPlanDetial(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_DETAIL, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                PlanDetailInfo response = new PlanDetailInfo();
                try {
                    response = fromJson(PlanDetailInfo.class, entity);
                } catch (JsonParseException e) {
                    callBack.onPlanDetailFailure(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_PLEAN_DETAIL + e.getMessage());
                    e.printStackTrace();
                    MobAgent.httpResponseParserError("DataManager","getPlanDetail",e.getMessage());
                    return;
                }
                callBack.onPlanDetailSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onPlanDetailFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onPlanDetailFailure(responseEntity.getErrorMsg());
            }
        }, planRequest);
    }

    /**
     * Loads unfinished tasks one page at a time. The DataLoadEntity is only handed to the
     * HttpCallBack constructor, and request is final so the failure handler can read its page.
     */
    public void getUnfinishedTask(final TaskFilterReqEntity request, DataLoadEntity entity, final UnfinishedContract.DataCallBack callBack) {
        checkNotNull(callBack);
        mApiHelper.getUnfinishedTask(ApiEndPoint.ENDPOINT_STUDY_CENTER_UNFINISHED_TASKS, new HttpCallBack(entity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                UnfinishedTask task;
                try {
                    task = fromJson(UnfinishedTask.class, responseEntity);
                } catch (JsonParseException e) {
                    callBack.onTaskError(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_UNFINISHED_TASKS + e.getMessage());
                    MobAgent.httpResponseParserError("DataManager", "getUnfinishedTask", e.getMessage());
                    return;
                }
                callBack.onTaskSuccess(task);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Routing depends on the page. Page 0 goes to onTaskError and any other page goes
                // to onTaskFailure, so a failed request for page 2 reaches onTaskFailure. Server
                // errors always use onTaskError, whatever the page.
                if (request.getPage() == 0) {
                    callBack.onTaskError(msg);
                } else {
                    callBack.onTaskFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onTaskError(responseEntity.getErrorMsg());
            }
        }, request);
    }

    /**
     * Same shape as getUnfinishedTask, but for one plan item, whose parsed result goes to
     * onSingleTaskSuccess.
     */
    public void getUnfinishedSingleTask(final TaskReqEntity taskReqEntity, DataLoadEntity entity, final UnfinishedContract.DataCallBack callBack) {
        checkNotNull(callBack);
        mApiHelper.getUnfinishedSingleTask(ApiEndPoint.ENDPOINT_STUDY_CENTER_UNFINISHED_SINGLE_TASKS, new HttpCallBack(entity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                UnfinishedTask.PlanItem task;
                try {
                    task = fromJson(UnfinishedTask.PlanItem.class, responseEntity);
                } catch (JsonParseException e) {
                    callBack.onTaskError(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_UNFINISHED_SINGLE_TASKS + e.getMessage());
                    MobAgent.httpResponseParserError("DataManager", "getUnfinishedSingleTask", e.getMessage());
                    return;
                }
                callBack.onSingleTaskSuccess(task);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Here the choice depends on whether a request object was given. A null
                // taskReqEntity routes the failure to onTaskError; a non-null one routes it to
                // onTaskFailure.
                if (taskReqEntity == null) {
                    callBack.onTaskError(msg);
                } else {
                    callBack.onTaskFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onTaskError(responseEntity.getErrorMsg());
            }
        }, taskReqEntity);
    }

    /**
     * Loads course configuration; it takes no request parameters. A parse error is logged before
     * the callback is told.
     */
    public void getCourseConfig(final CourseConfigContract.DataCallBack callback) {
        checkNotNull(callback);
        mApiHelper.getCourseConfig(ApiEndPoint.ENDPOINT_STUDY_CENTER_COURSE_CONFIG, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                CourseConfigResponse response = new CourseConfigResponse();
                try {
                    response = fromJson(CourseConfigResponse.class, entity);
                } catch (JsonParseException e) {
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_COURSE_CONFIG + e.getMessage());
                    callback.onConfigFailure(e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callback.onConfigSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callback.onConfigFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callback.onConfigFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Loads course info for courseInfoRequest, with the same parse-and-route flow as
     * getCourseConfig.
     */
    public void getCourseInfo(final CourseInfoContract.DataCallBack callback, CourseInfoRequest courseInfoRequest) {
        checkNotNull(callback);
        mApiHelper.getCourseInfo(ApiEndPoint.ENDPOINT_STUDY_CENTER_COURSE_LIST, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                CourseInfoReponse reponse = new CourseInfoReponse();
                try {
                    reponse = fromJson(CourseInfoReponse.class, entity);
                } catch (JsonParseException e) {
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_COURSE_LIST + e.getMessage());
                    callback.onInfoFailure(e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callback.onInfoSuccess(reponse);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callback.onInfoFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callback.onInfoFailure(responseEntity.getErrorMsg());
            }
        }, courseInfoRequest);
    }

    /**
     * Loads the student's course list. There is no checkNotNull here, so a null dataCallBack is
     * not rejected up front and only throws once a result arrives.
     */
    public void getStuCourseList(CourseInfoRequest courseInfoRequest, final StudyCenterContract.DataCallBack dataCallBack) {
        mApiHelper.getStuCourseList(ApiEndPoint.ENDPOINT_STUDY_CENTER_COURSE_LIST_NEW, courseInfoRequest, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                // A null entity, a parse error and a null parse result all give the same
                // user-facing message, so the receiver cannot tell these cases apart.
                if (entity == null) {
                    dataCallBack.onStudyFailure("网络开小差了，稍后重试");
                    return;
                }
                StudyCenterResponse reponse =null;
                try {
                    reponse = fromJson(StudyCenterResponse.class, entity);
                } catch (JsonParseException e) {
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_COURSE_LIST_NEW + e.getMessage());
                    dataCallBack.onStudyFailure("网络开小差了，稍后重试");
                    e.printStackTrace();
                    return;
                }
                if (reponse == null){
                    dataCallBack.onStudyFailure("网络开小差了，稍后重试");
                    return;
                }
                dataCallBack.onStudySuccess(reponse);

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // super runs first, so HttpCallBack's own failure handling happens before the
                // screen is notified.
                super.onPmFailure(error, msg);
                dataCallBack.onStudyFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onStudyFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Loads entry configuration. Every failure, including exceptions, maps to onDataFail with code
     * -1 and one fixed message. Each call checks dataCallBack, so a null callback is tolerated.
     */
    public void getEntryConfig(AbstractBusinessDataCallBack dataCallBack) {
        mApiHelper.getEntryConfig(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    // The body is checked before parsing, so a missing body becomes an ordinary
                    // failure rather than an exception.
                    if (responseEntity != null && responseEntity.getJsonObject() != null) {
                        EntryConfigsBean entryConfigsBean = fromJson(EntryConfigsBean.class, responseEntity);
                        if (dataCallBack != null && entryConfigsBean != null) {
                            dataCallBack.onDataSucess(entryConfigsBean);
                        } else if (dataCallBack != null) {
                            dataCallBack.onDataFail(-1, "数据获取失败");
                        }
                    } else if (dataCallBack != null) {
                        dataCallBack.onDataFail(-1, "数据获取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dataCallBack != null) dataCallBack.onDataFail(-1, "数据获取失败");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallBack != null) dataCallBack.onDataFail(-1, "数据获取失败");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (dataCallBack != null) dataCallBack.onDataFail(-1, "数据获取失败");

            }
        });
    }

    /**
     * Loads the course dates for the month in dateStr. dateStr is handed back with the result, so
     * the receiver can match a reply to the month it asked for when requests overlap.
     */
    public void getCourseDateForMonth(DataLoadEntity dataLoadEntity, final String dateStr, StudyScheduleContract.DataCallback dataCallback) {
        mApiHelper.getCourseDateForMonth(dateStr, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    if (dataCallback != null) {
                        // Parsing happens inside the try, so a parse error becomes
                        // onScheduleDateFailure with an empty message.
                        dataCallback.onScheduleDateSuccess(dateStr, fromJson(StudyScheduleDateResponse.class, responseEntity));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dataCallback.onScheduleDateFailure("");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (dataCallback != null) {
                    dataCallback.onScheduleDateFailure(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallback != null) {
                    dataCallback.onScheduleDateFailure(msg);
                }
            }
        });
    }

    /**
     * Loads course plans for one date. Same shape as getCourseDateForMonth, but the success
     * callback does not receive dateStr.
     */
    public void getCoursePlanByDate(DataLoadEntity dataLoadEntity, final String dateStr, StudyScheduleContract.DataCallback dataCallback) {
        mApiHelper.getCoursePlanByDate(dateStr, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    if (dataCallback != null) {
                        dataCallback.onScheduleCourseSuccess(fromJson(StudyScheduleCourseResponse.class, responseEntity));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dataCallback.onScheduleCourseFailure("");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (dataCallback != null) {
                    dataCallback.onScheduleCourseFailure(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallback != null) {
                    dataCallback.onScheduleCourseFailure(msg);
                }
            }
        });
    }

    /**
     * Loads the unit list for the student course stuCouId. dataLoadEntity goes to the HttpCallBack
     * constructor.
     */
    public void getExcellentEnList(DataLoadEntity dataLoadEntity, final String stuCouId, final StudyExcellentEnContract.DataCallback dataCallback) {
        mApiHelper.getExcellentEnList(stuCouId, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    if (dataCallback != null) {
                        dataCallback.onCourseListSuccess(fromJson(UnitListEntity.class, responseEntity));
                    }
                } catch (Exception e) {
                    // Any exception during parsing is delivered as onCourseListSuccess(null), so
                    // code handling success must accept a null list.
                    dataCallback.onCourseListSuccess(null);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallback != null) {
                    dataCallback.onCourseListFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (dataCallback != null) {
                    dataCallback.onCourseListFailure(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Loads the change-plan chapter list. The parser returns the chapters and writes the change
     * reason into a StringBuilder, and both are passed to the callback.
     */
    public void getCourseChangePlanList(DataLoadEntity dataLoadEntity, final String stuCouId, final CourseChangePlanContract.DataCallBack dataCallBack) {
        mApiHelper.getCourseChangePlanList(stuCouId, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    if (dataCallBack != null) {
                        StringBuilder changeReason = new StringBuilder();
                        // changeReason starts empty and works as an output parameter; if the
                        // parser writes nothing, the callback receives an empty builder.
                        List<StudyChapterTaskEntity> firstChapters = new CourseInfoHttpResponseParser().parserchangePlanList(responseEntity, changeReason);
                        dataCallBack.onChangePlanSuccess(firstChapters, changeReason);
                    }
                } catch (Exception e) {
                    // Exceptions from the parser or the callback are reported with a null message.
                    dataCallBack.onChangePlanFailure(null);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallBack != null) {
                    dataCallBack.onChangePlanFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (dataCallBack != null) {
                    dataCallBack.onChangePlanFailure(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Checks the student course's cross-course status and reads three fields straight from the raw
     * JSONObject instead of a parsed bean.
     */
    public void getRuleId(DataLoadEntity dataLoadEntity, String stuCouId, final StudyExcellentEnContract.DataCallback dataCallBack) {
        // Only stuCouId is sent.
        HashMap<String, String> params = new HashMap<>(3);
        params.put("stuCouId", stuCouId);
        mApiHelper.checkAcrossStuCourse(params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The cast requires the body to be a JSON object; any other type throws
                // ClassCastException out of onPmSuccess.
                JSONObject res = (JSONObject) responseEntity.getJsonObject();
                // ruleId is null when the key is absent. The org.json opt getters default a
                // missing acrossCourseStatus to 0 and a missing statusName to an empty string.
                String ruleId = res.has("ruleId") ? res.optString("ruleId") : null;
                int acrossStatus = res.optInt("acrossCourseStatus");
                String statusName = res.optString("statusName");
                if (dataCallBack != null) {
                    dataCallBack.onRuleIdSuccess(acrossStatus, ruleId, statusName);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (dataCallBack != null) dataCallBack.onRuleIdFailure();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (dataCallBack != null) {
                    dataCallBack.onRuleIdFailure();
                }
            }
        });
    }

    /**
     * Fetches live notices and hands on only those that have not yet ended. The addRef guard
     * limits how often the request is sent.
     */
    public void getLiveNotice(final LiveNoticeCallBack dataCallBack) {
        // addRef is raised before the request. A second call made while the first is in flight
        // therefore returns at once, and its callback is never called.
        if(addRef > 0){
            return;
        }
        addRef++;
        mApiHelper.noticeLiveRadio(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Success raises addRef again, to 2 after a single call, and this path never
                // lowers it. Later calls therefore return at the guard; only the error and failure
                // paths decrement it, back to 0.
                addRef++;
                List<LiveNoticeEntity> entityList =
                        GSONUtil.fromJsonList(
                                responseEntity
                                        .getJsonObject()
                                        .toString(),
                                LiveNoticeEntity.class);
                List<LiveNoticeEntity> entitiesShow = new ArrayList<>();
                if (!entityList.isEmpty()) {
                    // eTime is compared in seconds, so the current milliseconds are divided by
                    // 1000.
                    long nowtime = System.currentTimeMillis() / 1000;
                    for (int i = 0; i < entityList.size(); i++) {
                        // Notices whose end time is now or later are kept: with nowtime 1000,
                        // eTime 1000 stays and eTime 999 is dropped. An empty input yields an
                        // empty, non-null list.
                        if (entityList.get(i).geteTime() >= nowtime) {
                            entitiesShow.add(entityList.get(i));
                        }
                    }
                }
                dataCallBack.callBackData(entitiesShow);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Failure passes null rather than an empty list, so receivers can tell no data
                // apart from no current notices.
                dataCallBack.callBackData(null);
                // Decrementing after notifying lets a later call send the request again.
                addRef--;
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.callBackData(null);
                addRef--;
            }
        });
    }

    /**
     * Loads metadata detail, with the same flow as getPlanDetail but without the MobAgent report.
     */
    public void getMetadataDetail(PlanRequest planRequest, final MetadataDetailContract.DataCallBack callBack) {
        checkNotNull(callBack);
        mApiHelper.getMetadataDetial(ApiEndPoint.ENDPOINT_STUDY_CENTER_METADATA_DETAIL, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                MetadataDetailInfo response = new MetadataDetailInfo();
                try {
                    response = fromJson(MetadataDetailInfo.class, entity);
                } catch (JsonParseException e) {
                    callBack.onMetadataDetailFailure(e.getMessage());
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_METADATA_DETAIL + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callBack.onMetadataDetailSuccess(response);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onMetadataDetailFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onMetadataDetailFailure(responseEntity.getErrorMsg());
            }
        }, planRequest);
    }

    /**
     * Pass-through: the caller's HttpCallBack receives the raw response, and nothing is parsed
     * here.
     */
    public void getChangeCourseType(String courseId,HttpCallBack httpCallBack){
        mApiHelper.getChangeCourseType(courseId,httpCallBack);
    }

    /**
     * Loads the pre-class plan from five fields of requestParam. requestParam must be non-null,
     * because its fields are read before the request starts.
     */
    public void getPreClassPlan(final PreClassPlanEntity.RequestParam requestParam, final AbstractBusinessDataCallBack callBack){
        mApiHelper.getPreClassPlan(requestParam.planId,requestParam.stuCouId,requestParam.code,requestParam.counsellorId,requestParam.courseId,new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Parsed with JsonUtil rather than the shared Gson helper, and the result goes
                // straight to onDataSucess.
                PreClassPlanEntity planEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), PreClassPlanEntity.class);
                callBack.onDataSucess(planEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Transport failures report status 0; server errors below report the response's
                // own status.
                callBack.onDataFail(0,msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Sends a hide-or-restore operation. A null callBack is allowed, since every path checks it
     * before use.
     */
    public void hideAndRestore(String planId, String targetPlanId, String flag, final PlanContract.IRequestCallback callBack) {
        // Callers pass (op, couType, stuCouId); ApiHelper takes (op, stuCouId, couType). Success
        // carries no payload.
        mApiHelper.hideAndRestore(planId, flag, targetPlanId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (callBack != null) {
                    callBack.onRequestSuccess();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (callBack != null) {
                    callBack.onRequestFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (callBack != null) {
                    callBack.onRequestFailure(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Loads an AQ practice set for aqGetEntity and delivers the parsed AQPracticeBean. A parse
     * error is logged under the get-practice endpoint.
     */
    public void getAQPractice(AQGetEntity aqGetEntity, final AQPracticeContract.IRequestCallback callBack) {
        mApiHelper.getAQPractice(aqGetEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                AQPracticeBean practiceBean;
                try {
                    practiceBean = fromJson(AQPracticeBean.class, responseEntity);
                } catch (JsonParseException e) {
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_GET_AQ_PRACTICE + e.getMessage());
                    callBack.onRequestFailure(e.getMessage());
                    e.printStackTrace();
                    return;
                }
                if (callBack != null) {
                    callBack.onRequestSuccess(practiceBean);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (callBack != null) {
                    callBack.onRequestFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (callBack != null) {
                    callBack.onRequestFailure(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Submits AQ practice answers and delivers the parsed SubmitResponse through IRequestCallback.
     * A parse error is logged under the submit endpoint.
     */
    public void submitAQPractice(AQSubmitEntity aqSubmitEntity, final IRequestCallback callBack) {
        mApiHelper.submitAQPractice(aqSubmitEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                SubmitResponse response;
                try {
                    response = fromJson(SubmitResponse.class, responseEntity);
                } catch (JsonParseException e) {
                    LogDot.performFail(ApiEndPoint.ENDPOINT_STUDY_CENTER_SUBMIT_AQ_PRACTICE + e.getMessage());
                    callBack.onRequestFailure(e.getMessage());
                    e.printStackTrace();
                    return;
                }
                if (callBack != null) {
                    callBack.onRequestSuccess(response);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (callBack != null) {
                    callBack.onRequestFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (callBack != null) {
                    callBack.onRequestFailure(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Reports a card click and delivers the url field of the reply. optString yields an empty
     * string when the field is absent.
     */
    public void getCardUrl(CardRequest cardRequest, final GetCardContract.IRequestCallback callback) {

        mApiHelper.submitCardClick(cardRequest, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject res = (JSONObject) responseEntity.getJsonObject();
                callback.onRequestSuccess(res.optString("url"));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    /**
     * Shared parser: turns the body back into JSON text and parses it into clazz with the module's
     * Gson. A null body throws NullPointerException, which the callers' JsonParseException catches
     * do not intercept. Malformed JSON throws JsonSyntaxException, a subclass of
     * JsonParseException.
     */
    private <T> T fromJson(Class<T> clazz, ResponseEntity entity) {
        return GsonUtil.getGson().fromJson(entity.getJsonObject().toString(), clazz);
    }

    /**
     * Throws before any request is sent, so the problem surfaces at the call site. The message
     * names both request and callback, but only the one argument given is checked.
     */
    private static <T> void checkNotNull(T callback) {
        if (callback == null) {
            throw new NullPointerException("request or dataCallBack is null");
        }
    }

    /**
     * 获取配置信息
     */
    public void getConfigByView(View vRoot, DataLoadEntity loadEntity, AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
        // Shows the loading state on vRoot before the request starts. loadEntity must be non-null,
        // because it is used here and in every handler below.
        DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), vRoot, loadEntity.beginLoading());
        mApiHelper.getConfig(new HttpCallBack(loadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The view switches to the success state before parsing, so it shows success even
                // when the body cannot be parsed.
                DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), vRoot, loadEntity.webDataSuccess());
                StudyConfigEntity entity = null;
                try {
                    // Any parse error is replaced by an empty StudyConfigEntity, so every server
                    // success ends in onDataSucess.
                    entity = fromJson(StudyConfigEntity.class, responseEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    entity = new StudyConfigEntity();
                }
                abstractBusinessDataCallBack.onDataSucess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // The view shows the error state with the failure message, then the callback gets
                // code -1.
                DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), vRoot, loadEntity.webDataError(msg));
                abstractBusinessDataCallBack.onDataFail(-1,msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server errors pass the response's own status instead of -1.
                DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), vRoot, loadEntity.webDataError(responseEntity.getErrorMsg()));
                abstractBusinessDataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 获取配置信息
     */
    public void getConfig(AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
        // Same as getConfigByView but without a loading view; a parse error still yields an empty
        // entity reported as success.
        mApiHelper.getConfig(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                StudyConfigEntity entity = null;
                try {
                    entity = fromJson(StudyConfigEntity.class, responseEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    entity = new StudyConfigEntity();
                }
                abstractBusinessDataCallBack.onDataSucess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                abstractBusinessDataCallBack.onDataFail(-1,msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                abstractBusinessDataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }
}
