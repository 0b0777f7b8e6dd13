/*
 * Fetches the course's current like state and its teacher's flower state in one POST that carries
 * both ids in the body. It delivers either the parsed CtLiteracyDetailHeadReturnData or a failure
 * message to a CtLiteracyFetchBack. Each call reaches the callback through exactly one of
 * onDataSuccess or onFail.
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
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.interfaceback.CtLiteracyFetchBack;

/**
 * 从网页回到详情页时重新取课程的点赞与老师的献花状态
 */
public class CtLiteracyUpdateLikeFlower extends CtBaseStore {

    public void updateLikeFlower(String courseId, String teacherId, CtLiteracyFetchBack<CtLiteracyDetailHeadReturnData> fetchBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("teacherId", teacherId);
        new BaseHttpBusiness(CtContextUtil.getContext()).sendPost(PersonHeartApiEndPoint.ENDPOINT_EVALUATE_UPDATE_LIKE_FLOWER, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // A response that parses to null becomes onFail with the fixed message "no data",
                // so onDataSuccess only ever receives a non-null entity.
                CtLiteracyDetailHeadReturnData entity = CtGsonUtil.fromJson(CtLiteracyDetailHeadReturnData.class, responseEntity);
                if (entity != null) {
                    fetchBack.onDataSuccess(entity);
                } else {
                    fetchBack.onFail("no data");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Failure passes the transport message and error passes the server's error
                // message. Both go through the same onFail, so callers can tell the three failure
                // kinds apart only by their text.
                fetchBack.onFail(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                fetchBack.onFail(responseEntity.getErrorMsg());
            }
        });
    }
}
