/*
 * Loads a lesson's study and practice modules through getJuniorPreparation and reports to the
 * callback given at construction, so results arrive whether or not a view is attached;
 * JuniorReportPresenter reuses this by extending it.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorMainContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvApiManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvHttpCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorPreload;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorReqBody;

/**
 * 预习列表：取讲次的学习与练习模块，交给页面
 */
public class JuniorPresenter extends BasePresenter {
    private final JuniorMainContract.ViewCallback mCallback;

    public JuniorPresenter(JuniorMainContract.ViewCallback callback) {
        this.mCallback = callback;
    }

    public void getJuniorPreparation(JuniorReqBody reqBody) {
        ChipvApiManager.getInstance().getJuniorPreparation(reqBody, new ChipvHttpCallback<JuniorPreload>(false) {
            @Override
            protected void onPmSuccess(JuniorPreload data) {
                // A successful response with null data becomes a failure with an empty message, so
                // the callback never receives a null JuniorPreload.
                if (data == null) {
                    mCallback.onPreparationFailure("");
                } else {
                    mCallback.onPreparationSuccess(data);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // The failure text is onPmFailure's msg here and the response's error message in
                // onPmError.
                mCallback.onPreparationFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mCallback.onPreparationFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
