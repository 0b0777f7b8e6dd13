/*
 * Sends a batch of role-play audio entries to a server as one JSON POST and removes the sent
 * entries from the caller's list once the request ends. getSaveAudioUrl reads the URL value from a
 * plugin config string. postAudioUrl builds a map of plan, business, student and interaction ids,
 * a playback flag and the entry list, serializes it with JsonUtil, and hands it to the
 * LiveHttpManager given at construction. A snapshot copy of the list records which entries this
 * request carried, so the callbacks remove exactly those.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerAudioUploadEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RolePlayerAudioHttpManager {
    static String TAG = RolePlayerAudioHttpManager.class.toString();
    private LiveHttpManager liveHttpAction;

    public RolePlayerAudioHttpManager(LiveHttpManager liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public void postAudioUrl(String postAudioUrl, DataStorage dataStorage, boolean isPlayback,
                             List<RolePlayerAudioUploadEntity> audioes, String interactionId) {
        // A null or empty URL, or a null or empty list, sends nothing and leaves the list
        // untouched.
        if (TextUtils.isEmpty(postAudioUrl) || audioes == null || audioes.isEmpty()) {
            return;
        }
        final List<RolePlayerAudioUploadEntity> sentAudioes = new ArrayList<>(audioes);
        HttpRequestParams params = new HttpRequestParams();
        Map<String, Object> requestParams = new HashMap<>();
        // If reading the plan or user info throws, the error is only printed and the request still
        // goes out with whatever keys were put before the failure.
        try {
            requestParams.put("planId", dataStorage.getPlanInfo().getId());
            requestParams.put("bizid", dataStorage.getPlanInfo().getBizId());
            requestParams.put("stuId", dataStorage.getUserInfo().getId());
            requestParams.put("interactionId", interactionId);
            requestParams.put("isPlayback", isPlayback ? 1 : 0);
            // The live list goes into the map, but it is serialized right away, so entries added
            // later are not part of this request.
            requestParams.put("detail", audioes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setJson(JsonUtil.toJson(requestParams));
        liveHttpAction.sendJsonPostDefault(postAudioUrl, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The sent entries are removed from the caller's list on success, failure and error
                // alike, so entries are never kept for a retry. Anything added to it while the
                // request is pending is kept.
                audioes.removeAll(sentAudioes);
                XesLog.it(TAG, "post audio url success:" + params.getJson() + responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                audioes.removeAll(sentAudioes);
                XesLog.it(TAG, "post audio url fail:" + params.getJson() + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                audioes.removeAll(sentAudioes);
                XesLog.it(TAG, "post audio url error:" + params.getJson() + responseEntity.getErrorMsg());
            }
        });
    }


    /**
     * A null config returns an empty string, which postAudioUrl treats as nothing to send.
     */
    public static String getSaveAudioUrl(String livePluginConfig, int type) {
        if (livePluginConfig == null) {
            return "";
        }
        return LivePluginConfigUtil.getStringValue(livePluginConfig, "answerAdditionalDataSave");
    }
}
