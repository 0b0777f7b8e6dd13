package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.RolePlayerHttpResponseParser;

import org.json.JSONObject;

/**
 * Parses the old role-play question (testInfos / newArtsTestInfos): the question's testId, the
 * student's role (roler) and countdown (time) beside the roles and speeches of its pageList, read
 * as the new parser reads them, without groups (the student plays roler, robots the others).
 */
public class OldRolePlayerHttpResponseParser extends RolePlayerHttpResponseParser {

    public RolePlayerEntity parserNewRolePlayGroupAndTestInfos(boolean isNewArts, JSONObject object) {
        RolePlayRequesEntity requesEntity = new RolePlayRequesEntity();
        requesEntity.setInteractionId(object.optString("testId"));
        requesEntity.setRole(object.optString("roler"));
        requesEntity.setTime(object.optInt("time"));
        RolePlayerEntity rolePlayerEntity = parserNewRolePlayGroupAndTestInfos(object, requesEntity, null, null);
        if (rolePlayerEntity != null) {
            rolePlayerEntity.setNewArts(isNewArts);
        }
        return rolePlayerEntity;
    }
}
