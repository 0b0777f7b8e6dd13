/*
 * Builds form-body requests for the mall course-detail screens and passes each one to the
 * inherited sendPost along with the caller's HttpCallBack, which receives the server response.
 * Each method creates its own HttpRequestParams, fills in body fields and posts to one URL
 * constant from XesMallConfig. Calls share no state beyond the Context handed to the base class,
 * so they can be made in any order.
 */
package com.evrirex.parentsmeeting.modules.xesmall.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;

public class CourseDetailHttpManager extends BaseHttpBusiness {

    public CourseDetailHttpManager(Context mContext) {
        super(mContext);
    }

    /**
     * Posts to the same endpoint as getSignUpDialog2, but sends only the course and class ids,
     * without checkType, origin or sourceId.
     */
    public void getSignUpDialog(String courseId, String classId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("courseId", courseId);
        requestParams.addBodyParam("classId", classId);
        sendPost(XesMallConfig.URL_COURSE_DETAIL_DIALOG, requestParams, callBack);
    }

    public void getSignUpDialog2(String courseId, String classId, int checkType, int origin,
                                 HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("courseId", courseId);
        requestParams.addBodyParam("classId", classId);
        // The ints are sent as decimal text built by string concatenation, so checkType 2 and
        // origin 0 go out as "2" and "0".
        requestParams.addBodyParam("checkType", checkType + "");
        requestParams.addBodyParam("origin", origin + "");
        // The source id is read from the analytics tray preference with an empty default. The
        // field is left out of the body entirely when that value is empty or null, rather than
        // sent blank.
        String sourceId = UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, "");
        if (!TextUtils.isEmpty(sourceId)) {
            requestParams.addBodyParam("sourceId", sourceId);
        }
        sendPost(XesMallConfig.URL_COURSE_DETAIL_DIALOG, requestParams, callBack);

    }

    public void courseDetailNew(String courseType, String courseId, String promoteId, String classId,
                                HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("courseId", courseId);
        // The promote id is sent under the key groupId, and only when it is non-empty.
        if (!TextUtils.isEmpty(promoteId)) {
            requestParams.addBodyParam("groupId", promoteId);
        }
        // A classId holding the literal text "null" is treated like an empty one, so no classId
        // field is sent in either case.
        if (!TextUtils.isEmpty(classId) && !"null".equals(classId)) {
            requestParams.addBodyParam("classId", classId);
        }


        // courseId goes into the body and is also appended to the URL constant with no separator
        // added. For example, id 123 yields URL_COURSE_DETAIL_MALL followed directly by 123.
        sendPost(XesMallConfig.URL_COURSE_DETAIL_MALL + courseId, requestParams, callBack);
    }

    public void getCourseCartCount(String courseId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        sendPost(XesMallConfig.URL_SHOP_CART_COUNT, requestParams, callBack);
    }

    public void getRecommendCourse(String gradeId, String subjectId, String courseId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();

        requestParams.addBodyParam("gradeId", gradeId);
        requestParams.addBodyParam("stuId", subjectId);
        requestParams.addBodyParam("courseId", courseId);
        sendPost(XesMallConfig.URL_GUESS_LIKE_COURSE_NEW, requestParams, callBack);
    }

    public void getFreeBillDetail(String courseId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("courseId", courseId);
        sendPost(XesMallConfig.URL_GIFTCARD_GET_INFO, requestParams, callBack);
    }

    public void getRenewalCenterList3(HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        sendPost(XesMallConfig.URL_XESMALL_GET_RENEWAL_CENTER_6, requestParams, callBack);
    }

    public void getRenewalRecommendList(String provinceId, String searchCourseId, String searchClassId, HttpCallBack
            callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("searchCourseId", searchCourseId);
        requestParams.addBodyParam("searchClassId", searchClassId);
        requestParams.addBodyParam("provinceId", provinceId);
        sendPost(XesMallConfig.URL_XESMALL_GET_RENEWAL_RECOMMEND, requestParams, callBack);
    }

    /**
     * Checks renewal using the course and class the user is renewing from. checkRecommendRenewPass
     * posts only a class id to a separate check URL.
     */
    public void checkRenewPass(String originCourseId, String originClassId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("originCourseId", originCourseId);
        requestParams.addBodyParam("originClassId", originClassId);
        sendPost(XesMallConfig.URL_XESMALL_GET_RENEWAL_CENTER_CHECK, requestParams, callBack);
    }

    public void checkRecommendRenewPass(String classId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("classId", classId);
        sendPost(XesMallConfig.URL_XESMALL_GET_RENEWAL_CENTER_CHECK_RECOMMEND, requestParams, callBack);
    }

    public void getRateLimit(HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        sendPost(XesMallConfig.URL_XESMALL_GET_RENEW_DEGRADE_TIME, requestParams, callBack);
    }

    /**
     * courseId is sent under the key origin and cId under cid, the same naming the like and
     * cancel-like calls use for the same comment context.
     */
    public void getCommentMessage(String cId, String courseId, HttpCallBack callBack) {
        String url = XesMallConfig.URL_POST_GET_COMMENT_MESSAGE;
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("origin", courseId);
        requestParams.addBodyParam("cid", cId);
        sendPost(url, requestParams, callBack);
    }

    //点赞评论
    public void postClickLikeMessage(String mId, String cId, String courseId, HttpCallBack callBack) {
        String url = XesMallConfig.URL_POST_LIKE_COMMENT_MESSAGE;
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("mid", mId);
        requestParams.addBodyParam("cid", cId);
        requestParams.addBodyParam("origin", courseId);
        sendPost(url, requestParams, callBack);
    }

    //取消 点赞评论
    public void postCancelLikeMessage(String mId, String cId, String courseId, HttpCallBack callBack) {
        // Sends the same three fields as postClickLikeMessage and differs only in the URL, so like
        // and unlike are told apart by endpoint, not by a flag.
        String url = XesMallConfig.URL_POST_CANCEL_LIKE_COMMENT_MESSAGE;
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("mid", mId);
        requestParams.addBodyParam("cid", cId);
        requestParams.addBodyParam("origin", courseId);
        sendPost(url, requestParams, callBack);
    }
}
