/*
 * Wraps the HTTP calls of the poem-recitation feature. Each request method builds form parameters
 * and posts them through the one BaseHttpBusiness to an address from ChineseReciteConfig. It
 * passes a ReciteCallBack subclass whose onPmSuccess turns the response data into entities or
 * plain strings for the caller's AbstractBusinessDataCallBack, so every post reports failure the
 * same way. Submitting a recitation takes two steps: uploadAudio first uploads the recording to
 * cloud storage when a file exists, then submit posts the result and broadcasts an OnCommitEvent
 * on the default EventBus.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.chineserecite.config.ChineseReciteConfig;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteCollectEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteDetailEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteEvent;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteResultEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteRoadEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.widget.filter.ChineseFilterItem;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * 我爱记诗词的数据：年级、诗集、篇目、详情、提交背诵结果、结果、成长之路、分享信息
 */
public class ChineseReciteBll extends BaseBll {
    /**
     * Built once from the constructor's context; every request in this class goes through it.
     */
    private final BaseHttpBusiness httpBusiness;
    /**
     * Shared by the parsers below; each parse re-serialises the response's JSON value to a string
     * and hands it to Gson with the target entity class.
     */
    private final Gson gson = new Gson();

    public ChineseReciteBll(Context context) {
        super(context);
        httpBusiness = new BaseHttpBusiness(context);
    }

    /**
     * 失败交给 callBack.onDataFail
     */
    private abstract class ReciteCallBack extends HttpCallBack {
        /**
         * The caller's callback; it receives only failures here, while each anonymous subclass
         * delivers its own success value.
         */
        private final AbstractBusinessDataCallBack callBack;

        ReciteCallBack(DataLoadEntity dataLoadEntity, AbstractBusinessDataCallBack callBack) {
            super(dataLoadEntity);
            this.callBack = callBack;
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            // The base handling runs before the caller hears of the failure.
            super.onPmFailure(error, msg);
            // Code 0 marks a failure reported through onPmFailure, as opposed to code 1 for
            // onPmError below, so callers can tell the two paths apart.
            callBack.onDataFail(0, msg);
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            super.onPmError(responseEntity);
            // Code 1 carries the server's own error message from the response entity.
            callBack.onDataFail(1, responseEntity.getErrorMsg());
        }
    }

    /**
     * 回调 ArrayList&lt;ArrayList&lt;ChineseFilterItem&gt;&gt;：每组第一项是标题
     */
    public void getGrades(final AbstractBusinessDataCallBack callBack) {
        // No DataLoadEntity is passed, so ReciteCallBack hands null to the HttpCallBack base.
        httpBusiness.sendPost(ChineseReciteConfig.URL_GRADES, new HttpRequestParams(), new ReciteCallBack(null, callBack) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The data is cast to a JSON array of groups, each an object with "title" and
                // "list".
                JSONArray groups = (JSONArray) responseEntity.getJsonObject();
                ArrayList<ArrayList<ChineseFilterItem>> list = new ArrayList<>();
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject group = groups.getJSONObject(i);
                    ArrayList<ChineseFilterItem> items = new ArrayList<>();
                    // Each group gets a synthetic title item first, with only a name and the title
                    // flag. For example,
                    // [{"title":"T","list":[{"id":"1","name":"A"},{"id":"2","name":"B"}]}] becomes
                    // [[title T, A(1), B(2)]].
                    ChineseFilterItem title = new ChineseFilterItem();
                    title.setName(group.optString("title"));
                    title.setTitle(true);
                    items.add(title);
                    // getJSONArray throws JSONException when "list" is missing, unlike optString,
                    // which gives "" for a missing id, name or title.
                    JSONArray grades = group.getJSONArray("list");
                    for (int j = 0; j < grades.length(); j++) {
                        ChineseFilterItem item = new ChineseFilterItem();
                        item.setId(grades.getJSONObject(j).optString("id"));
                        item.setName(grades.getJSONObject(j).optString("name"));
                        items.add(item);
                    }
                    list.add(items);
                }
                // Groups keep the server's order, and the grades keep their order within each
                // group.
                callBack.onDataSucess(list);
            }
        });
    }

    /**
     * Gets the student info, check-in counts and collections for one grade, parsed whole into
     * ChineseReciteEntity.
     */
    public void getCollections(String gradeId, DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("gradeId", gradeId);
        httpBusiness.sendPost(ChineseReciteConfig.URL_COLLECTIONS, params, new ReciteCallBack(dataLoadEntity, callBack) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(gson.fromJson(responseEntity.getJsonObject().toString(), ChineseReciteEntity.class));
            }
        });
    }

    /**
     * Gets the poems of one collection, parsed into ChineseReciteCollectEntity.
     */
    public void getPoems(String setId, DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("setId", setId);
        httpBusiness.sendPost(ChineseReciteConfig.URL_POEMS, params, new ReciteCallBack(dataLoadEntity, callBack) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(gson.fromJson(responseEntity.getJsonObject().toString(), ChineseReciteCollectEntity.class));
            }
        });
    }

    /**
     * Gets one poem's text, notes, translation and appreciation as ChineseReciteDetailEntity; no
     * loading view is attached.
     */
    public void getDetail(String taskId, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("taskId", taskId);
        httpBusiness.sendPost(ChineseReciteConfig.URL_DETAIL, params, new ReciteCallBack(null, callBack) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(gson.fromJson(responseEntity.getJsonObject().toString(), ChineseReciteDetailEntity.class));
            }
        });
    }

    /**
     * 录音文件在时先传到云端，再提交结果（错字、提示字位置、得分、用时、录音地址）；成功后发 OnCommitEvent
     */
    public void uploadAudio(String localPath, final String taskId, final ChineseReciteResultEntity resultEntity,
                            final AbstractBusinessDataCallBack callBack) {
        // Without a readable file there is nothing to upload, so the result is submitted straight
        // away with whatever url the entity already holds (submit sends "" when it is null).
        if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
            submit(taskId, resultEntity, callBack);
            return;
        }
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(localPath);
        // Type 2 and the MICROPHONE directory are the upload settings this feature uses for
        // recordings.
        uploadEntity.setType(2);
        uploadEntity.setCloudPath(CloudDir.MICROPHONE);
        // Both upload outcomes are re-posted to the main thread, so submit and the caller's
        // callbacks run there whatever thread the upload listener uses.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Progress is ignored; only success or error moves the flow on.
        new XesCloudUploadBusiness(mContext).asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {
            }

            @Override
            public void onSuccess(final XesCloudResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Writes the uploaded file's http path into the caller's own resultEntity,
                        // so the url is still there when the same object comes back from submit.
                        resultEntity.setUrl(result.getHttpPath());
                        submit(taskId, resultEntity, callBack);
                    }
                });
            }

            @Override
            public void onError(final XesCloudResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An upload failure ends the flow here with code 0, and nothing is
                        // submitted.
                        callBack.onDataFail(0, result.getErrorMsg());
                    }
                });
            }
        });
    }

    /**
     * Posts one recitation result; it is reached only through uploadAudio, either directly or
     * after a successful upload.
     */
    private void submit(final String taskId, final ChineseReciteResultEntity resultEntity, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("taskId", taskId);
        params.addBodyParam("score", String.valueOf(resultEntity.getScore()));
        params.addBodyParam("time", String.valueOf(resultEntity.getTime()));
        // The sets of character positions become JSON array strings in the sets' insertion order,
        // e.g. wrong {3, 7} is sent as "[3,7]"; an empty set is sent as "[]".
        params.addBodyParam("wrong", new JSONArray(resultEntity.getWrong()).toString());
        params.addBodyParam("note", new JSONArray(resultEntity.getNote()).toString());
        // The server always gets a url field, empty when no recording was uploaded.
        params.addBodyParam("url", resultEntity.getUrl() == null ? "" : resultEntity.getUrl());
        httpBusiness.sendPost(ChineseReciteConfig.URL_SUBMIT, params, new ReciteCallBack(null, callBack) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // On success the caller gets back the same entity it passed in, not data parsed
                // from the response.
                callBack.onDataSucess(resultEntity);
                // The event is posted after the callback, with the score as a string, e.g. score
                // 85 gives OnCommitEvent(taskId, "85").
                EventBus.getDefault().post(new ChineseReciteEvent.OnCommitEvent(taskId, String.valueOf(resultEntity.getScore())));
            }
        });
    }

    /**
     * 回调 [ChineseReciteResultEntity, ChineseReciteRoadEntity]
     */
    public void getResult(String taskId, DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("taskId", taskId);
        httpBusiness.sendPost(ChineseReciteConfig.URL_RESULT, params, new ReciteCallBack(dataLoadEntity, callBack) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Data must be an object holding both "result" and "road"; getJSONObject throws
                // JSONException if either is missing.
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                // Passes the two parsed entities as two separate callback arguments, in the order
                // result then road.
                callBack.onDataSucess(gson.fromJson(data.getJSONObject("result").toString(), ChineseReciteResultEntity.class),
                        gson.fromJson(data.getJSONObject("road").toString(), ChineseReciteRoadEntity.class));
            }
        });
    }

    /**
     * 回调 [最近一次的 ChineseReciteResultEntity（没有为 null）, ChineseReciteRoadEntity, 昵称, 头像]
     */
    public void getGrowRoad(DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        httpBusiness.sendPost(ChineseReciteConfig.URL_GROW_ROAD, new HttpRequestParams(), new ReciteCallBack(dataLoadEntity, callBack) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                // optJSONObject returns null for a missing "recent", which is passed on as a null
                // first argument instead of failing the parse.
                JSONObject recent = data.optJSONObject("recent");
                // "road" is required, while nickname and img fall back to "" when absent.
                callBack.onDataSucess(recent == null ? null : gson.fromJson(recent.toString(), ChineseReciteResultEntity.class),
                        gson.fromJson(data.getJSONObject("road").toString(), ChineseReciteRoadEntity.class),
                        data.optString("nickname"), data.optString("img"));
            }
        });
    }

    /**
     * Uses the same share request as the result page, sent with an empty taskId.
     */
    public void getGrowRoadShareInfo(DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        getShareInfo("", dataLoadEntity, callBack);
    }

    /**
     * Uses the share request for one poem's result, keyed by its taskId.
     */
    public void getResultShareInfo(String taskId, DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        getShareInfo(taskId, dataLoadEntity, callBack);
    }

    /**
     * 回调 [标题, 描述, 地址]
     */
    private void getShareInfo(String taskId, DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("taskId", taskId);
        // Every share request posts a taskId field, even when it is empty.
        httpBusiness.sendPost(ChineseReciteConfig.URL_SHARE, params, new ReciteCallBack(dataLoadEntity, callBack) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                // Each value falls back to "" when missing, so the callback always gets three
                // strings.
                callBack.onDataSucess(data.optString("title"), data.optString("desc"), data.optString("url"));
            }
        });
    }
}
