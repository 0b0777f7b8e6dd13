/*
 * Business layer for English course cards: one page of cards, the courses a card can be exchanged
 * for, and activating a course with a card. Every call posts through the same BaseHttpBusiness and
 * reports to the caller's AbstractBusinessDataCallBack. The shared Callback base shows a toast and
 * reports each failure, so each method only defines how its success response is parsed. A missing
 * list array is parsed as empty.
 */
package com.evrirex.parentsmeeting.modules.studycenter.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.entity.EnglishCourseEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 英语课程卡：卡的列表（分页）、一张卡可换成的课程和激活
 */
public class CourseActivateCartBll extends BaseBll {

    /**
     * A single HTTP helper, created with this bll's context, sends every request.
     */
    private final BaseHttpBusiness mHttpManager;

    public CourseActivateCartBll(Context context) {
        super(context);
        mHttpManager = new BaseHttpBusiness(context);
    }

    /**
     * 第 page 页的课程卡，回调卡的列表与总数
     */
    public void getCartList(final AbstractBusinessDataCallBack callBack, int page) {
        HttpRequestParams params = new HttpRequestParams();
        // The page number is sent as a decimal string, e.g. 3 becomes "3".
        params.addBodyParam("page", String.valueOf(page));
        mHttpManager.sendPost(StudyCenterConfig.URL_STUDY_CENTER_CARD_LIST, params, new Callback(callBack) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                JSONArray list = data.optJSONArray("list");
                // A missing list is parsed as "[]", so the callback always receives a list, which
                // may be empty.
                ArrayList<EnglishCourseEntity> cards = new ArrayList<>(
                        JSON.parseArray(list == null ? "[]" : list.toString(), EnglishCourseEntity.class));
                // The callback gets the cards first and then the total wrapped in an
                // AtomicInteger; a response without total gives 0 through optInt.
                callBack.onDataSucess(cards, new AtomicInteger(data.optInt("total")));
            }
        });
    }

    /**
     * 课程卡 courseId 可换成的课程
     */
    public void courseCardInfo(String courseId, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        mHttpManager.sendPost(StudyCenterConfig.URL_STUDY_CENTER_CARD_INFO, params, new Callback(callBack) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // As in getCartList, a missing list yields an empty result rather than an
                // exception.
                JSONArray list = ((JSONObject) responseEntity.getJsonObject()).optJSONArray("list");
                ArrayList<EnglishCourseEntity.EnglishCourseSelect> selects = new ArrayList<>(
                        JSON.parseArray(list == null ? "[]" : list.toString(), EnglishCourseEntity.EnglishCourseSelect.class));
                // Each option gets one name entry holding its own course name, e.g. an option
                // whose courseName is "A" gains a name "A" in its getEnglishCourseSelects list.
                for (EnglishCourseEntity.EnglishCourseSelect select : selects) {
                    EnglishCourseEntity.EnglishCourseName name = new EnglishCourseEntity.EnglishCourseName();
                    name.setName(select.getCourseName());
                    select.getEnglishCourseSelects().add(name);
                }
                // Only the list of options is passed; no total is reported here.
                callBack.onDataSucess(selects);
            }
        });
    }

    /**
     * 用课程卡 cardCourseId 激活课程 courseId
     */
    public void doCourseActivation(String cardCourseId, String courseId, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("cardCourseId", cardCourseId);
        params.addBodyParam("courseId", courseId);
        mHttpManager.sendPost(StudyCenterConfig.URL_STUDY_CENTER_CARD_ACTIVA, params, new Callback(callBack) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // No payload is passed; this success callback is the only sign that the activation
                // was accepted.
                callBack.onDataSucess();
            }
        });
    }

    /**
     * 失败时提示服务端的说明并回调失败
     */
    private abstract static class Callback extends HttpCallBack {
        /**
         * The caller's callback, which receives the failure reports.
         */
        private final AbstractBusinessDataCallBack callBack;

        Callback(AbstractBusinessDataCallBack callBack) {
            super(false);
            this.callBack = callBack;
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            // Request-level failures are shown in a toast and reported with status 1.
            XesToastUtils.showToast(msg);
            callBack.onDataFail(1, msg);
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            XesToastUtils.showToast(responseEntity.getErrorMsg());
            // Errors reported by the server are shown in a toast and reported with status 0, so
            // the caller can tell them apart from request-level failures.
            callBack.onDataFail(0, responseEntity.getErrorMsg());
        }
    }
}
