/*
 * Declares the callbacks for the report request: a StatisticsResult on success, an error message
 * on failure.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StatisticsResult;

/**
 * 预习报告：成绩与每题对错
 */
public interface JuniorReportContract {
    interface ViewCallback {
        void onGetResultSuccess(StatisticsResult result);

        void onGetResultFailure(String msg);
    }
}
