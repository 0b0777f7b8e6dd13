/*
 * Turns an achievement HTTP response into an AchievementEntity, or returns null when the response
 * carries no usable JSON object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;

import org.json.JSONObject;

public class AchievementHttpResponsParser {

    public AchievementEntity parseAchievement(ResponseEntity responseEntity) {
        AchievementEntity achievementEntity = null;
        try {
            // A null response or a payload that is not a JSONObject throws here, and the catch
            // then returns null.
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            if (jsonObject == null) return null;
            achievementEntity = new AchievementEntity();
            // optInt yields 0 for a key that is missing or not numeric.
            achievementEntity.setGold(jsonObject.optInt("gold"));
            achievementEntity.setEnergy(jsonObject.optInt("energy"));
            // Without contiRight the streak fields keep their defaults; if it exists but is not an
            // object, the entity still returns with gold and energy filled.
            if (jsonObject.has("contiRight")) {
                JSONObject contiRightObj = jsonObject.getJSONObject("contiRight");
                achievementEntity.setContiRights(contiRightObj.optInt("contiRights"));
                achievementEntity.setEffectLevel(contiRightObj.optInt("effectLevel"));
                achievementEntity.setRightLabel(contiRightObj.optInt("rightLabel"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return achievementEntity;
    }
}
