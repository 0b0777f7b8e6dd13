/*
 * Reports how playing an AAC file ended: success, coded failure, or network failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise;

public interface PlayAACFileCallBack {
    void onSuccess(String path);

    void onFailure(int errorCode, String path);

    void onNetFail();
}
