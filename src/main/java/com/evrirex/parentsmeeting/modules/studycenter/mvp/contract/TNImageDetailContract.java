/*
 * View callback for an image download: the saved path on success, no detail on failure.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

public interface TNImageDetailContract {

    interface ViewCallback {
        void onDownloadImageSuccess(String savePath);

        void onDownloadImageFailure();
    }
}
