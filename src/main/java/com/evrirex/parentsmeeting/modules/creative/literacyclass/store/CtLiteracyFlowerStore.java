/*
 * Sends POST requests that give or withdraw a flower for a teacher, without waiting on the result.
 * giveFlower and cancelFlower each build a body holding only teacherId and pass it to one shared
 * private post helper. The outcome never reaches the caller: success, failure and error are only
 * written to the inherited logger. The page's shown state is therefore not changed back if the
 * request fails.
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
 * 给主讲老师献花与取消献花（页面先改显示，不等结果）
 */
public class CtLiteracyFlowerStore extends CtBaseStore {

    /**
     * 献花
     */
    public void giveFlower(String teacherId) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("teacherId", teacherId);
        post(PersonHeartApiEndPoint.ENDPOINT_LITERACY_GIVE_FLOWER, params);
    }

    /**
     * 取消献花
     */
    public void cancelFlower(String teacherId) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("teacherId", teacherId);
        post(PersonHeartApiEndPoint.ENDPOINT_LITERACY_CANCEL_FLOWER, params);
    }

    /**
     * A new BaseHttpBusiness is made on each call from the module's context. The callback captures
     * url, so every log line names the endpoint it came from.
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
