/*
 * Defines the calls an experiment view makes to close the experiment, submit a result with timing
 * and force flag, and fetch experiment info, alongside LivePagerBack's onBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;

public interface INbCourseWarePresenter extends LivePagerBack {
    void colseExperitment();
    void submitResult(String result, int isForce, long answerTimeDuration, HttpCallBack httpCallBack);
    void getTestInfo(HttpCallBack httpCallBack);

}
