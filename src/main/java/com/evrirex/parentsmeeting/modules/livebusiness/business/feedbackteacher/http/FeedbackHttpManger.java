/*
 * Wraps a LiveHttpAction to post the two feedback requests as body parameters. Each method sends
 * only when the wrapped action is non-null. With a null action, no request is made and the
 * callback is never invoked.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class FeedbackHttpManger {

    LiveHttpAction mHttpManager;

    public FeedbackHttpManger(LiveHttpAction httpManager) {
        mHttpManager = httpManager;
    }

    /**
     * The id argument is sent as courseId, and the post goes to the fixed evaluate URL from
     * LiveHttpConfig.
     */
    public void getFeedBack(String liveId, String id, String isPlayBack, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("liveId",liveId);
        requestParams.addBodyParam("courseId",id);
        requestParams.addBodyParam("isPlayBack",isPlayBack);
        if(mHttpManager!=null){
            mHttpManager.sendPostDefault(LiveHttpConfig.URL_LIVE_COURSE_GETEVALUATE,requestParams,httpCallBack);
        }

    }

    /**
     * The caller supplies the URL. The driver passes a value read from live-info properties, and
     * id is sent under plan_id.
     */
    public void checkFeedBack(String url, String id, String courseId, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("plan_id",id);
        requestParams.addBodyParam("course_id",courseId);
        if(mHttpManager!=null){
            mHttpManager.sendPostDefault(url,requestParams,httpCallBack);
        }
    }
}
