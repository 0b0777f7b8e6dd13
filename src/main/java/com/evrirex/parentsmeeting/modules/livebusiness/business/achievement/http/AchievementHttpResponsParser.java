/*
 * Turns the JSON object of an HTTP response into an AchievementEntity, reading gold and energy
 * from the top level and the streak fields from an optional contiRight object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;

import org.json.JSONObject;

public class AchievementHttpResponsParser {

    public AchievementEntity parseAchievement(ResponseEntity responseEntity) {
        AchievementEntity responseResult = null;
        try {
            // If the JSON object is missing, or is not a JSONObject (the cast throws and is caught
            // below), the method returns null before any entity exists.
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            if (jsonObject == null) return null;
            responseResult = new AchievementEntity();
            responseResult.setGold(jsonObject.optInt("gold"));
            responseResult.setEnergy(jsonObject.optInt("energy"));
            if (jsonObject.has("contiRight")) {
                // getJSONObject throws if contiRight is present but is not an object; the catch
                // then returns the entity with gold and energy already set.
                JSONObject contiRight = jsonObject.getJSONObject("contiRight");
                responseResult.setContiRights(contiRight.optInt("contiRights"));
                responseResult.setEffectLevel(contiRight.optInt("effectLevel"));
                responseResult.setRightLabel(contiRight.optInt("rightLabel"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseResult;
    }

}
