/*
 * Turns a mark list response into MarkItemEntity objects. The personal "detail" array is read
 * first and the "teacherDetail" array second, so the list holds all personal marks followed by all
 * teacher marks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人打点和老师打点的Parse
 */

public class MarkParse extends HttpResponseParser {
    /**
     * 解析老师打点和个人打点数据
     *
     * @param responseEntity 接口返回的数据
     * @return 打点列表，数据缺失时为null
     */
    public List<MarkItemEntity> parseMarkList(ResponseEntity responseEntity) {
        List<MarkItemEntity> markItemEntities;
        // A null response, a missing JSON object or either missing array all return null rather
        // than an empty list, so callers must check for null.
        if(responseEntity == null){
            return null;
        }
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        if(object != null){
            // An empty "detail" array is allowed and yields no personal items. Only a missing or
            // non-array value stops parsing.
            JSONArray arrayPersonal = object.optJSONArray("detail");
            if(arrayPersonal == null){
                return null;
            }
            markItemEntities = new ArrayList<>();
            for (int i = 0; i < arrayPersonal.length(); i++) {
                JSONObject objectItem = arrayPersonal.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if(objectItem != null) {
                    markItemEntities.add(parseMarkItem(objectItem, false));
                }
            }

            JSONArray arrayTeacher = object.optJSONArray("teacherDetail");
            // If "teacherDetail" is missing, the personal marks already parsed are discarded and
            // null is returned.
            if(arrayTeacher == null){
                return null;
            }
            for (int i = 0; i < arrayTeacher.length(); i++) {
                JSONObject objectItem = arrayTeacher.optJSONObject(i);
                if(objectItem != null) {
                    markItemEntities.add(parseMarkItem(objectItem, true));
                }
            }
        }else {
            return null;
        }

        return markItemEntities;
    }

    /**
     * Missing fields fall back to org.json opt defaults: "" for id and image, and 0 for bizId,
     * planId, videoTime and offset. The boolean marks which array the item came from.
     */
    private MarkItemEntity parseMarkItem(JSONObject object,Boolean TeacherMark) {
        MarkItemEntity markItemEntity = null;
        if(object!= null){
            markItemEntity = new MarkItemEntity();
            markItemEntity.setId(object.optString("id"));
            markItemEntity.setBizId(object.optInt("bizId"));
            markItemEntity.setPlanId(object.optInt("planId"));
            markItemEntity.setVideoTime(object.optLong("videoTime"));
            markItemEntity.setOffset(object.optLong("offset"));
            markItemEntity.setImage(object.optString("image"));
            markItemEntity.setTeacherMark(TeacherMark);
        }
        return markItemEntity;
    }
}
