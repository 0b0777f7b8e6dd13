/*
 * Fetches the teacher's notes for one lesson and delivers them to the view. getTeacherNote wraps
 * the optional DataLoadEntity in an HttpCallBack and hands it to a fresh ApiHelper. The success
 * branch parses the response JSON into a TeacherNote. The failure and error branches call the
 * superclass handler first and then report a message. Every view call is guarded by
 * isViewAttached.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.TeacherNoteContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.remote.ApiHelper;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TeacherNote;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * 老师笔记：按讲次取笔记图片；给了加载实体时由它显示加载和出错页
 */
public class TeacherNotePresenter extends BasePresenter<TeacherNoteContract.ViewCallback> {

    public void getTeacherNote(String planId, String stuCouId, DataLoadEntity loadEntity) {
        HttpCallBack callBack = new HttpCallBack(loadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The JSON object is turned into text with String.valueOf and then parsed. A null
                // object becomes the text "null". Parsing runs even when no view is attached.
                TeacherNote note = JsonUtil.jsonToObject(String.valueOf(responseEntity.getJsonObject()), TeacherNote.class);
                if (isViewAttached()) {
                    mView.getTeacherNoteSuccess(note);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The super call comes before the view call, so the base callback's own handling
                // runs first.
                super.onPmFailure(error, msg);
                if (isViewAttached()) {
                    mView.getTeacherNoteFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (isViewAttached()) {
                    // Server errors report the response's error message, while network failures
                    // report the msg argument.
                    mView.getTeacherNoteFailure(responseEntity.getErrorMsg());
                }
            }
        };
        new ApiHelper(ContextUtil.getContext()).getTeacherNote(planId, stuCouId, callBack);
    }
}
