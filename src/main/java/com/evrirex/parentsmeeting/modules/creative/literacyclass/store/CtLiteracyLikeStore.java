/*
 * Sends POST requests that like or unlike a course, without waiting on the result. giveLike and
 * cancelLike each put just courseId in the body and hand it to one private post helper. No result
 * returns to the caller: success, failure and error only go to the inherited logger. Nothing here
 * rolls the page back when the server rejects the change.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.store;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.widget.personheart.PersonHeartApiEndPoint;
import com.evrirex.parentsmeeting.modules.creative.common.store.CtBaseStore;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtContextUtil;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtGsonUtil;

/**
 * 课程点赞与取消点赞（页面先改显示，不等结果）
 */
public class CtLiteracyLikeStore extends CtBaseStore {

    /**
     * 点赞课程
     */
    public void giveLike(String courseId) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        post(PersonHeartApiEndPoint.ENDPOINT_LITERACY_GIVE_LIKE, params);
    }

    /**
     * 取消点赞
     */
    public void cancelLike(String courseId) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        post(PersonHeartApiEndPoint.ENDPOINT_LITERACY_CANCEL_LIKE, params);
    }

    /**
     * Each call builds a new BaseHttpBusiness from the module context. The captured url starts
     * every log line, so like and unlike requests can be told apart in the log.
     */
    private void post(String url, HttpRequestParams params) {
        new BaseHttpBusiness(CtContextUtil.getContext()).sendPost(url, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                logger.d(url + " ok");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                logger.e(url + " failure: " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                logger.e(url + " error: " + responseEntity.getErrorMsg());
            }
        });
    }
}
