/*
 * Declares the success and failure callbacks for a submission: a SubmitResult or an error message.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.SubmitResult;

/**
 * 预习的学习与练习页：提交学习完成或练习答案
 */
public interface JuniorPaperContract {
    interface ViewCallback {
        void onSubmitSuccess(SubmitResult result);

        void onSubmitFailure(String msg);
    }
}
