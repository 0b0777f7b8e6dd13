/*
 * Turns the JSON body of interaction responses into entity objects for courseware tests, group
 * games, a cleanup game and answer results. Each static parser reads the response's JSON object
 * and copies the top-level timing and answer fields with optXxx fallbacks. It then walks a
 * required array and builds one child entity per element. A JSONException from any required key
 * discards the partial entity, reports the error through MobAgent under TAG and the method name,
 * and returns null. The parsers share no state besides TAG, so they can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http;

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
 * description：解析旧课件互动接口的返回数据
 */
public class OldCourseWareParseManager {

    /**
     * Passed as the first argument of every MobAgent.httpResponseParserError call, so parse
     * failures point back to this class.
     */
    static final String TAG = "OldCourseWareParseManager";

    /***
     * description：解析互动
     */
    public static NewCourseSec parseSec(ResponseEntity responseEntity) {
        // Reads the "testInfos" array, whose items carry their id under "id". Returns null if that
        // array, or any item's id or previewPath, is missing.
        NewCourseSec sec;
        try {
            sec = new NewCourseSec();
            JSONObject object = (JSONObject) responseEntity.getJsonObject();
            // Both flags become 0 when the key is absent.
            sec.setIsAnswer(object.optInt("isAnswer"));
            sec.setIsGame(object.optInt("isGame"));
            // Both times fall back to the device clock at parse time, so a response without them
            // gets the current millisecond for each.
            sec.setReleaseTime(object.optLong("releaseTime", System.currentTimeMillis()));
            sec.setEndTime(object.optLong("endTime", System.currentTimeMillis()));
            ArrayList<NewCourseSec.Test> tests = sec.getTests();
            // getJSONArray throws when the key is absent, so this array is mandatory while the
            // fields above are not. An empty array yields a section with no tests.
            JSONArray array = object.getJSONArray("testInfos");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                NewCourseSec.Test test = new NewCourseSec.Test();
                test.setId(item.getString("id"));
                test.setPreviewPath(item.getString("previewPath"));
                // The raw item is kept on the test, so fields not copied here stay reachable from
                // it.
                test.setJson(item);
                tests.add(test);
            }
        } catch (JSONException e) {
            // The partly filled section is dropped, so callers get null rather than a section
            // holding only the tests read before the failure.
            sec = null;
            MobAgent.httpResponseParserError(TAG, "parseSec", e.getMessage());
        }
        return sec;
    }

    /**
     * Same shape as parseSec, with these differences: it reads "list" instead of "testInfos",
     * takes the id from "testId", also requires testType, skips isGame and endTime, and reads
     * operateTimeStamp.
     */
    public static NewCourseSec parseEn(ResponseEntity responseEntity) {
        NewCourseSec sec;
        try {
            sec = new NewCourseSec();
            JSONObject object = (JSONObject) responseEntity.getJsonObject();
            sec.setIsAnswer(object.optInt("isAnswer"));
            sec.setReleaseTime(object.optLong("releaseTime", System.currentTimeMillis()));
            // Unlike releaseTime above, a missing operateTimeStamp defaults to the constant 1, not
            // the current time.
            sec.setOperateTimeStamp(object.optLong("operateTimeStamp", 1));

            ArrayList<NewCourseSec.Test> tests = sec.getTests();
            JSONArray array = object.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                NewCourseSec.Test test = new NewCourseSec.Test();
                test.setId(item.getString("testId"));
                test.setTestType(item.getString("testType"));
                test.setPreviewPath(item.getString("previewPath"));
                test.setJson(item);
                tests.add(test);
            }
        } catch (JSONException e) {
            sec = null;
            MobAgent.httpResponseParserError(TAG, "parseEn", e.getMessage());
        }
        return sec;
    }

    /***
     * description：解析互动
     */
    public static GroupGameTestInfosEntity parseGroupGameTestInfo(ResponseEntity responseEntity, String gameType) {
        // gameType only decides whether gameOrder is read. Every other field is parsed the same
        // way for all game types.
        GroupGameTestInfosEntity groupTest;
        try {
            groupTest = new GroupGameTestInfosEntity();
            JSONObject object = (JSONObject) responseEntity.getJsonObject();
            groupTest.setReleaseTime(object.optLong("releaseTime", System.currentTimeMillis()));
            // All three timestamps default to the current time. isAnswered defaults to false when
            // absent.
            groupTest.setOperateTimeStamp(object.optLong("operateTimeStamp", System.currentTimeMillis()));
            groupTest.setTimeStamp(object.optLong("timeStamp", System.currentTimeMillis()));
            groupTest.setAnswered(object.optBoolean("isAnswered"));
            // Tests go into a local list that is set on the entity only after every item has
            // parsed.
            List<GroupGameTestInfosEntity.TestInfoEntity> item = new ArrayList<>();
            JSONArray array = object.getJSONArray("list");

            for (int i = 0; i < array.length(); i++) {
                // object is reused for the current list element. Any later read of a top-level key
                // would have to happen before this loop.
                object = array.getJSONObject(i);
                GroupGameTestInfosEntity.TestInfoEntity infoEntity = new GroupGameTestInfosEntity.TestInfoEntity();
                infoEntity.setTestId(object.getString("testId"));
                infoEntity.setTestType(object.getInt("testType"));
                infoEntity.setPreviewPath(object.getString("previewPath"));
                // singleCount, totalTime and stemLength are required ints. If any one is missing
                // from any test, the whole result becomes null.
                infoEntity.setSingleCount(object.getInt("singleCount"));
                infoEntity.setTotalTime(object.getInt("totalTime"));
                infoEntity.setStemLength(object.getInt("stemLength"));
                // gameModel is optional and falls back to LiveQueConfig.GAME_MODEL_1.
                infoEntity.setGameModel(object.optInt("gameModel", LiveQueConfig.GAME_MODEL_1));
                // gameOrder is copied only when gameType is the string "28". An absent gameOrder
                // does not fail the parse, because optString is used.
                if ("28".equals(gameType)) {
                    infoEntity.setGameOrder(object.optString("gameOrder"));
                }
                List<GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity> answersEntityList = new ArrayList<>();
                // Every test must carry an "answers" array, which may be empty. Each answer must
                // have id, text and singleTime.
                JSONArray answersEntity = object.getJSONArray("answers");
                for (int j = 0; j < answersEntity.length(); j++) {
                    JSONObject object1 = answersEntity.getJSONObject(j);
                    GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity answers = new GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity();
                    answers.setId(object1.getInt("id"));
                    answers.setText(object1.getString("text"));
                    answers.setSingleTime(object1.getInt("singleTime"));
                    answersEntityList.add(answers);
                }
                infoEntity.setAnswerList(answersEntityList);
                item.add(infoEntity);
            }
            groupTest.setTestInfoList(item);
        } catch (JSONException e) {
            // Unlike parseSec and parseEn, this path also prints the stack trace before reporting.
            e.printStackTrace();
            groupTest = null;
            MobAgent.httpResponseParserError(TAG, "parseGroupGameTestInfo", e.getMessage());
        }
        return groupTest;
    }

    /**
     * Mirrors parseGroupGameTestInfo with these differences: each test requires answerLimitTime
     * instead of singleCount, gameOrder is never read, and answers carry only id and text.
     */
    public static GroupGameTestInfosEntity parseCleanUpTestInfo(ResponseEntity responseEntity) {
        GroupGameTestInfosEntity groupTest;
        try {
            groupTest = new GroupGameTestInfosEntity();
            JSONObject object = (JSONObject) responseEntity.getJsonObject();
            groupTest.setReleaseTime(object.optLong("releaseTime", System.currentTimeMillis()));
            groupTest.setOperateTimeStamp(object.optLong("operateTimeStamp", System.currentTimeMillis()));
            groupTest.setTimeStamp(object.optLong("timeStamp", System.currentTimeMillis()));
            groupTest.setAnswered(object.optBoolean("isAnswered"));
            List<GroupGameTestInfosEntity.TestInfoEntity> item = new ArrayList<>();
            JSONArray array = object.getJSONArray("list");

            for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);
                GroupGameTestInfosEntity.TestInfoEntity infoEntity = new GroupGameTestInfosEntity.TestInfoEntity();
                infoEntity.setTestId(object.getString("testId"));
                infoEntity.setTestType(object.getInt("testType"));
                infoEntity.setPreviewPath(object.getString("previewPath"));
                // answerLimitTime is mandatory here. A test without it makes the whole result
                // null.
                infoEntity.setAnswerLimitTime(object.getInt("answerLimitTime"));
                infoEntity.setTotalTime(object.getInt("totalTime"));
                infoEntity.setStemLength(object.getInt("stemLength"));
                infoEntity.setGameModel(object.optInt("gameModel", LiveQueConfig.GAME_MODEL_1));
                List<GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity> answersEntityList = new ArrayList<>();
                JSONArray answersEntity = object.getJSONArray("answers");
                for (int j = 0; j < answersEntity.length(); j++) {
                    JSONObject object1 = answersEntity.getJSONObject(j);
                    GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity answers = new GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity();
                    answers.setId(object1.getInt("id"));
                    answers.setText(object1.getString("text"));
                    answersEntityList.add(answers);
                }
                infoEntity.setAnswerList(answersEntityList);
                item.add(infoEntity);
            }
            groupTest.setTestInfoList(item);
        } catch (JSONException e) {
            e.printStackTrace();
            groupTest = null;
            MobAgent.httpResponseParserError(TAG, "parseCleanUpTestInfo", e.getMessage());
        }
        return groupTest;
    }


    /**
     * Unlike the static parsers, this is an instance method, and it never returns null. When
     * parsing fails, whatever fields were set before the failure stay on the returned entity.
     */
    public VideoResultEntity parseQuestionAnswer(ResponseEntity responseEntity, boolean isShowStandstandardAnswer) {
        VideoResultEntity videoResultEntity = new VideoResultEntity();
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            // tip is copied straight into the result type, so tip 2 gives type 2 and a missing tip
            // gives 0.
            videoResultEntity.setResultType(jsonObject.optInt("tip"));
            // tip 为 4 时按结果类型 1 处理
            if (jsonObject.optInt("tip", 0) == 4) {
                videoResultEntity.setResultType(1);
            }

            videoResultEntity.setGoldNum(jsonObject.optInt("gold"));
            videoResultEntity.setMsg(jsonObject.optString("msg"));
            // The key is the lowercase "rightnum". A missing value yields 0 right answers.
            videoResultEntity.setRightNum(jsonObject.optInt("rightnum", 0));
            // The standard answer and the user's answer are copied only when the caller asks for
            // them. Otherwise those fields keep the entity's defaults.
            if (isShowStandstandardAnswer) {
                videoResultEntity.setStandardAnswer(jsonObject.optString("standardAnswer"));
                videoResultEntity.setYourAnswer(jsonObject.optString("yourAnswer"));
            }
        } catch (Exception e) {
            // Because any Exception is caught, a response whose JSON object is null or not a
            // JSONObject is logged here and still returns the entity as built so far.
            MobAgent.httpResponseParserError(TAG, "parseQuestionAnswer", e.getMessage());
        }
        return videoResultEntity;
    }

}
