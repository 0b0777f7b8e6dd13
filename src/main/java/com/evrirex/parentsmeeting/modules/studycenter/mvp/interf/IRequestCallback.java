/*
 * Delivers the outcome of a practice submission: the response on success, or a message on failure.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SubmitResponse;

/**
 * 阿秋练习提交的回调
 */
public interface IRequestCallback {

    void onRequestSuccess(SubmitResponse response);

    void onRequestFailure(String msg);
}
