/*
 * Contract the experiment page calls into: fetch experiment info, submit results through HTTP
 * callbacks, close the experiment, and decide whether it handles the back key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.bll;

import com.evrirex.common.http.HttpCallBack;

/**
 * 实验界面用的：关闭实验、取实验信息、提交结果，返回键交给它（不自己处理时返回 false）
 */
public interface INbCourseWarePresenter {
    void colseExperitment();

    void submitResult(String result, int isForce, long answerTimeDuration, HttpCallBack httpCallBack);

    void getTestInfo(HttpCallBack httpCallBack);

    boolean onBack();
}
