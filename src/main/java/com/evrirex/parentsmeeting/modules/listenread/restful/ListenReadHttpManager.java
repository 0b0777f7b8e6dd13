/*
 * Turns a BaseParams into form body fields for each listen-read endpoint and posts them through
 * the inherited sendPost, with the response going to the caller's HttpCallBack. It keeps no state
 * of its own: each request method except getSubmitChoAnsData builds a fresh HttpRequestParams,
 * adds stuId and paperType in most cases plus call-specific fields, may log, then posts to a URL
 * from ListenReadConfig. Numbers go out as decimal text, via String.valueOf or + "", which give
 * the same string for ints. getUploadResult alone skips sendPost and uses the cloud upload
 * component instead.
 */
package com.evrirex.parentsmeeting.modules.listenread.restful;

import android.app.Application;
import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;

public class ListenReadHttpManager extends BaseHttpBusiness {

    /**
     * The Application goes straight to BaseHttpBusiness, which provides sendPost.
     */
    public ListenReadHttpManager(Application application) {
        super(application);
    }

    /**
     * Only the grade is sent, with no stuId; for graId 3 the body carries graId=3.
     */
    public void getMainPageData(int graId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("graId", graId + "");
        sendPost(ListenReadConfig.URL_LISTEN_READ_MAIN_UI_DATA, httpRequestParams, httpCallBack);
    }

    /**
     * page goes out as text, so page 1 is sent as "1".
     */
    public void getChooseListPageData(HttpCallBack httpCallBack, BaseParams baseParams) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", baseParams.getStuId());
        httpRequestParams.addBodyParam("paperType", String.valueOf(baseParams.getPaperType()));
        httpRequestParams.addBodyParam("page", String.valueOf(baseParams.getPage()));

        sendPost(ListenReadConfig.URL_LISTEN_READ_CHOOSE_LIST_UI_DATA, httpRequestParams, httpCallBack);
    }

    /**
     * Besides the list fields, this sends paperIdx and paperId exactly as BaseParams returns them.
     */
    public void getChooseItemLockData(HttpCallBack httpCallBack, BaseParams baseParams) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", baseParams.getStuId());
        httpRequestParams.addBodyParam("paperType", String.valueOf(baseParams.getPaperType()));
        httpRequestParams.addBodyParam("paperIdx", baseParams.getPaperIdx());
        httpRequestParams.addBodyParam("paperId", baseParams.getPaperId());

        sendPost(ListenReadConfig.URL_LISTEN_READ_CHOOSE_LOCK_UI_DATA, httpRequestParams, httpCallBack);
    }

    /**
     * Same three fields as the result call, without paperIdx.
     */
    public void getLisRecAnswerPagesData(HttpCallBack httpCallBack, BaseParams baseParams) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", baseParams.getStuId());
        httpRequestParams.addBodyParam("paperType", String.valueOf(baseParams.getPaperType()));
        httpRequestParams.addBodyParam("paperId", baseParams.getPaperId());

        sendPost(ListenReadConfig.URL_LISTEN_READ_CHOOSE_ANSWER_PAGE_UI_DATA, httpRequestParams, httpCallBack);
    }

    /**
     * Writes into the caller's HttpRequestParams instead of a new one, so any fields the caller
     * added first travel with the six added here, and the caller's object is changed by the call.
     */
    public void getSubmitChoAnsData(HttpCallBack httpCallBack, BaseParams baseParams,HttpRequestParams httpRequestParams) {
        httpRequestParams.addBodyParam("stuId", baseParams.getStuId());
        httpRequestParams.addBodyParam("paperType", String.valueOf(baseParams.getPaperType()));
        httpRequestParams.addBodyParam("paperId", baseParams.getPaperId());
        httpRequestParams.addBodyParam("questionType", String.valueOf(baseParams.getQuestionType()));
        httpRequestParams.addBodyParam("studyTime", String.valueOf(baseParams.getStudyTime()));
        httpRequestParams.addBodyParam("stuAnswer", baseParams.getStuAnswer());
        // Logs the raw stuAnswer before posting.
        ListenReadConfig.logger.i("print_stuAnswer:"+baseParams.getStuAnswer());

        sendPost(ListenReadConfig.URL_SUBMIT_CHO_ANS_DATA, httpRequestParams, httpCallBack);
    }

    /**
     * isReAnswer is turned into text with + "", which gives the same string String.valueOf would.
     */
    public void getSubmitAnswerAnsData(HttpCallBack httpCallBack, BaseParams baseParams) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", baseParams.getStuId());
        httpRequestParams.addBodyParam("paperType", String.valueOf(baseParams.getPaperType()));
        httpRequestParams.addBodyParam("paperId", baseParams.getPaperId());
        //是否重录
        httpRequestParams.addBodyParam("isReAnswer", baseParams.getIsReAnswer() + "");
        ListenReadConfig.logger.i("print_stuAnswer:"+baseParams.getStuAnswer());

        sendPost(ListenReadConfig.URL_SUBMIT_ANSWER_ANS_DATA, httpRequestParams, httpCallBack);
    }


    /**
     * materialId and testId pass through String.valueOf, so a null object would be sent as the
     * text "null".
     */
    public void getSubmitListenAfterAnsData(HttpCallBack httpCallBack, BaseParams baseParams) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", baseParams.getStuId());
        httpRequestParams.addBodyParam("paperType", String.valueOf(baseParams.getPaperType()));
        httpRequestParams.addBodyParam("paperId", baseParams.getPaperId());
        httpRequestParams.addBodyParam("materialId", String.valueOf(baseParams.getMaterialId()));
        httpRequestParams.addBodyParam("testId", String.valueOf(baseParams.getTestId()));
        ListenReadConfig.logger.i("print_stuAnswer:"+baseParams.getStuAnswer());

        //网络路径
        httpRequestParams.addBodyParam("stuAnswer", baseParams.getStuAnswer());

        sendPost(ListenReadConfig.URL_SUBMIT_AFTERLISTEN_WRITE_ANS_DATA, httpRequestParams, httpCallBack);
    }

    /**
     * Logs the whole BaseParams through its toString before posting to the result endpoint.
     */
    public void getChoAnsResData(HttpCallBack httpCallBack, BaseParams baseParams) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", baseParams.getStuId());
        httpRequestParams.addBodyParam("paperType", String.valueOf(baseParams.getPaperType()));
        httpRequestParams.addBodyParam("paperId", String.valueOf(baseParams.getPaperId()));

        ListenReadConfig.logger.i("print:" +baseParams.toString());
        sendPost(ListenReadConfig.URL_CHO_ANS_RES_PAGE_UI_DATA, httpRequestParams, httpCallBack);
    }


    /**
     * Sends the same body to the same URL as getWriRepResData, since both URL constants hold
     * newListenResult.
     */
    public void getAnswerAnsResData(HttpCallBack httpCallBack, BaseParams baseParams) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", baseParams.getStuId());
        httpRequestParams.addBodyParam("paperType", String.valueOf(baseParams.getPaperType()));
        httpRequestParams.addBodyParam("paperId", String.valueOf(baseParams.getPaperId()));
        //无论是否自动跳转，都返回1，若重录返回2，若发起至PC端返回3，返回4针对由下一题跳转而来。
        //1，是第一次完成就直接跳转到这里
        //2是答案评测中跳转到这里
        //4是下一题跳转过来到这里，下一题答案跳转到此将加载动画关闭
        httpRequestParams.addBodyParam("fromType", String.valueOf(baseParams.getFromType()));

        ListenReadConfig.logger.i("print:" +baseParams.toString());
        sendPost(ListenReadConfig.URL_ANSWER_ANS_RES_PAGE_UI_DATA, httpRequestParams, httpCallBack);
    }

    /**
     * Same fields and endpoint as getAnswerAnsResData; only the URL constant name differs.
     */
    public void getWriRepResData(HttpCallBack httpCallBack, BaseParams baseParams) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", baseParams.getStuId());
        httpRequestParams.addBodyParam("paperType", String.valueOf(baseParams.getPaperType()));
        httpRequestParams.addBodyParam("paperId", String.valueOf(baseParams.getPaperId()));
        httpRequestParams.addBodyParam("fromType", String.valueOf(baseParams.getFromType()));

        ListenReadConfig.logger.i("print:" +baseParams.toString());
        sendPost(ListenReadConfig.URL_WRI_REP_RES_PAGE_UI_DATA, httpRequestParams, httpCallBack);
    }

    /**
     * No stuId or paperId: the server gets only paperType and the score as getScore returns it.
     */
    public void getImprMorePageData(HttpCallBack httpCallBack, BaseParams baseParams) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("paperType", String.valueOf(baseParams.getPaperType()));
        httpRequestParams.addBodyParam("stuScore", baseParams.getScore());

        ListenReadConfig.logger.i("print:" +baseParams.toString());
        sendPost(ListenReadConfig.URL_IMPRO_MORE_PAGE_UI_DATA, httpRequestParams, httpCallBack);
    }


    /*上传结果*/
    public void getUploadResult(Context context, CloudUploadEntity cloudUploadEntity, XesStsUploadListener xesStsUploadListener) {
        // A new XesCloudUploadBusiness is made on each call; asyncUpload returns before the upload
        // ends, and the outcome reaches the listener, not an HttpCallBack.
        XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(context);
        xesCloudUploadBusiness.asyncUpload(cloudUploadEntity, xesStsUploadListener);
    }



    /*选本评测重回*/
    public void getAnswerAgain(HttpCallBack httpCallBack, BaseParams baseParams) {
        // Posts to reAnswer with paperIdx, where getAnswerAgain1 sends the isReAnswer flag
        // instead.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", baseParams.getStuId());
        httpRequestParams.addBodyParam("paperType", String.valueOf(baseParams.getPaperType()));
        httpRequestParams.addBodyParam("paperId", baseParams.getPaperId());
        httpRequestParams.addBodyParam("paperIdx", baseParams.getPaperIdx());

        ListenReadConfig.logger.i("print:" +baseParams.toString());
        sendPost(ListenReadConfig.URL_CHO_ANS_RES_ANSER_AGAIN, httpRequestParams, httpCallBack);
    }

    /*精听精练评测重回*/
    public void getAnswerAgain1(HttpCallBack httpCallBack, BaseParams baseParams) {
        // Builds the same four fields as getSubmitAnswerAnsData and posts to the same URL; only
        // the logged text differs.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", baseParams.getStuId());
        httpRequestParams.addBodyParam("paperType", String.valueOf(baseParams.getPaperType()));
        httpRequestParams.addBodyParam("paperId", baseParams.getPaperId());
        httpRequestParams.addBodyParam("isReAnswer", String.valueOf(baseParams.getIsReAnswer()));

        ListenReadConfig.logger.i("print:" +baseParams.toString());
        sendPost(ListenReadConfig.URL_SUBMIT_ANSWER_ANS_DATA, httpRequestParams, httpCallBack);
    }
}
