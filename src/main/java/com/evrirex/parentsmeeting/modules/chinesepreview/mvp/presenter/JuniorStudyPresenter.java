/*
 * Marks a study item as done through studySubmit and reports the SubmitResult or an error message
 * to the callback given at construction, whether or not a view is attached. It shares
 * JuniorPaperContract.ViewCallback with JuniorPracticePresenter, so one page callback can take
 * both kinds of submit.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorPaperContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvApiManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvHttpCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorPreload;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorReqBody;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.SubmitResult;

/**
 * 学习模块（音频、视频）学完后提交
 */
public class JuniorStudyPresenter extends BasePresenter {
    private final JuniorPaperContract.ViewCallback mCallback;

    public JuniorStudyPresenter(JuniorPaperContract.ViewCallback callback) {
        this.mCallback = callback;
    }

    /**
     * A null listBean sends an empty id instead of throwing, so the submit still goes out with
     * reqBody and type.
     */
    public void studySubmit(JuniorPreload.StudyBean.ListBean listBean, JuniorReqBody reqBody, String type) {
        ChipvApiManager.getInstance().studySubmit(reqBody, listBean == null ? "" : listBean.getId(), type,
                new ChipvHttpCallback<SubmitResult>(false) {
                    // Each outcome calls the callback once: onSubmitSuccess with the result, or
                    // onSubmitFailure with onPmFailure's message or the response's error message.
                    @Override
                    protected void onPmSuccess(SubmitResult data) {
                        mCallback.onSubmitSuccess(data);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mCallback.onSubmitFailure(msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mCallback.onSubmitFailure(responseEntity.getErrorMsg());
                    }
                });
    }
}
