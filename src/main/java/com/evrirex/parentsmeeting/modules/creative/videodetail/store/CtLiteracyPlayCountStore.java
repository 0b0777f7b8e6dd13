/*
 * Reports one play of a course with a POST carrying courseId and hands the outcome to a
 * CtLiteracyFetchBack. A successful response is parsed by CtGsonUtil into
 * CtLiteracyPlayCountEntity and passed to onDataSuccess. A transport failure and an error response
 * both end in onFail, with the failure message or the response's error message.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.store;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.widget.personheart.PersonHeartApiEndPoint;
import com.evrirex.parentsmeeting.modules.creative.common.store.CtBaseStore;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtContextUtil;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtGsonUtil;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyPlayCountEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.interfaceback.CtLiteracyFetchBack;

/**
 * 课程播放次数上报（切换讲次时）。The path is named by no file: it sits beside the course
 * endpoints of the ability host.
 */
public class CtLiteracyPlayCountStore extends CtBaseStore {
    /**
     * Concatenated from the ability host constant when the class loads, so the URL follows that
     * host constant.
     */
    public static final String ENDPOINT_PLAY_COUNT = PersonHeartApiEndPoint.ENDPOINT_INNOVATIVE_ABILITY_HOST + "/course/playCount";

    public void playCount(String courseId, CtLiteracyFetchBack<CtLiteracyPlayCountEntity> fetchBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        // Uses the application context from CtContextUtil rather than a caller's; fetchBack is not
        // checked, and every branch calls it, so callers must pass one.
        new BaseHttpBusiness(CtContextUtil.getContext()).sendPost(ENDPOINT_PLAY_COUNT, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                fetchBack.onDataSuccess(CtGsonUtil.fromJson(CtLiteracyPlayCountEntity.class, responseEntity));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                fetchBack.onFail(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Server-side errors share onFail with transport failures, so a caller can tell
                // them apart only by the message text.
                fetchBack.onFail(responseEntity.getErrorMsg());
            }
        });
    }
}
