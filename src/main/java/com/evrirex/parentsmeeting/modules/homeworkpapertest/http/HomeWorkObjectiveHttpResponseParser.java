/*
 * Parses the exercise endpoints' responses into entities. homeworkPaperParser copies chosen keys
 * from an org.json object by hand, supplying defaults for each one. The two ResponseEntity methods
 * turn the response's JSON object into a string and let fastjson bind it to a class.
 * parserBackLiveInfoEntity pulls out a single jump URL. A lazily created single instance is shared
 * by all callers, for example AlreadySubmitFragmentPresenter.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.http;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.EnglishWordPagerEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;

import org.json.JSONObject;

/**
 * 随堂练习接口的数据解析
 */
public class HomeWorkObjectiveHttpResponseParser {

    /**
     * Created on the first getInstance call and reused afterwards; the check-then-create is not
     * synchronized.
     */
    private static HomeWorkObjectiveHttpResponseParser mInstance;

    public static HomeWorkObjectiveHttpResponseParser getInstance() {
        if (mInstance == null) {
            mInstance = new HomeWorkObjectiveHttpResponseParser();
        }
        return mInstance;
    }

    /**
     * 回放信息：返回去看回放的跳转地址，没有回放时为空串
     */
    public String parserBackLiveInfoEntity(JSONObject data) {
        // A null object gives an empty string. A missing "jumpUrl" key also gives an empty string,
        // since optString falls back to "" in org.json.
        return data == null ? "" : data.optString("jumpUrl");
    }

    /**
     * 场次的作业信息（dataInfo）：状态、提交 id、作业 id 与名称、老师、客观题批改状态、金币；
     * 没有 status 时为 -1（作业不存在）
     */
    public HomeWorkPaperTestEntity homeworkPaperParser(JSONObject data) {
        HomeWorkPaperTestEntity entity = new HomeWorkPaperTestEntity();
        // Swapping null for an empty object lets every opt call below return its default: status
        // -1, strings "", ints 0.
        if (data == null) {
            data = new JSONObject();
        }
        entity.setHomeworkState(data.optInt("status", -1));
        entity.setCommitID(data.optString("commitId"));
        entity.setHomeworkID(data.optString("homeworkId"));
        entity.setHomeworkName(data.optString("homeworkName"));
        entity.setToken(data.optString("token"));
        entity.setTeacherName(data.optString("teacherName"));
        entity.setTeacherImgUrl(data.optString("teacherImg"));
        entity.setObjective_status(data.optInt("objectiveStatus"));
        entity.setResetCommitText(data.optString("resetCommit"));
        entity.setIsView(data.optInt("isView"));
        entity.setGoldNum(data.optInt("goldNum"));
        entity.setUrl(data.optString("url"));
        return entity;
    }

    /**
     * 作业详情：作业信息、得分与排行、题目（含作答与批改）
     */
    public HomeWorkPaperTestEntity parserHomeWorkCorrectedObjectiveInfo(ResponseEntity responseEntity) {
        // Serializes the response object back to text so fastjson can bind keys to the entity's
        // public fields and setters. The lists, scores and ranking all come from that single pass,
        // and a null JSON object in the response would fail here.
        return JSON.parseObject(responseEntity.getJsonObject().toString(), HomeWorkPaperTestEntity.class);
    }

    /**
     * 单词测试的闯关题目
     */
    public EnglishWordPagerEntity parserEnglishWordInfo(ResponseEntity responseEntity) {
        // Same string round trip as above, bound to EnglishWordPagerEntity instead.
        return JSON.parseObject(responseEntity.getJsonObject().toString(), EnglishWordPagerEntity.class);
    }
}
