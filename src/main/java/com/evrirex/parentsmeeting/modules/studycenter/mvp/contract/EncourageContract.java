/*
 * Adds success and failure events for adding an encourage entry to both encourage list callbacks,
 * so one implementer handles loading and adding.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

public interface EncourageContract {

    interface ViewCallBack extends IEncourageListBack.ViewCallBack {
        void onEncourageAddSuccess();

        void onEncourageAddFail(String message);
    }

    interface DataCallBack extends IEncourageListBack.DataCallBack {
        void onEncourageAddSuccess();

        void onEncourageAddFail(String message);
    }
}
