/*
 * A lazily created singleton that sends body-parameter requests to endpoints under URL_HOST
 * through the inherited sendPost and hands each response to the caller's HttpCallBack. It also
 * downloads resource packages with DownLoader. The lesson-scoped calls start from one parameter
 * set that lessonParams builds from a JuniorReqBody and then add their own fields; the other calls
 * list each field by hand. getInstance builds the manager on first use with the application
 * context, so callers need no setup.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.common.network.download.DownLoadInfo;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.network.download.DownloadListener;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorReqBody;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitData;

import java.io.File;

/**
 * 语文预习的接口。没有文件给出这些接口的地址，与我爱记诗词、英语晨读一样放在学习中心主机的 /libarts/App 下
 */
public class ChipvApiManager extends BaseHttpBusiness {
    /**
     * Evaluated once when the class loads, and each of the ten endpoints below is this host plus a
     * path, so later changes to AppConfig.HOST_STUDY_CENTER are not picked up.
     */
    public static final String URL_HOST = AppConfig.HOST_STUDY_CENTER + "/libarts/App/ChinesePreview";
    /** 低年级预习列表：学习模块（音频、视频）与练习模块 */
    public static final String URL_JUNIOR_PREPARATION = URL_HOST + "/juniorPreparation";
    /** 学习模块学完 */
    public static final String URL_STUDY_SUBMIT = URL_HOST + "/studySubmit";
    /** 练习模块交卷 */
    public static final String URL_PRACTICE_SUBMIT = URL_HOST + "/practiceSubmit";
    /** 预习报告 */
    public static final String URL_JUNIOR_REPORT = URL_HOST + "/juniorReport";
    /** 分享得金币 */
    public static final String URL_SHARE_GOLD = URL_HOST + "/shareGold";
    /** 加载提示与动画资源包 */
    public static final String URL_RELOAD_DOCUMENT = URL_HOST + "/reloadDocument";
    /** 一讲的预习内容与资源包 */
    public static final String URL_PRELOAD_RES = URL_HOST + "/preloadRes";
    /** 预习进度 */
    public static final String URL_TOPIC_PROGRESS = URL_HOST + "/topicProgress";
    /** 一步的答案 */
    public static final String URL_SUBMIT_TOPIC = URL_HOST + "/submitTopic";
    /** 预习结果 */
    public static final String URL_STATISTICS = URL_HOST + "/statistics";

    /**
     * Created by the first getInstance call and then reused.
     */
    private static ChipvApiManager instance;

    private ChipvApiManager() {
        // The application context goes to the parent, so no caller's Activity reaches this
        // long-lived singleton through here.
        super(ContextManager.getApplication());
    }

    /**
     * synchronized makes the null check and the creation one step, so concurrent first calls still
     * build a single instance.
     */
    public static synchronized ChipvApiManager getInstance() {
        if (instance == null) {
            instance = new ChipvApiManager();
        }
        return instance;
    }

    /**
     * Sends only the seven lesson fields from lessonParams.
     */
    public void getJuniorPreparation(JuniorReqBody body, HttpCallBack callBack) {
        sendPost(URL_JUNIOR_PREPARATION, lessonParams(body), callBack);
    }

    /**
     * Adds testId and type after the lesson fields, passing the values through as given.
     */
    public void studySubmit(JuniorReqBody body, String testId, String type, HttpCallBack callBack) {
        HttpRequestParams params = lessonParams(body);
        params.addBodyParam("testId", testId);
        params.addBodyParam("type", type);
        sendPost(URL_STUDY_SUBMIT, params, callBack);
    }

    /**
     * answers travels as one string field, so any list of answers must already be encoded into it.
     */
    public void practiceSubmit(JuniorReqBody body, String answers, String type, HttpCallBack callBack) {
        HttpRequestParams params = lessonParams(body);
        params.addBodyParam("answers", answers);
        params.addBodyParam("type", type);
        sendPost(URL_PRACTICE_SUBMIT, params, callBack);
    }

    public void getJuniorReport(JuniorReqBody body, HttpCallBack callBack) {
        sendPost(URL_JUNIOR_REPORT, lessonParams(body), callBack);
    }

    /**
     * Does not use lessonParams: it sends five fields and omits courseId, classId and taskId.
     */
    public void addShareGold(String stuCouId, String planId, String originPlanId, String catalogId, String type,
                             HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("originPlanId", originPlanId);
        params.addBodyParam("catalogId", catalogId);
        params.addBodyParam("type", type);
        sendPost(URL_SHARE_GOLD, params, callBack);
    }

    /**
     * Sends six fields, including courseId and taskId but not classId.
     */
    public void getReloadDocument(String courseId, String stuCouId, String catalogId, String planId, String taskId,
                                  String originPlanId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("catalogId", catalogId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("taskId", taskId);
        params.addBodyParam("originPlanId", originPlanId);
        sendPost(URL_RELOAD_DOCUMENT, params, callBack);
    }

    /**
     * Sends four fields; planId, catalogId and classId are not sent.
     */
    public void getPreloadRes(String courseId, String taskId, String stuCouId, String originPlanId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("taskId", taskId);
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("originPlanId", originPlanId);
        sendPost(URL_PRELOAD_RES, params, callBack);
    }

    /**
     * stepType is the one field here that lessonParams lacks; courseId and classId are not sent.
     */
    public void getTopicProgress(String stepType, String stuCouId, String catalogId, String planId, String taskId,
                                 String originPlanId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stepType", stepType);
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("catalogId", catalogId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("taskId", taskId);
        params.addBodyParam("originPlanId", originPlanId);
        sendPost(URL_TOPIC_PROGRESS, params, callBack);
    }

    /**
     * Sends twelve fields from TopicSubmitData: six lesson ids without taskId, then type, testId,
     * step, source, questionType and answer.
     */
    public void submitTopic(TopicSubmitData data, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", data.getStuCouId());
        params.addBodyParam("courseId", data.getCourseId());
        params.addBodyParam("classId", data.getClassId());
        params.addBodyParam("planId", data.getPlanId());
        params.addBodyParam("originPlanId", data.getOriginPlanId());
        params.addBodyParam("catalogId", data.getCatalogId());
        params.addBodyParam("type", data.getType());
        params.addBodyParam("testId", data.getTestId());
        params.addBodyParam("step", data.getStep());
        params.addBodyParam("source", data.getSource());
        params.addBodyParam("questionType", data.getQuestionType());
        params.addBodyParam("answer", data.getAnswer());
        sendPost(URL_SUBMIT_TOPIC, params, callBack);
    }

    /**
     * planNum goes with four lesson ids; courseId, classId and taskId are not sent.
     */
    public void getStatistics(String stuCouId, String planId, String catalogId, String originPlanId, String planNum,
                              HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("catalogId", catalogId);
        params.addBodyParam("originPlanId", originPlanId);
        params.addBodyParam("planNum", planNum);
        sendPost(URL_STATISTICS, params, callBack);
    }

    /**
     * 下载资源包到 dir/name；md5 不为空时校验
     */
    public void downRes(String url, String dir, String name, String md5, final ChipvDownloadListener listener) {
        // One DownLoader per call; the listener below captures it so onFail can read its error
        // message.
        final DownLoader downLoader = new DownLoader(DownLoadInfo.createFileInfo(url, dir, name, md5));
        downLoader.start(new DownloadListener() {
            @Override
            public void onStart(String url) {
                // Each event is forwarded to the caller's listener, which must not be null, or the
                // first event throws NullPointerException.
                listener.onStart(url);
            }

            @Override
            public void onProgressChange(long current, long total) {
                listener.onProgressChange(current, total);
            }

            @Override
            public void onSuccess(String folderPath, String fileName) {
                // The second argument is the full file path, folder joined with file name: folder
                // /a/b and name res.zip give /a/b/res.zip.
                listener.onSuccess(folderPath, new File(folderPath, fileName).getPath());
            }

            @Override
            public void onFail(int errorCode) {
                // Pairs the numeric code with the downloader's text for its latest result.
                listener.onFail(errorCode, downLoader.getDownloadResultErrorMessage());
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    /**
     * Builds the seven lesson fields shared by the lesson-scoped calls; a null body throws
     * NullPointerException on the first getter.
     */
    private static HttpRequestParams lessonParams(JuniorReqBody body) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", body.getStuCouId());
        params.addBodyParam("courseId", body.getCourseId());
        params.addBodyParam("classId", body.getClassId());
        params.addBodyParam("planId", body.getPlanId());
        params.addBodyParam("originPlanId", body.getOriginPlanId());
        params.addBodyParam("catalogId", body.getCatalogId());
        params.addBodyParam("taskId", body.getTaskId());
        return params;
    }
}
