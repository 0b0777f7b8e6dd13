/*
 * Two callback pairs for the practice data, IRequestCallback on the request side and ViewCallBack
 * on the view side. Each pair gives an AQPracticeBean on success and a message on failure.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AQPracticeBean;

public interface AQPracticeContract {

    interface ViewCallBack {
        void onLoadSuccess(AQPracticeBean aqPracticeBean);

        void onLoadFailure(String s);
    }

    interface IRequestCallback {
        void onRequestSuccess(AQPracticeBean aqPracticeBean);

        void onRequestFailure(String failureMsg);
    }
}
