/*
 * Fetches the stickers and backgrounds a student may use while recording and passes them to
 * OratorVideoRecordContract.View. The API instance comes from the view cast to Context. A server
 * error is rerouted to onPmFailure with a null Throwable, so the view sees a single failure
 * method, and results are dropped once getView() returns null.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import android.content.Context;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationProps;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorVideoRecordContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.HttpCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;

/**
 * 录制页的 Presenter：取学生可用的贴纸与背景
 */
public class OratorVideoRecordPresenter extends OratorPresenter<OratorVideoRecordContract.View> {

    public void getProps(String courseId, String stuCourseId, String stuId, String maxPlanNum) {
        OrationNetworkApi.getInstance((Context) getView()).getPropNdBg(courseId, stuCourseId, stuId, maxPlanNum, new HttpCallback<OrationProps>() {
            @Override
            public void onPmSuccess(OrationProps data) {
                if (getView() != null) {
                    // data is forwarded without a null check, so onGetPropSuccess may receive
                    // null.
                    getView().onGetPropSuccess(data);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                onPmFailure(null, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().onGetPropFailure(msg);
                }
            }
        });
    }
}
