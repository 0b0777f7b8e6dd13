/*
 * Parses HTTP response bodies for old-courseware questions and group games into entity objects.
 * Each static parser casts the response's JSON to a JSONObject and reads optional top-level fields
 * with opt calls and defaults. It then walks the test array with strict get calls. A missing or
 * mistyped required key throws JSONException, which is reported through MobAgent under TAG; the
 * method then returns null rather than a partly filled entity. parseQuestionAnswer is the only
 * instance method, and unlike the others it always returns an entity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.groupgame.entity.GroupGameTestInfosEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析器管理类
 */

public class OldCourseWareParseManager {

    /**
     * Log tag passed to MobAgent.httpResponseParserError so that parse failures are reported under
     * this class's name.
     */
    final static String TAG = "OldCourseWareParseManager";

    /**
     * 解析收牌挫折清理答题器
     */
    public static GroupGameTestInfosEntity parseCleanUpTestInfo(ResponseEntity responseEntity) {
        // Builds a two-level tree: one TestInfoEntity for each element of "list", each with its
        // own AnswersEntity list. A failure in any element jumps to the catch, so one malformed
        // test discards all the others and the method returns null.
        try {
            GroupGameTestInfosEntity groupGameTestInfosEntity = new GroupGameTestInfosEntity();

            JSONObject data = ((JSONObject) responseEntity.getJsonObject());

            // When a timestamp is missing or not numeric, it falls back to the device clock at
            // parse time. The three fallbacks read the clock separately, so they may differ by a
            // few milliseconds.
            groupGameTestInfosEntity.setReleaseTime(data.optLong("releaseTime", System.
                    currentTimeMillis()));
            groupGameTestInfosEntity.setOperateTimeStamp(data.optLong("operateTimeStamp",
                    System.currentTimeMillis()));
            groupGameTestInfosEntity.setTimeStamp(data.optLong("timeStamp",
                    System.currentTimeMillis()));
            // optBoolean yields false when isAnswered is absent.
            groupGameTestInfosEntity.setAnswered(data.optBoolean("isAnswered"));

            List<GroupGameTestInfosEntity.TestInfoEntity> testInfos = new ArrayList<>();
            // getJSONArray throws when "list" is absent, so such a response is rejected entirely.
            // An empty array instead gives an entity with an empty test list.
            JSONArray list = data.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                GroupGameTestInfosEntity.TestInfoEntity entity = new
                        GroupGameTestInfosEntity.TestInfoEntity();
                // These per-test keys are required. getInt accepts a numeric string, so "30"
                // becomes 30, but a non-numeric value throws and aborts the whole parse.
                entity.setTestId(obj.getString("testId"));
                entity.setTestType(obj.getInt("testType"));
                entity.setPreviewPath(obj.getString("previewPath"));
                entity.setAnswerLimitTime(obj.getInt("answerLimitTime"));
                entity.setTotalTime(obj.getInt("totalTime"));
                entity.setStemLength(obj.getInt("stemLength"));
                // gameModel is the only optional per-test field. When it is absent, the
                // LiveQueConfig default is used instead of failing the parse.
                entity.setGameModel(obj.optInt("gameModel", LiveQueConfig.GAME_MODEL_1));
                List<GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity> answers = new
                        ArrayList<>();
                JSONArray answerList = obj.getJSONArray("answers");
                for (int j = 0; j < answerList.length(); j++) {
                    JSONObject answerObj = answerList.getJSONObject(j);
                    GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity answersEntity = new
                            GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity();
                    answersEntity.setId(answerObj.getInt("id"));
                    answersEntity.setText(answerObj.getString("text"));
                    answers.add(answersEntity);
                }
                entity.setAnswerList(answers);

                testInfos.add(entity);
            }

            groupGameTestInfosEntity.setTestInfoList(testInfos);

            return groupGameTestInfosEntity;
        } catch (JSONException e) {
            // Both a stack trace and a MobAgent report are emitted, and the method then falls
            // through to return null.
            e.printStackTrace();
            MobAgent.httpResponseParserError(TAG, "parseCleanUpTestInfo", e.getMessage());
        }
        return null;
    }

    /**
     * 解析小组PK或分组抢答
     */
    public static GroupGameTestInfosEntity parseGroupGameTestInfo(ResponseEntity responseEntity, String teamMode) {
        // Same structure as parseCleanUpTestInfo, except that each test requires singleCount
        // instead of answerLimitTime and each answer also requires singleTime. A clean-up payload
        // passed here therefore fails and returns null.
        try {
            GroupGameTestInfosEntity groupGameTestInfosEntity = new GroupGameTestInfosEntity();

            JSONObject data = ((JSONObject) responseEntity.getJsonObject());

            groupGameTestInfosEntity.setReleaseTime(data.optLong("releaseTime", System.
                    currentTimeMillis()));
            groupGameTestInfosEntity.setOperateTimeStamp(data.optLong("operateTimeStamp",
                    System.currentTimeMillis()));
            groupGameTestInfosEntity.setTimeStamp(data.optLong("timeStamp",
                    System.currentTimeMillis()));
            groupGameTestInfosEntity.setAnswered(data.optBoolean("isAnswered"));

            List<GroupGameTestInfosEntity.TestInfoEntity> testInfos = new ArrayList<>();
            JSONArray list = data.getJSONArray("list");

            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                GroupGameTestInfosEntity.TestInfoEntity entity = new
                        GroupGameTestInfosEntity.TestInfoEntity();
                entity.setTestId(obj.getString("testId"));
                entity.setTestType(obj.getInt("testType"));
                entity.setPreviewPath(obj.getString("previewPath"));
                entity.setSingleCount(obj.getInt("singleCount"));
                entity.setTotalTime(obj.getInt("totalTime"));
                entity.setStemLength(obj.getInt("stemLength"));
                entity.setGameModel(obj.optInt("gameModel", LiveQueConfig.GAME_MODEL_1));
                // gameOrder is read only when teamMode equals the string "28"; for any other mode
                // it stays unset. Calling equals on the literal means a null teamMode simply skips
                // it instead of throwing.
                if ("28".equals(teamMode)) {
                    entity.setGameOrder(obj.optString("gameOrder"));
                }
                List<GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity> answers = new
                        ArrayList<>();
                JSONArray answerList = obj.getJSONArray("answers");
                for (int j = 0; j < answerList.length(); j++) {
                    JSONObject answerObj = answerList.getJSONObject(j);
                    GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity answersEntity = new
                            GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity();
                    answersEntity.setId(answerObj.getInt("id"));
                    answersEntity.setText(answerObj.getString("text"));
                    answersEntity.setSingleTime(answerObj.getInt("singleTime"));
                    answers.add(answersEntity);
                }
                entity.setAnswerList(answers);

                testInfos.add(entity);
            }

            groupGameTestInfosEntity.setTestInfoList(testInfos);

            return groupGameTestInfosEntity;
        } catch (JSONException e) {
            e.printStackTrace();
            MobAgent.httpResponseParserError(TAG, "parseGroupGameTestInfo", e.getMessage());
        }
        return null;
    }

    public static NewCourseSec parseEn(ResponseEntity data) {
        try {
            // Tests are appended to the list returned by getTests, so the entity's own list is
            // filled in place rather than replaced.
            NewCourseSec newCourseSec = new NewCourseSec();
            JSONObject item_data = ((JSONObject) data.getJsonObject());
            // A missing isAnswer becomes 0.
            newCourseSec.setIsAnswer(item_data.optInt("isAnswer"));
            newCourseSec.setReleaseTime(item_data.optLong("releaseTime", System.currentTimeMillis()));
            // Unlike releaseTime, a missing operateTimeStamp defaults to the constant 1 rather
            // than the current time.
            newCourseSec.setOperateTimeStamp(item_data.optLong("operateTimeStamp", 1));
            ArrayList<NewCourseSec.Test> list1 = newCourseSec.getTests();
            JSONArray list = item_data.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                NewCourseSec.Test item1 = new NewCourseSec.Test();
                item1.setId(item.getString("testId"));
                // testType is kept as a string here, whereas the group-game parsers read it with
                // getInt.
                item1.setTestType(item.getString("testType"));
                item1.setPreviewPath(item.getString("previewPath"));
                // The whole element is stored with the Test, so keys not copied above remain
                // reachable through it.
                item1.setJson(item);
                list1.add(item1);
            }
            return newCourseSec;
        } catch (JSONException e) {
            // Only the MobAgent report is made here; no stack trace is printed.
            MobAgent.httpResponseParserError(TAG, "parseEn", e.getMessage());
        }
        return null;
    }

    public static NewCourseSec parseSec(ResponseEntity data) {
        try {
            // Reads the same shape as parseEn, but from "testInfos" with key "id" instead of
            // "list" and "testId". It adds isGame and endTime, and sets neither testType nor
            // operateTimeStamp.
            NewCourseSec newCourseSec = new NewCourseSec();
            JSONObject item_data = ((JSONObject) data.getJsonObject());
            newCourseSec.setIsAnswer(item_data.optInt("isAnswer"));
            newCourseSec.setIsGame(item_data.optInt("isGame"));
            newCourseSec.setReleaseTime(item_data.optLong("releaseTime", System.currentTimeMillis()));
            newCourseSec.setEndTime(item_data.optLong("endTime", System.currentTimeMillis()));
            ArrayList<NewCourseSec.Test> list1 = newCourseSec.getTests();
            JSONArray list = item_data.getJSONArray("testInfos");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                NewCourseSec.Test item1 = new NewCourseSec.Test();
                item1.setId(item.getString("id"));
                item1.setPreviewPath(item.getString("previewPath"));
                item1.setJson(item);
                list1.add(item1);
            }
            return newCourseSec;
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "parseSec", e.getMessage());
        }
        return null;
    }

    public VideoResultEntity parseQuestionAnswer(ResponseEntity data, boolean isTemp) {
        // The entity is created before the try and returned after it, so callers get a non-null
        // result even when parsing fails. Fields set before the failure keep their values; the
        // rest stay at the entity's defaults.
        VideoResultEntity bean = new VideoResultEntity();
        try {
            JSONObject json = (JSONObject) data.getJsonObject();
            // tip is copied as the result type, and then a tip of 4 is remapped to 1. For example,
            // tip 2 stays 2, tip 4 becomes 1, and a missing tip gives 0.
            bean.setResultType(json.optInt("tip"));
            if (json.optInt("tip", 0) == 4) {
                bean.setResultType(1);
            }
            bean.setGoldNum(json.optInt("gold"));
            bean.setMsg(json.optString("msg"));
            bean.setRightNum(json.optInt("rightnum", 0));
            // The standard and submitted answers are read only when isTemp is true; otherwise they
            // are left unset.
            if (isTemp) {
                bean.setStandardAnswer(json.optString("standardAnswer"));
                bean.setYourAnswer(json.optString("yourAnswer"));
            }
        } catch (Exception e) {
            // The catch covers any exception, including a failed cast of the response body, and
            // only reports it.
            MobAgent.httpResponseParserError(TAG, "parseQuestionAnswer", e.getMessage());
        }
        return bean;
    }

}
