/*
 * Sends the card-related POST requests and turns each response into a typed callback. The three
 * public methods only build body parameters and pass them to one private request helper. That
 * helper parses the response with CtGsonUtil into the requested type and reports either the entity
 * or a failure message. No state is kept between calls, so callers decide the order, and no
 * request waits for another.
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
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyCardResultEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.interfaceback.CtLiteracyFetchBack;

import java.util.HashMap;

/**
 * 打卡：上报一讲已播到的进度点，查询打卡结果，打卡后重新取目录（课程详情）。The progress and card
 * paths are named by no file: they sit beside the course endpoints of the ability host.
 */
public class CtLiteracyCardStore extends CtBaseStore {
    /**
     * Both paths are appended to the shared host constant, so changing that host moves both
     * endpoints.
     */
    public static final String ENDPOINT_UPLOAD_PROGRESS = PersonHeartApiEndPoint.ENDPOINT_INNOVATIVE_ABILITY_HOST + "/card/uploadProgress";
    public static final String ENDPOINT_CARD_STATUS = PersonHeartApiEndPoint.ENDPOINT_INNOVATIVE_ABILITY_HOST + "/card/cardStatus";

    /**
     * The point is sent as given, with no check that it is one of the play-info points.
     */
    public void uploadVideoProgress(String courseId, String chapterId, String point, CtLiteracyFetchBack<HashMap<String, String>> fetchBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("chapterId", chapterId);
        params.addBodyParam("point", point);
        // HashMap.class is a raw type, so the callback is cast to its raw form to fit request's
        // generic signature; the cast is unchecked, and the map's value types come from parsing,
        // not from the declared String.
        request(ENDPOINT_UPLOAD_PROGRESS, params, HashMap.class, (CtLiteracyFetchBack) fetchBack);
    }

    public void requestCardStatus(String courseId, String chapterId, CtLiteracyFetchBack<CtLiteracyCardResultEntity> fetchBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("chapterId", chapterId);
        request(ENDPOINT_CARD_STATUS, params, CtLiteracyCardResultEntity.class, fetchBack);
    }

    /**
     * 打卡后的目录：与详情页首次加载同一接口
     */
    public void upDataChapter(String courseId, String stuCouId, CtLiteracyFetchBack<CtLiteracyDetailHeadReturnData> fetchBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("stuCouId", stuCouId);
        // Parses into the full detail head, so the callback receives every section, not only the
        // chapter list.
        request(PersonHeartApiEndPoint.ENDPOINT_LITERACY_MAIN, params, CtLiteracyDetailHeadReturnData.class, fetchBack);
    }

    private <T> void request(String url, HttpRequestParams params, Class<T> type, CtLiteracyFetchBack<T> fetchBack) {
        // A new BaseHttpBusiness is built for each request from the shared context.
        new BaseHttpBusiness(CtContextUtil.getContext()).sendPost(url, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // A null parse result becomes the failure message no data, so onDataSuccess is
                // never given null.
                T entity = CtGsonUtil.fromJson(type, responseEntity);
                if (entity != null) {
                    fetchBack.onDataSuccess(entity);
                } else {
                    fetchBack.onFail("no data");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Transport failures pass on only msg; the Throwable is dropped.
                fetchBack.onFail(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Server-reported errors pass on the response's own error message, so both failure
                // paths end in the same onFail.
                fetchBack.onFail(responseEntity.getErrorMsg());
            }
        });
    }
}
