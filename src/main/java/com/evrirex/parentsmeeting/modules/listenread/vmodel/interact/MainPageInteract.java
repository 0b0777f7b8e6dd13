/*
 * Forwards listen-read page requests and one upload to a single ListenReadHttpManager, adding no
 * logic of its own. Each start method passes its callback and parameters through unchanged to one
 * manager method. Results reach the caller only through the supplied HttpCallBack or upload
 * listener, never through a return value. The manager is built once in the constructor and shared
 * by every call, so the only order needed is to construct the object first.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel.interact;

import android.app.Application;
import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadHttpManager;

public class MainPageInteract {


    /**
     * Created once per instance and never reassigned, so every request from this object goes
     * through the same manager.
     */
    private ListenReadHttpManager listenReadHttpManager;

    public MainPageInteract(Application application) {
        listenReadHttpManager = new ListenReadHttpManager(application);
    }

    /**
     * This is the only request method keyed by an int page id instead of BaseParams; the id goes
     * to the manager as given, with no range check here.
     */
    public void startRequestMainPage(int pageId, HttpCallBack httpCallBack) {
        listenReadHttpManager.getMainPageData(pageId,httpCallBack);
    }

    public void startRequestChooseListPage(HttpCallBack httpCallBack, BaseParams baseParams) {
        listenReadHttpManager.getChooseListPageData(httpCallBack, baseParams);
    }

    public void startRequestChooseItemLock(HttpCallBack httpCallBack, BaseParams baseParams) {
        listenReadHttpManager.getChooseItemLockData(httpCallBack, baseParams);
    }

    public void startReqLisAnswerPages(HttpCallBack httpCallBack, BaseParams baseParams) {
        listenReadHttpManager.getLisRecAnswerPagesData(httpCallBack, baseParams);
    }

    /**
     * This is the only request method that also carries an HttpRequestParams, which is handed on
     * alongside BaseParams for the submit.
     */
    public void startReqChoSubmit(HttpCallBack httpCallBack, BaseParams baseParams, HttpRequestParams httpRequestParams) {
        listenReadHttpManager.getSubmitChoAnsData(httpCallBack, baseParams, httpRequestParams);
    }
    public void startReqChoAnsResPage(HttpCallBack httpCallBack, BaseParams baseParams) {
        listenReadHttpManager.getChoAnsResData(httpCallBack, baseParams);
    }
    public void startReqAnswerAnsResPage(HttpCallBack httpCallBack, BaseParams baseParams) {
        listenReadHttpManager.getAnswerAnsResData(httpCallBack, baseParams);
    }
    public void startReqWriRepResPage(HttpCallBack httpCallBack, BaseParams baseParams) {
        listenReadHttpManager.getWriRepResData(httpCallBack, baseParams);
    }

    public void startRequestImproMorePage(HttpCallBack httpCallBack, BaseParams baseParams) {
        listenReadHttpManager.getImprMorePageData(httpCallBack, baseParams);
    }

    /**
     * The upload path differs from the others: it needs a Context and reports through an
     * XesStsUploadListener rather than an HttpCallBack.
     */
    public void startUploadToAliyun(Context mContext, CloudUploadEntity cloudUploadEntity,XesStsUploadListener xesStsUploadListener) {
        listenReadHttpManager.getUploadResult(mContext,cloudUploadEntity,xesStsUploadListener);
    }

    public void startReqAnswerAgain(HttpCallBack httpCallBack, BaseParams baseParams) {
        listenReadHttpManager.getAnswerAgain(httpCallBack, baseParams);
    }
    /**
     * Takes the same argument types as startReqAnswerAgain but is routed to a different manager
     * method, getAnswerAgain1.
     */
    public void startReqAnswerAgain1(HttpCallBack httpCallBack, BaseParams baseParams) {
        listenReadHttpManager.getAnswerAgain1(httpCallBack, baseParams);
    }
    public void startReqAnswerSubmit(HttpCallBack httpCallBack, BaseParams baseParams) {
        listenReadHttpManager.getSubmitAnswerAnsData(httpCallBack, baseParams);
    }
    public void startReqListenAfterSubmit(HttpCallBack httpCallBack, BaseParams baseParams) {
        listenReadHttpManager.getSubmitListenAfterAnsData(httpCallBack, baseParams);
    }
}
