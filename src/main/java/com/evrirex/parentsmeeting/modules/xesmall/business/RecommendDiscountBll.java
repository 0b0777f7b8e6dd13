/*
 * Requests combined-enrolment prices and the check done before enrolling. Every public method
 * builds the same five body fields with params and sends them through the shared post helper. The
 * helper parses the JSON data into the requested entity class, and routes server errors and
 * transport failures to onDataFail.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CheckSelectedCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RecommendDiscountEntity;

import java.util.List;

/**
 * 联报优惠：主课和可一起报的课、选中课的总价、报名前的检查
 */
public class RecommendDiscountBll extends BaseBll {
    private final BaseHttpBusiness mHttpBusiness;

    public RecommendDiscountBll(Context context) {
        super(context);
        mHttpBusiness = new BaseHttpBusiness(context);
    }

    /**
     * withCourseInfo 1 asks for the courses too, 0 the prices only.
     */
    public void getRecommendDiscountInfo(String mainCourseId, List<String> courseIds, String classId, int withCourseInfo,
                                         List<String> classIds, AbstractBusinessDataCallBack callBack) {
        // The result is parsed into RecommendDiscountEntity, and withCourseInfo is sent as text.
        post(XesMallConfig.URL_RECOMMEND_DISCOUNT_INFO, params(mainCourseId, courseIds, classId, classIds, withCourseInfo),
                RecommendDiscountEntity.class, callBack);
    }

    public void getTotalPrice(String mainCourseId, List<String> courseIds, String classId, int withCourseInfo,
                              List<String> classIds, AbstractBusinessDataCallBack callBack) {
        // Uses the same URL, parameters and result type as getRecommendDiscountInfo; the two
        // differ only in name.
        getRecommendDiscountInfo(mainCourseId, courseIds, classId, withCourseInfo, classIds, callBack);
    }

    public void checkSelectedCourse(String mainCourseId, List<String> courseIds, String classId, List<String> classIds,
                                    AbstractBusinessDataCallBack callBack) {
        // withCourseInfo is fixed at 0 for the check, and the answer is parsed into
        // CheckSelectedCourseEntity.
        post(XesMallConfig.URL_RECOMMEND_DISCOUNT_SIGIN_UP_CHECK, params(mainCourseId, courseIds, classId, classIds, 0),
                CheckSelectedCourseEntity.class, callBack);
    }

    private HttpRequestParams params(String mainCourseId, List<String> courseIds, String classId, List<String> classIds,
                                     int withCourseInfo) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", mainCourseId);
        params.addBodyParam("classId", classId);
        // Lists become comma-joined text; for example, ids 11 and 12 give "11,12". A null list is
        // sent as an empty string, and an empty list also joins to an empty string.
        params.addBodyParam("unionCourseIds", courseIds == null ? "" : TextUtils.join(",", courseIds));
        params.addBodyParam("unionClassIds", classIds == null ? "" : TextUtils.join(",", classIds));
        params.addBodyParam("withCourseInfo", String.valueOf(withCourseInfo));
        return params;
    }

    private <T> void post(String url, HttpRequestParams params, final Class<T> type, final AbstractBusinessDataCallBack callBack) {
        mHttpBusiness.sendPost(url, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The data object is serialised back to text and passed to JsonUtil with the
                // entity class chosen by the calling method.
                callBack.onDataSucess(JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), type));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Transport failures are reported with status -1 and the failure message.
                callBack.onDataFail(-1, msg);
            }
        });
    }
}
