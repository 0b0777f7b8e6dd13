package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener;

/**
 * The upload of a mark's picture to the cloud.
 */
public interface ILiveMarkUpload {

    void onUploadProgress(int progress);

    void onUploadSuccess(String imageUrl);

    void onUploadFail(String errorMsg);
}
