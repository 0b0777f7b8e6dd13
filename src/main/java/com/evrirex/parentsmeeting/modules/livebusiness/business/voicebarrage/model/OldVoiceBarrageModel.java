/*
 * Requests voice barrage history over LiveHttpAction and turns the response into a map of messages
 * keyed by relative time. getHistory sends liveId and stuCouId as a JSON post to a URL taken from
 * the live config. getEnHistory sends groupId and startTime as a regular post to a fixed URL.
 * parseHistory handles the response from either request in the same way.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.model;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音弹幕model
 */
public class OldVoiceBarrageModel {

    /**
     * Every request goes through this object, which the caller supplies.
     */
    private LiveHttpAction mLiveHttpAction;

    public OldVoiceBarrageModel(LiveHttpAction liveHttpAction) {
        mLiveHttpAction = liveHttpAction;
    }

    public void getHistory(String liveId, String stuCouId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        // The URL is read from the config on every call, not cached.
        String url = mLiveHttpAction.getLiveVideoSAConfigInner().URL_GET_VOICE_BARRAGE_MSG;
        mLiveHttpAction.sendJsonPostDefault(url, httpRequestParams, callBack);
    }

    /**
     * Uses sendPostDefault and a static URL constant, unlike getHistory, which uses the JSON post
     * and a URL from the config.
     */
    public void getEnHistory(String groupId, String startTime, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("groupId", groupId);
        httpRequestParams.addBodyParam("startTime", startTime);
        String url = LiveHttpConfig.URL_ENGLISH_GET_VOICE_BARRAGE_MSG;
        mLiveHttpAction.sendPostDefault(url, httpRequestParams, callBack);
    }

    /**
     * Returns null when parsing fails and an empty map when no entry has msgData, so callers must
     * handle both cases. getJsonObject() must hold a JSON array. Anything else makes new JSONArray
     * throw, and the method returns null. One malformed item drops the whole result, not just that
     * item.
     */
    public Map<Integer, ArrayList<LiveDanmakuEntity>> parseHistory(ResponseEntity entity) {
        Map<Integer, ArrayList<LiveDanmakuEntity>> map = new HashMap<>();
        try {
            String json = entity.getJsonObject().toString();
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries without a msgData array are skipped without an error.
                JSONArray msgDataArray = jsonArray.getJSONObject(i).optJSONArray("msgData");
                if (msgDataArray != null) {
                    for (int j = 0; j < msgDataArray.length(); j++) {
                        JSONObject jsonItem = msgDataArray.getJSONObject(j);

                        LiveDanmakuEntity dataEntity = new LiveDanmakuEntity();
                        String stuId = jsonItem.optString("stuId");
                        dataEntity.setStuId(stuId);
                        String msg = jsonItem.optString("msg");
                        dataEntity.setMessage(msg);
                        // optInt returns 0 when relativeTime is missing, so such messages are
                        // grouped under key 0.
                        int relativeTime = jsonItem.optInt("relativeTime");
                        dataEntity.setRelativeTime(relativeTime);
                        String name = jsonItem.optString("name");
                        dataEntity.setName(name);
                        String headImgPath = jsonItem.optString("headImgPath");
                        dataEntity.setImgPath(headImgPath);

                        // Example: items with relativeTime 5, 5 and 12 give {5: [first, second],
                        // 12: [third]}. Each list keeps the response order.
                        int time = dataEntity.getRelativeTime();
                        if (map.containsKey(time)) {
                            map.get(time).add(dataEntity);
                        } else {
                            ArrayList<LiveDanmakuEntity> list = new ArrayList<>();
                            list.add(dataEntity);
                            map.put(time, list);
                        }
                    }
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
