/*
 * Turns JSON responses of the live requests into entity objects. Each parser creates a fresh
 * entity and reads fields with the org.json opt methods, so a missing field never throws. An
 * absent number becomes 0, an absent string becomes empty and an absent object becomes null. The
 * parsers that take a ResponseEntity cast its getJsonObject result to JSONObject, so they expect
 * an object body.
 */
package com.evrirex.parentsmeeting.modules.livevideo.http;

import android.content.Context;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StarAndGoldEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StudyInfo;

import org.json.JSONObject;

/**
 * 直播接口返回的解析
 */
public class LiveHttpResponseParser {
    private final Context mContext;

    public LiveHttpResponseParser(Context context) {
        mContext = context;
    }

    /**
     * 1v2 小组课虚拟同学的数据（getVirtualStuData 的返回，缓存在本地）：数据、视频和视频地址三段
     */
    public SubGroupEntity parse1v2VirtualStuDataJson(JSONObject jsonObject) {
        SubGroupEntity subGroupEntity = new SubGroupEntity();
        // optJSONObject yields null for a missing or non-object key, so any of the three parts may
        // be null on the returned entity.
        subGroupEntity.setDataJson(jsonObject.optJSONObject("dataJson"));
        subGroupEntity.setVideoJson(jsonObject.optJSONObject("videoJson"));
        subGroupEntity.setVideoPathJson(jsonObject.optJSONObject("videoPathJson"));
        return subGroupEntity;
    }

    /**
     * 学生在本场的金币（getStuGoldCount 的返回）
     */
    public StarAndGoldEntity parseStuGoldCount(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        StarAndGoldEntity entity = new StarAndGoldEntity();
        // optInt also converts numeric strings, so "goldNum":"15" gives 15, and a missing key
        // gives 0.
        entity.setGoldCount(jsonObject.optInt("goldNum"));
        return entity;
    }

    /**
     * 金币（荣誉接口的返回）
     */
    public AchievementEntity parseAchievement(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        AchievementEntity entity = new AchievementEntity();
        entity.setGold(jsonObject.optInt("gold"));
        return entity;
    }

    /**
     * 旁听课：学生的学习情况（都是显示用的文字）
     */
    public StudyInfo parseStudyInfo(ResponseEntity responseEntity, String mode) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        StudyInfo studyInfo = new StudyInfo();
        // optString returns empty text for missing keys, so every field set here is non-null.
        studyInfo.setSignTime(jsonObject.optString("signTime"));
        studyInfo.setOnlineTime(jsonObject.optString("onlineTime"));
        studyInfo.setTestRate(jsonObject.optString("testRate"));
        studyInfo.setMyRank(jsonObject.optString("myRank"));
        return studyInfo;
    }
}
