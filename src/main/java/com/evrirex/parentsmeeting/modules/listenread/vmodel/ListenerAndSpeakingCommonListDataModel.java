/*
 * Data model that sends the listen-and-speaking list screen's POST requests through a
 * ListenReadHttpManager built from the application.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.listenread.base.dataModel.LrLoadDataModel;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadHttpManager;

public class ListenerAndSpeakingCommonListDataModel extends LrLoadDataModel {

    private final ListenReadHttpManager httpManager;

    public ListenerAndSpeakingCommonListDataModel(Application application) {
        this.httpManager = new ListenReadHttpManager(application);
    }

    @Override
    public void obtainNetData(String url, HttpRequestParams httpRequestParams, HttpCallBack httpCallBack) {
        // The paged-list request always gets the stuId of the user held by UserBll, added before
        // posting.
        httpRequestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        httpManager.sendPost(url, httpRequestParams, httpCallBack);
    }

    /**
     * Posts the given params unchanged, so callers must put stuId in themselves.
     */
    public void obtainItemDetailForAnswerOrWrite(String url, HttpRequestParams params, HttpCallBack callBack) {
        httpManager.sendPost(url, params, callBack);
    }
}
