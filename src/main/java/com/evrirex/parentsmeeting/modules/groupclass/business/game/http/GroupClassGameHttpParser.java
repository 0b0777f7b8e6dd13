/*
 * Converts a courseware-page response into a GroupClassGameEntity: the answer flag, the source,
 * and one Page per entry of "pageList". Each page's CoursewareInfo and answer list come from a
 * second JSON document stored as a string in "prefetchJson". If any required key is missing or has
 * the wrong type, the whole result is null rather than partial.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 类的描述：直播（大班课）游戏http数据解析工具类
 */

public class GroupClassGameHttpParser {

    public GroupClassGameHttpParser() {
    }

    public GroupClassGameEntity parseCourseWarePage(ResponseEntity responseEntity) {
        // The response must carry a JSONObject, because the cast and the reads below run without a
        // null check.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        GroupClassGameEntity groupClassGameEntity = new GroupClassGameEntity();

        try {
            // Only an isAnswer of exactly 1 gives true; 0, 2 or any other integer gives false.
            groupClassGameEntity.setAnswer(jsonObject.getInt("isAnswer") == 1);
            groupClassGameEntity.setSource(jsonObject.getInt("source"));
            JSONArray pageListArr = jsonObject.getJSONArray("pageList");
            ArrayList<GroupClassGameEntity.Page> pageList = new ArrayList<>();

            for(int i = 0; i < pageListArr.length(); ++i) {
                JSONObject object = pageListArr.getJSONObject(i);
                GroupClassGameEntity.Page page = new GroupClassGameEntity.Page();
                page.setId(object.getInt("id"));
                page.setSocrceId(object.getInt("sourceId"));
                page.setSourceType(object.getInt("sourceType"));
                page.setVersion(object.getInt("version"));
                page.setPreviewPath(object.getString("previewPath"));
                // The page is added before its courseware info is parsed. That is harmless,
                // because a failure further on discards the whole list by returning null.
                pageList.add(page);
                // prefetchJson is a string holding JSON, so it is parsed a second time here; a
                // malformed string throws JSONException.
                JSONObject prefetchJsonObj = new JSONObject(object.getString("prefetchJson"));
                GroupClassGameEntity.CoursewareInfo coursewareInfo = new GroupClassGameEntity.CoursewareInfo();
                // singleCount and stemLength default to 0 when absent, but totalTime and the
                // answers array are required.
                coursewareInfo.setSingleCount(prefetchJsonObj.optInt("singleCount"));
                coursewareInfo.setTotalTime(prefetchJsonObj.getInt("totalTime"));
                coursewareInfo.setStemLength(prefetchJsonObj.optInt("stemLength"));
                JSONArray answersList = prefetchJsonObj.getJSONArray("answers");
                ArrayList<GroupClassGameEntity.Answer> answers = new ArrayList<>();

                for(int j = 0; j < answersList.length(); ++j) {
                    JSONObject answersObj = answersList.getJSONObject(j);
                    GroupClassGameEntity.Answer answer = new GroupClassGameEntity.Answer();
                    answer.setId(answersObj.getInt("id"));
                    // Only singleTime is optional (0 when absent); a missing id or text aborts the
                    // whole parse.
                    answer.setSingleTime(answersObj.optInt("singleTime"));
                    answer.setText(answersObj.getString("text"));
                    answers.add(answer);
                }

                coursewareInfo.setAnswerList(answers);
                page.setCoursewareInfo(coursewareInfo);
            }

            groupClassGameEntity.setPageList(pageList);
            return groupClassGameEntity;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
