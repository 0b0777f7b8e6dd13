/*
 * Turns JSON responses from the subgroup requests into SubGroupEntity objects.
 * getGroupingInfoParese builds a new entity: it sets groupId, adds one SubMemberEntity per item of
 * the "list" array, and marks the member whose stuId matches the signed-in student.
 * getGroupingTokenParese instead writes the "token" field into an entity the caller already holds
 * and returns that same instance. Both catch every exception and return what they have, so a bad
 * response gives a partly filled entity instead of a throw.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.http;

import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubgroupHttpParser {

    /**
     * 解析分组成员信息：groupId 及 list 中每个成员的 gender、stuId、nickName、index、extra(iconUrl、englishName)
     */
    public SubGroupEntity getGroupingInfoParese(JSONObject jsonObject) {
        SubGroupEntity subGroupInfo = new SubGroupEntity();
        // Any exception, for example a NullPointerException when a list item is not a JSON object
        // and optJSONObject returns null, stops the loop. Members parsed before that point stay in
        // the returned entity.
        try {
            subGroupInfo.setGroupId(jsonObject.optInt("groupId"));
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            //本地英文名为空时，自己的英文名取接口返回值
            String englishName = LiveAppUserInfo.getInstance().getEnglishNameProcess();
            // A missing "list" leaves the group list empty, while groupId still comes from optInt
            // and is 0 if absent.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    SubMemberEntity subMemberEntity = new SubMemberEntity();
                    subMemberEntity.setGender(obj.optInt("gender"));
                    // Compares as strings, so a numeric stuId 123 in the JSON becomes "123" and
                    // matches the signed-in student's id "123".
                    if (UserBll.getInstance().getMyUserInfoEntity().getStuId().equals(obj.optString("stuId"))) {
                        subMemberEntity.setMy(true);
                    }
                    // Stored as an int; a missing or non-numeric stuId becomes 0.
                    subMemberEntity.setStuId(obj.optInt("stuId"));
                    subMemberEntity.setNickName(obj.optString("nickName"));
                    JSONObject extra = obj.optJSONObject("extra");
                    subMemberEntity.setIndex(obj.optInt("index"));
                    // A member without "extra" keeps no icon URL and no English name.
                    if (extra != null) {
                        subMemberEntity.setIconUrl(extra.optString("iconUrl"));
                        // Both branches give the member the English name from the response. When
                        // the locally stored English name is empty and this member is the
                        // signed-in student, the first branch also copies that value into the
                        // local englishName variable.
                        if ((TextUtils.isEmpty(englishName) && subMemberEntity.isMy())) {
                            englishName = extra.optString("englishName");
                            subMemberEntity.setEnglishName(englishName);
                        } else {
                            subMemberEntity.setEnglishName(extra.optString("englishName"));
                        }
                    }
                    subGroupInfo.getGroupList().add(subMemberEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subGroupInfo;
    }

    /**
     * Sets the token to "" when the response has no "token". A null subGroupEntity throws inside
     * the try; the exception is caught and null is returned.
     */
    public SubGroupEntity getGroupingTokenParese(JSONObject jsonObject, SubGroupEntity subGroupEntity) {
        try {
            subGroupEntity.setToken(jsonObject.optString("token"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subGroupEntity;
    }

}
