/*
 * Declares the callback pair for the preparation request: the JuniorPreload on success, or a
 * message on failure.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorPreload;

/**
 * 预习列表：讲次的学习与练习模块
 */
public interface JuniorMainContract {
    interface ViewCallback {
        void onPreparationSuccess(JuniorPreload juniorPreload);

        void onPreparationFailure(String msg);
    }
}
