package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

/**
 * 通用请求回调
 */
public interface IRequestCallback {

    void onRequestSuccess(Object response);

    void onRequestFailure(String msg);
}
