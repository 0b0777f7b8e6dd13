/*
 * Converts a VideoQuestionEntity into a JSON object with a top-level interactId and a nested
 * properties object holding the ids, role and timer. The new-arts variant takes the courseware id,
 * page ids and role from the first release info. The other variant uses the question id for all
 * three ids and takes the entity's roles. If a JSONException occurs, it is swallowed and the
 * partly filled object is still returned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TransformRolePlayUtils {
    public static JSONObject transformNewArtsOrgDataStr(VideoQuestionEntity mVideoQuestionEntity) {
        JSONObject dataStr = new JSONObject();

        try {
            dataStr.put("interactId", mVideoQuestionEntity.getvQuestionID());
            JSONObject properties = new JSONObject();
            properties.put("interactionId", mVideoQuestionEntity.getvQuestionID());
            // Needs at least one release info; an empty list throws an IndexOutOfBoundsException,
            // which the JSONException handler does not catch.
            properties.put("coursewareId", mVideoQuestionEntity.getReleaseInfos().get(0).getId());
            properties.put("pageIds", mVideoQuestionEntity.getReleaseInfos().get(0).getId());
            properties.put("role", mVideoQuestionEntity.getReleaseInfos().get(0).getRole());
            properties.put("time", mVideoQuestionEntity.getTimer());
            dataStr.put("properties", properties);
        } catch (JSONException e) {
        }
        return dataStr;
    }

    public static JSONObject transformOrgDataStr(VideoQuestionEntity mVideoQuestionEntity){
        JSONObject dataStr = new JSONObject();
        try {
            dataStr.put("interactId", mVideoQuestionEntity.getvQuestionID());
            JSONObject properties = new JSONObject();
            properties.put("interactionId", mVideoQuestionEntity.getvQuestionID());
            // The question id serves as interaction, courseware and page id alike in this shape.
            properties.put("coursewareId", mVideoQuestionEntity.getvQuestionID());
            properties.put("pageIds", mVideoQuestionEntity.getvQuestionID());
            properties.put("role", mVideoQuestionEntity.getRoles());
            properties.put("time", mVideoQuestionEntity.getTimer());
            dataStr.put("properties", properties);
        } catch (JSONException e) {
        }
        return dataStr;
    }
}
