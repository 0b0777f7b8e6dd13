/*
 * Turns a group-assignment message into a RolePlayGroupsEntity: the group id plus one member per
 * element of the "list" array, each with gender, seat index, student id and an optional extra
 * holding an English name and icon URL. RolePlayerHttpResponseParser consumes the result and
 * treats each member index as 1-based, subtracting one to get a role position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http;

import android.util.Log;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayGroupsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessRolePlayerResponseParser extends RolePlayerHttpResponseParser {

    /**
     * 对详细信息进行解析
     */
    public RolePlayGroupsEntity parseRoleGroup(String json) {
        logger.i("tcp分组消息解析" + json);
        RolePlayGroupsEntity rolePlayGroupsEntity = new RolePlayGroupsEntity();
        // Any parse failure is logged and swallowed, so the caller always gets an entity back,
        // never null. Missing keys fall back to 0 or an empty string through the opt getters.
        try {
            JSONObject jsonObject = new JSONObject(json);

            rolePlayGroupsEntity.setGroupId(jsonObject.optInt("groupId"));

            JSONArray array = jsonObject.optJSONArray("list");

            if (array != null) {
                List<RolePlayGroupsEntity.RolePlayGroupMemberEntity> rolePlayGroupMemberEntities =
                        new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // If an element is not a JSON object this throws. The member list built so far
                    // is then never set on the entity, because the setter below runs only after
                    // the loop completes.
                    JSONObject original = array.getJSONObject(i);
                    RolePlayGroupsEntity.RolePlayGroupMemberEntity rolePlayerEntity =
                            new RolePlayGroupsEntity.RolePlayGroupMemberEntity();

                    rolePlayerEntity.setGender(original.optInt("gender"));
                    rolePlayerEntity.setIndex(original.optInt("index"));

                    rolePlayerEntity.setStuId(original.optString("stuId"));

                    JSONObject extra = original.optJSONObject("extra");
                    if (extra != null) {
                        RolePlayGroupsEntity.RolePlayGroupMemberEntity.ExtraEntity extraEntity =
                                new RolePlayGroupsEntity.RolePlayGroupMemberEntity.ExtraEntity();
                        extraEntity.setEnglishName(extra.optString("englishName"));
                        extraEntity.setIconUrl(extra.optString("iconUrl"));

                        rolePlayerEntity.setExtra(extraEntity);
                    }

                    rolePlayGroupMemberEntities.add(rolePlayerEntity);

                }

                rolePlayGroupsEntity.setRolePlayGroupMemberEntities(rolePlayGroupMemberEntities);
            }

        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
            e.printStackTrace();
        }

        return rolePlayGroupsEntity;
    }
}
