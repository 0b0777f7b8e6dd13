package com.evrirex.parentsmeeting.modules.studycenter.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习中心课程接口的解析
 */
public class CourseInfoHttpResponseParser {

    /**
     * 换讲次列表；info 带回服务端的说明文字(msgInfo)
     */
    public List<StudyChapterTaskEntity> parserchangePlanList(ResponseEntity entity, StringBuilder info) {
        List<StudyChapterTaskEntity> list = new ArrayList<>();
        JSONObject jsonObject = (JSONObject) entity.getJsonObject();
        try {
            info.append(jsonObject.optString("msgInfo"));
            JSONArray taskArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < taskArray.length(); i++) {
                StudyChapterTaskEntity taskEntity = new StudyChapterTaskEntity();
                JSONObject taskJSONObject = taskArray.getJSONObject(i);
                taskEntity.setvChapterID(taskJSONObject.optString("planId"));
                taskEntity.setChapterName(taskJSONObject.optString("planName"));
                taskEntity.setTeacherName(taskJSONObject.optString("teacherName"));
                taskEntity.setIs_upset_plan(taskJSONObject.optInt("isUpsetPlan", 0));
                // e.g. "Mon 19:00-20:30" from day, startTime and endTime.
                taskEntity.setvLiveVideoTime(taskJSONObject.optString("day") + " " + taskJSONObject.optString("startTime") + "-"
                        + taskJSONObject.optString("endTime"));
                list.add(taskEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
