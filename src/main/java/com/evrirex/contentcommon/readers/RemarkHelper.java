/*
 * Posts a score to the reciter remark endpoint, keeps the parsed remark and then calls back into
 * ReadersRecorder, which can read getRemarkEntity and isSuccessful afterwards. Each request
 * captures a fresh requestId, and every callback compares it with the current value, so only the
 * newest request reaches the recorder. reset bumps the same counter, which silences any request
 * still in flight.
 */
package com.evrirex.contentcommon.readers;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.contentcommon.comment.store.ApiCommentConfig;
import com.evrirex.contentcommon.entity.ReadersRemarkEntity;

/**
 * Asks the comment service for the remark of a recitation's score (stars, title, text) and tells
 * the recorder; a reply to an earlier request (before reset) is dropped.
 */
public class RemarkHelper extends BaseHttpBusiness {
    /** Beside API_ADD_RECITER_COMMENT, the reciter service's remark of a score. */
    private static final String API_RECITER_REMARK = ApiCommentConfig.API_BASE_COMMENT + "api/v2/Reciter/getRemark";
    private final ReadersRecorder recorder;
    private ReadersRemarkEntity remarkEntity;
    private boolean successful;
    private int requestId;

    public RemarkHelper(ReadersRecorder recorder) {
        super(recorder.getActivity());
        this.recorder = recorder;
    }

    public void getRemark(int score) {
        // Pre-increment gives the first request id 1; if reset or another getRemark runs before
        // the reply, requestId moves to 2 and the reply for id 1 is ignored.
        final int id = ++requestId;
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("score", String.valueOf(score));
        sendPost(API_RECITER_REMARK, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (id != requestId) {
                    return;
                }
                // A reply without a JSON object leaves remarkEntity null and successful false, yet
                // onGetRemarkSuccessful is still called, so the recorder has to check
                // isSuccessful.
                remarkEntity = responseEntity.getJsonObject() == null ? null
                        : GSONUtil.fromJson(responseEntity.getJsonObject().toString(), ReadersRemarkEntity.class);
                successful = remarkEntity != null;
                recorder.onGetRemarkSuccessful();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (id == requestId) {
                    // The boolean tells the recorder which path failed: false here for an error
                    // reply, true below for a failed request.
                    recorder.onGetRemarkFailed(false);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (id == requestId) {
                    recorder.onGetRemarkFailed(true);
                }
            }
        });
    }

    public ReadersRemarkEntity getRemarkEntity() {
        return remarkEntity;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Raising requestId makes the in-flight callbacks fail their id check, and the stored remark
     * is cleared.
     */
    public void reset() {
        requestId++;
        remarkEntity = null;
        successful = false;
    }
}
