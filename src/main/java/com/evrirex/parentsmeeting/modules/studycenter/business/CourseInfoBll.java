/*
 * Sends the study center's course requests as POSTs through one shared BaseHttpBusiness and hands
 * each outcome back to the caller. Most methods follow the same pattern. They put string body
 * params, send, and then act on the outcome: on success they parse with
 * CourseInfoHttpResponseParser or fastjson and call onDataSucess, on a transport failure they call
 * onDataFail(1, msg), and on a server error they call onDataFail(0, errorMsg). Methods that drive
 * a whole page first push its load state through PageDataLoadManager, while the dialog-style ones
 * show a toast instead. deductStuGold sends no request and only starts the livevideo module, and
 * requestDelayCourse reports through the dialog, a toast and EventBus rather than a callback.
 */
package com.evrirex.parentsmeeting.modules.studycenter.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.entity.LiveScheduleEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitDetailEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListOldEntity;
import com.evrirex.parentsmeeting.modules.studycenter.event.CourseInfoEvent;
import com.evrirex.parentsmeeting.modules.studycenter.http.CourseInfoHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;
import com.evrirex.ui.dataload.PageDataLoadManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习中心课程信息业务：课程的讲次列表，调整讲次（可调到的场次列表、提交调整）
 */
public class CourseInfoBll extends BaseBll {

    /**
     * Built once from the constructor's context; every request method in this class sends through
     * it.
     */
    private BaseHttpBusiness mHttpManager;

    public CourseInfoBll(Context context) {
        super(context);
        mHttpManager = new BaseHttpBusiness(context);
    }

    /**
     * 讲次 planId 可以调到的场次
     */
    public void alternativePlanList(String stuCouId, String planId, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("planId", planId);
        mHttpManager.sendPost(StudyCenterConfig.URL_STUDY_CENTER_ALTER_PLAN_LIST, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Any text the parser appends to the StringBuilder is thrown away here, so only
                // the parsed list reaches the caller; changePlanList uses the same parser and
                // passes that text on.
                callBack.onDataSucess(new CourseInfoHttpResponseParser().parserchangePlanList(responseEntity, new StringBuilder()));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Code 1 marks a failure of the request itself, which arrives with a Throwable,
                // while code 0 marks an answer the server flagged as an error. In both cases the
                // caller gets the same message that was toasted.
                XesToastUtils.showToast(msg);
                callBack.onDataFail(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(responseEntity.getErrorMsg());
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 把讲次 planId 调到场次 targetPlanId
     */
    public void changePlan(String stuCouId, String planId, String targetPlanId, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("targetPlanId", targetPlanId);
        // The toast and code handling matches alternativePlanList, and targetPlanId is the only
        // extra field.
        mHttpManager.sendPost(StudyCenterConfig.URL_STUDY_CENTER_CHANGE_PLAN, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Called with no arguments: success only says the server accepted the move and
                // carries no data.
                callBack.onDataSucess();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast(msg);
                callBack.onDataFail(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(responseEntity.getErrorMsg());
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 课程详情的讲次列表，成功时回调 StudyCourseTaskEntity
     */
    public void getLiveList(final PageDataLoadEntity dataLoadEntity, String stuCouId, String courseId, String planId,
                            int courseType, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("planId", planId);
        // courseType is an int sent as its decimal string, so 3 goes out as "3".
        params.addBodyParam("courseType", String.valueOf(courseType));
        mHttpManager.sendPost(StudyCenterConfig.URL_SC_GET_SCIENCE_PLANS_LIST, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The page is marked loaded before the parser runs and before the callback. On the
                // failure paths below the message goes into the page's error state rather than a
                // toast.
                PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.webDataSuccess());
                callBack.onDataSucess(new CourseInfoHttpResponseParser().parseLiveList(responseEntity));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.webDataError(msg));
                callBack.onDataFail(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 看一讲的回放（或讲评、心理课视频）：交给 livevideo 模块按回放进入，进入接口决定能否观看
     */
    public void deductStuGold(VideoSectionEntity sectionEntity, String stuCouId) {
        // Builds the launch parameters for the livevideo module. If any put throws JSONException
        // the method returns quietly and nothing is opened.
        JSONObject param = new JSONObject();
        try {
            param.put("stuCouId", stuCouId);
            // courseId, planId and planName all come from the section entity; stuCouId is the only
            // value taken straight from the caller.
            param.put("courseId", sectionEntity.getvCoursseID());
            param.put("planId", sectionEntity.getvSectionID());
            param.put("planName", sectionEntity.getvSectionName());
            // LiveVideoDispatcher.LiveNewStatus.LIVE_CAN_PLAYBACK
            param.put("status", 4);
            param.put("rstatus", 4);
        } catch (JSONException e) {
            return;
        }
        // The whole JSON travels as one string under the extrakey_jsonparam key, so the receiving
        // module has to parse it back.
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", param.toString());
        // mContext must be an Activity, otherwise this cast throws ClassCastException.
        ModuleHandler.start((Activity) mContext, new ModuleData("livevideo", bundle));
    }

    /**
     * 录播课的章节列表，成功时回调 VideoCourseEntity
     */
    public void getRecordList(final PageDataLoadEntity dataLoadEntity, final String stuCouId, final String courseId, int courseType,
                              final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("courseType", String.valueOf(courseType));
        // Same page-state flow as getLiveList. stuCouId and courseId are final because the success
        // callback also hands them to the parser along with the response.
        mHttpManager.sendPost(StudyCenterConfig.URL_SC_GET_RECORD_CHAPTER_LIST, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.webDataSuccess());
                callBack.onDataSucess(new CourseInfoHttpResponseParser().parseRecordList(responseEntity, stuCouId, courseId));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.webDataError(msg));
                callBack.onDataFail(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 课程延期到课程有效期之后；成功时关掉确认弹框并发出 OnDelayCourseSuccess
     */
    public void requestDelayCourse(final BaseAlertDialog dialog, String courseId, final String stuCouId, String currentLastendTime) {
        // There is no caller callback. Success toasts, closes the passed dialog and posts an
        // event, while failure and server error only toast and leave the dialog open.
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("currentLastendTime", currentLastendTime);
        mHttpManager.sendPost(StudyCenterConfig.URL_STUDY_CENTER_DELAY_COURSE, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                XesToastUtils.showToastLong("延期成功");
                dialog.cancelDialog();
                // The event carries stuCouId so subscribers can tell which course was delayed.
                EventBus.getDefault().post(new CourseInfoEvent.OnDelayCourseSuccess(stuCouId));
            }

            // Nothing beyond the toast happens here, so the caller is not told that the delay
            // failed.
            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 一类待办（type 1 预习 2 直播 3 课堂巩固 4 复习）的讲次，成功时回调 UndoneEntity
     */
    public void getUndoneList(final PageDataLoadEntity dataLoadEntity, int type, String planId, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // type is sent as its decimal string, so 2 becomes "2". A null planId is sent as an empty
        // string so the field is always present.
        params.addBodyParam("type", String.valueOf(type));
        params.addBodyParam("planId", planId == null ? "" : planId);
        mHttpManager.sendPost(StudyCenterConfig.URL_SC_GET_MY_UNDONE_LIST, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.webDataSuccess());
                callBack.onDataSucess(new CourseInfoHttpResponseParser().parseUndoneList(responseEntity));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.webDataError(msg));
                callBack.onDataFail(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 精品课（老版）的单元列表，成功时回调 UnitListOldEntity
     */
    public void getNumberWork(final PageDataLoadEntity dataLoadEntity, int stuCouId, final AbstractBusinessDataCallBack callBack) {
        // The int stuCouId becomes a string field, and sendForPage maps the response straight onto
        // UnitListOldEntity.
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", String.valueOf(stuCouId));
        sendForPage(StudyCenterConfig.URL_SC_GET_NICEENGLISH_LIST, params, dataLoadEntity, UnitListOldEntity.class, callBack);
    }

    /**
     * 精品课（老版）一个单元的讲次，成功时回调 UnitDetailEntity
     */
    public void getNumberdetailWork(final PageDataLoadEntity dataLoadEntity, int stuCouId, int unitId, int nonInx,
                                    final AbstractBusinessDataCallBack callBack) {
        // All three ints are sent as decimal strings, and nonInx is passed through as given.
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", String.valueOf(stuCouId));
        params.addBodyParam("unitId", String.valueOf(unitId));
        params.addBodyParam("nonInx", String.valueOf(nonInx));
        sendForPage(StudyCenterConfig.URL_SC_GET_NICEENGLISH_DETAIL, params, dataLoadEntity, UnitDetailEntity.class, callBack);
    }

    /**
     * 页面的请求：回答按 type 的属性名解析后回调，失败时页面显示出错
     */
    private void sendForPage(String url, HttpRequestParams params, final PageDataLoadEntity dataLoadEntity, final Class<?> type,
                             final AbstractBusinessDataCallBack callBack) {
        // Shared by the two old-edition unit requests. It keeps getLiveList's page-state and
        // failure-code rules, but lets fastjson map the response instead of a hand-written parser.
        mHttpManager.sendPost(url, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.webDataSuccess());
                // The response data is turned back into a JSON string, and fastjson fills a new
                // instance of type by matching property names; any field without a matching key
                // keeps its default.
                callBack.onDataSucess(JSON.parseObject(responseEntity.getJsonObject().toString(), type));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.webDataError(msg));
                callBack.onDataFail(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 课程还没开始的讲次（可以换时间的），成功时回调讲次列表与服务端的说明
     */
    public void changePlanList(String stuCouId, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        mHttpManager.sendPost(StudyCenterConfig.URL_STUDY_CENTER_CHANGE_PLAN_LIST, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // info starts empty and is filled by the parser. Because the parser call is
                // evaluated before onDataSucess, the callback receives the list together with the
                // already-filled text.
                StringBuilder info = new StringBuilder();
                callBack.onDataSucess(new CourseInfoHttpResponseParser().parserchangePlanList(responseEntity, info), info);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast(msg);
                callBack.onDataFail(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(responseEntity.getErrorMsg());
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 课程表 startMonth 到 endMonth（yyyy-M）里有课的日子，成功时回调 LiveScheduleEntity
     */
    public void getLiveSchedule(DataLoadEntity dataLoadEntity, String startMonth, String endMonth, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("startMonth", startMonth);
        params.addBodyParam("endMonth", endMonth);
        // Unlike the methods above, this hands dataLoadEntity to HttpCallBack instead of updating
        // PageDataLoadManager itself. Only onPmError is overridden, so on a transport failure
        // callBack is not told.
        mHttpManager.sendPost(StudyCenterConfig.URL_SC_GET_LIVE_SCHEDULE, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The response data is mapped onto LiveScheduleEntity by property names.
                callBack.onDataSucess(JSON.parseObject(responseEntity.getJsonObject().toString(), LiveScheduleEntity.class));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // super keeps HttpCallBack's own error handling for dataLoadEntity, and the caller
                // is told afterwards with code 0.
                super.onPmError(responseEntity);
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 课程表一天（yyyy-M-d）的讲次，成功时回调带讲次列表的 StudyCourseTaskEntity
     */
    public void getLiveSchedulePlanData(DataLoadEntity dataLoadEntity, String date, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("date", date);
        // Same shape as getLiveSchedule: the date string goes out unchanged, and success uses the
        // same parseLiveList as getLiveList.
        mHttpManager.sendPost(StudyCenterConfig.URL_SC_GET_LIVE_PLAN_BY_DATE, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                callBack.onDataSucess(new CourseInfoHttpResponseParser().parseLiveList(responseEntity));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });
    }
}
