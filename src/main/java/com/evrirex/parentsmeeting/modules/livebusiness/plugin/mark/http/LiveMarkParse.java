/*
 * Turns the mark list response into one flat list of MarkItemEntity. Personal marks come first and
 * the teacher's follow, each flagged through setTeacherMark so callers can tell them apart.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人打点和老师打点的Parse
 */
public class LiveMarkParse extends HttpResponseParser {
    /**
     * 解析老师打点和个人打点数据: the personal marks of "detail", then the teacher's of
     * "teacherDetail"; null when the answer or either list is missing.
     */
    public List<MarkItemEntity> parseMarkList(ResponseEntity responseEntity) {
        // The instanceof test also rejects a null body, so both a missing body and a non-object
        // body return null.
        if (responseEntity == null || !(responseEntity.getJsonObject() instanceof JSONObject)) {
            return null;
        }
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        JSONArray arrayPersonal = object.optJSONArray("detail");
        JSONArray arrayTeacher = object.optJSONArray("teacherDetail");
        // An empty array still gives an empty part of the list, but a missing key voids both. For
        // example, "detail" with 3 items and no "teacherDetail" returns null, not 3 items.
        if (arrayPersonal == null || arrayTeacher == null) {
            return null;
        }
        List<MarkItemEntity> markItemEntities = new ArrayList<>();
        // The order of these two calls decides the list order: every personal mark comes before
        // every teacher mark.
        addMarkItems(markItemEntities, arrayPersonal, false);
        addMarkItems(markItemEntities, arrayTeacher, true);
        return markItemEntities;
    }

    private void addMarkItems(List<MarkItemEntity> markItemEntities, JSONArray array, boolean teacherMark) {
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                MarkItemEntity markItemEntity = new MarkItemEntity();
                // Absent keys take the opt defaults: an empty string for text and 0 for numbers,
                // so a mark without an offset formats as 00:00:00.
                markItemEntity.setId(object.optString("id"));
                markItemEntity.setBizId(object.optInt("bizId"));
                markItemEntity.setPlanId(object.optInt("planId"));
                markItemEntity.setVideoTime(object.optLong("videoTime"));
                markItemEntity.setOffset(object.optLong("offset"));
                markItemEntity.setImage(object.optString("image"));
                markItemEntity.setTeacherMark(teacherMark);
                markItemEntities.add(markItemEntity);
            }
        }
    }
}
