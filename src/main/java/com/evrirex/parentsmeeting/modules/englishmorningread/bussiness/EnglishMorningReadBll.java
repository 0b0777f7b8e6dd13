/*
 * Wraps the English morning-read HTTP endpoints. Each request method puts its arguments into form
 * body parameters and posts them to one URL from EnglishMorningReadConfig through the shared
 * BaseHttpBusiness. It then hands the result to the caller's callback. The task, listening-detail
 * and result requests turn the response's JSON object into an entity with one shared Gson. The
 * listening-time upload passes the raw JSON object through and also forwards failures and server
 * errors. removeAnswerVoiceRecord only deletes local files and sends no request.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.bussiness;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.callback.EnglishMorReadAbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EnglishMorningReadConfig;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EngMorReadHearEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadListEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadPagerInfoEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.google.gson.Gson;

import java.io.File;

/**
 * 英语晨读的数据：任务页、听力原文、提交听力时长、跟读成绩
 */
public class EnglishMorningReadBll extends BaseBll {
    /**
     * Created once per instance from the same context, and every request method below posts
     * through it.
     */
    private final BaseHttpBusiness httpBusiness;
    private final Gson gson = new Gson();

    public EnglishMorningReadBll(Context context) {
        super(context);
        httpBusiness = new BaseHttpBusiness(context);
    }

    /**
     * 回调 EnglishReadListEntity
     */
    public void getEnglishMorningReadHttpManager(DataLoadEntity dataLoadEntity, String courseId, String planId, String stuId,
                                                 String stuCouId, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("stuId", stuId);
        params.addBodyParam("stuCouId", stuCouId);
        // Only success is overridden here. Failures and error responses get HttpCallBack's own
        // handling, and this callBack is never told about them.
        httpBusiness.sendPost(EnglishMorningReadConfig.URL_TASK, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The JSON object is turned back into a string and parsed into
                // EnglishReadListEntity. A parse error leaves onPmSuccess as an exception, which
                // its throws Exception clause allows.
                callBack.onDataSucess(gson.fromJson(responseEntity.getJsonObject().toString(), EnglishReadListEntity.class));
            }
        });
    }

    /**
     * 回调 EngMorReadHearEntity
     */
    public void getEnglishMorningReadHearDetailHttpManager(DataLoadEntity dataLoadEntity, String taskId,
                                                           final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("taskId", taskId);
        httpBusiness.sendPost(EnglishMorningReadConfig.URL_HEAR_DETAIL, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(gson.fromJson(responseEntity.getJsonObject().toString(), EngMorReadHearEntity.class));
            }
        });
    }

    /**
     * 提交听力时长（秒）
     */
    public void uploadEnglishMorningReadListenPageHttpManager(DataLoadEntity dataLoadEntity, String stuId, String planId,
                                                              String taskId, String courseId, long listenSeconds,
                                                              final EnglishMorReadAbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuId", stuId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("taskId", taskId);
        params.addBodyParam("courseId", courseId);
        // The seconds go as a decimal string, so 95 seconds is sent as "95".
        params.addBodyParam("listeningTime", String.valueOf(listenSeconds));
        httpBusiness.sendPost(EnglishMorningReadConfig.URL_SUBMIT_LISTEN, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Unlike the other requests, the caller gets the JSON object itself, not a parsed
                // entity.
                callBack.onDataSucess(responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The base handling runs first, then the caller is told.
                super.onPmFailure(error, msg);
                // The failure code is always 0 here; only the message comes from the HTTP layer.
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Forwards the server's status and error message to the onPmError hook of
                // EnglishMorReadAbstractBusinessDataCallBack, which does nothing unless the caller
                // overrides it.
                callBack.onPmError(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 回调 EnglishReadPagerInfoEntity；fromBestTest 为 true 取最佳成绩
     */
    public void getEnglishMorningReadResultHttpManager(boolean fromBestTest, DataLoadEntity dataLoadEntity, String courseId,
                                                       String planId, String stuId, String taskId, String stuCouId,
                                                       final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("stuId", stuId);
        params.addBodyParam("taskId", taskId);
        params.addBodyParam("stuCouId", stuCouId);
        // The boolean is sent as text: "1" asks for the best result, "0" for this attempt's.
        params.addBodyParam("isBest", fromBestTest ? "1" : "0");
        httpBusiness.sendPost(EnglishMorningReadConfig.URL_RESULT, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(gson.fromJson(responseEntity.getJsonObject().toString(), EnglishReadPagerInfoEntity.class));
            }
        });
    }

    /**
     * 重新练习：删掉这次跟读留下的录音
     */
    public void removeAnswerVoiceRecord(String courseId, String planId, String taskId, File voiceDir) {
        // A null directory, or listFiles returning null (not a directory, or an I/O error), both
        // end the method with nothing deleted.
        File[] files = voiceDir == null ? null : voiceDir.listFiles();
        if (files == null) {
            return;
        }
        // Only the directory's direct entries are removed. File.delete fails on a non-empty
        // subdirectory, and its result is not checked here.
        for (File file : files) {
            file.delete();
        }
    }
}
