/*
 * Callbacks for unfinished tasks. DataCallBack reports a full result, a single plan item, a
 * failure or an error. ViewCallBack has the same four methods plus onDataEmpty, which passes the
 * result along with an isFilter flag.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.UnfinishedTask;

public interface UnfinishedContract {

    interface ViewCallBack {
        void onTaskSuccess(UnfinishedTask data);

        void onSingleTaskSuccess(UnfinishedTask.PlanItem item);

        void onTaskFailure(String des);

        void onTaskError(String des);

        void onDataEmpty(UnfinishedTask data, boolean isFilter);
    }

    /**
     * onTaskError 是解析或服务端错误，onTaskFailure 是网络失败
     */
    interface DataCallBack {
        void onTaskSuccess(UnfinishedTask data);

        void onSingleTaskSuccess(UnfinishedTask.PlanItem item);

        void onTaskFailure(String des);

        void onTaskError(String des);
    }
}
