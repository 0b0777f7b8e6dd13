package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorReqBody;

/**
 * 语文预习的接口。没有文件给出这些接口的地址，与我爱记诗词、英语晨读一样放在学习中心主机的 /libarts/App 下
 */
public class ChipvApiManager extends BaseHttpBusiness {
    public static final String URL_HOST = AppConfig.HOST_STUDY_CENTER + "/libarts/App/ChinesePreview";
    /** 低年级预习列表：学习模块（音频、视频）与练习模块 */
    public static final String URL_JUNIOR_PREPARATION = URL_HOST + "/juniorPreparation";
    /** 学习模块学完 */
    public static final String URL_STUDY_SUBMIT = URL_HOST + "/studySubmit";

    private static ChipvApiManager instance;

    private ChipvApiManager() {
        super(ContextManager.getApplication());
    }

    public static synchronized ChipvApiManager getInstance() {
        if (instance == null) {
            instance = new ChipvApiManager();
        }
        return instance;
    }

    public void getJuniorPreparation(JuniorReqBody body, HttpCallBack callBack) {
        sendPost(URL_JUNIOR_PREPARATION, lessonParams(body), callBack);
    }

    public void studySubmit(JuniorReqBody body, String testId, String type, HttpCallBack callBack) {
        HttpRequestParams params = lessonParams(body);
        params.addBodyParam("testId", testId);
        params.addBodyParam("type", type);
        sendPost(URL_STUDY_SUBMIT, params, callBack);
    }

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
