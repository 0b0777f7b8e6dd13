/*
 * Builds the JSON bodies for uploading a voice barrage and for fetching barrage history, and posts
 * both through the live HTTP manager. Results come back on the caller's HttpCallBack. parseHistory
 * turns a history response into lists of entities keyed by their relative play time. Nothing is
 * stored between calls other than the HTTP manager passed in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.model;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.mvp.VoiceBarrageContract;
import com.evrirex.base.live.framework.http.LiveHttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音弹幕model
 */
public class VoiceBarrageModel implements VoiceBarrageContract.Model {

    private LiveHttpManager mLiveHttpAction;

    public VoiceBarrageModel(LiveHttpManager liveHttpAction) {
        mLiveHttpAction = liveHttpAction;
    }

    /**
     * Sends the barrage as a JSON body. Several arguments go out under other keys: screenId as
     * planId, userId as stuIrcId, groupId as ircRooms, uid as psId and num as duration. A null
     * String argument leaves its key out, since JSONObject.put with a null value removes the key.
     */
    @Override
    public void uploadVoiceBarrage(String url, int bizId, int screenId, String interactId, String text, String userId, String groupId, String uid, String headImgPath, String userName, int num, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject params = new JSONObject();
        try {
            params.put("bizId", bizId);
            params.put("planId", screenId);
            params.put("interactionId", interactId);
            params.put("message", text);
            params.put("stuIrcId", userId);
            params.put("ircRooms", groupId);
            params.put("psId", uid);
            params.put("imgPath", headImgPath);
            params.put("name", userName);
            params.put("duration", num);
        } catch (JSONException e) {
            // If a put did fail, the keys put before it are still sent, because the body is
            // serialized anyway.
            e.printStackTrace();
        }
        httpRequestParams.setJson(params.toString());
        mLiveHttpAction.sendJsonPostDefault(url, httpRequestParams, callBack);
    }

    @Override
    public void getHistory(String url, int bizId, int screenId, String groupIds, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject params = new JSONObject();
        try {
            params.put("bizId", bizId);
            params.put("planId", screenId);
            params.put("ircRooms", groupIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(params.toString());
        mLiveHttpAction.sendJsonPostDefault(url, httpRequestParams, callBack);
    }

    @Override
    public Map<Integer, ArrayList<LiveDanmakuEntity>> parseHistory(ResponseEntity entity) {
        Map<Integer, ArrayList<LiveDanmakuEntity>> map = new HashMap<>();
        try {
            // The payload is re-read from its string form and must be a JSON array. Anything else,
            // or any later failure, returns null rather than a partial map.
            String json = entity.getJsonObject().toString();
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements without a msgData array are skipped. A non-object element makes
                // getJSONObject throw, which returns null.
                JSONArray msgDataArray = jsonArray.getJSONObject(i).optJSONArray("msgData");
                if (msgDataArray != null) {
                    for (int j = 0; j < msgDataArray.length(); j++) {
                        JSONObject jsonItem = msgDataArray.getJSONObject(j);

                        LiveDanmakuEntity dataEntity = new LiveDanmakuEntity();
                        // Missing string keys give an empty string rather than null. A missing
                        // relativeTime gives 0, so such items group under key 0.
                        String stuId = jsonItem.optString("stuId");
                        dataEntity.setStuId(stuId);
                        String msg = jsonItem.optString("msg");
                        dataEntity.setMessage(msg);
                        int relativeTime = jsonItem.optInt("relativeTime");
                        dataEntity.setRelativeTime(relativeTime);
                        String name = jsonItem.optString("name");
                        dataEntity.setName(name);
                        String headImgPath = jsonItem.optString("headImgPath");
                        dataEntity.setImgPath(headImgPath);

                        int time = dataEntity.getRelativeTime();
                        // Entities are grouped by relative time in response order. For example,
                        // items at 5, 7 and 5 produce {5: [first, third], 7: [second]}.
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
