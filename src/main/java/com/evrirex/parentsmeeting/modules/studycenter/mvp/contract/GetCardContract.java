/*
 * Holds only the request-side callback; this contract defines no view callback.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

public interface GetCardContract {

    /**
     * 打卡成功时带回卡片的页面地址
     */
    interface IRequestCallback {
        void onRequestSuccess(String url);

        void onRequestFailure(String errorMsg);
    }
}
