/*
 * Turns a JSON response into energy ranking entries, or into a single energy string.
 * parseTotalEnergy and parseRoundEnergy walk the same "list" array and share parseEnergy for id,
 * name, avatar and rank. They differ only in which key fills energy. parseMyTotalEnergy reads one
 * value from a top-level object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.http;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.EnergyEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnergyEntityParser {
    public static List<EnergyEntity> parseTotalEnergy(JSONObject jsonObject) {
        List<EnergyEntity> details = new ArrayList<>();
        JSONArray longIntegers = jsonObject.optJSONArray("list");
        // A missing, non-array or empty "list" gives an empty list, not null.
        if (longIntegers != null && longIntegers.length() > 0) {
            for (int i = 0; i < longIntegers.length(); i++) {
                EnergyEntity energyEntity = new EnergyEntity();
                // If an element is not an object, the entity is still added with default fields,
                // so the result has one entry per array element.
                try {
                    JSONObject entity = longIntegers.getJSONObject(i);
                    parseEnergy(energyEntity, entity);
                    energyEntity.energy = entity.optString("totalEnergy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                details.add(energyEntity);
            }
        }
        return details;
    }

    public static List<EnergyEntity> parseRoundEnergy(JSONObject jsonObject) {
        List<EnergyEntity> details = new ArrayList<>();
        JSONArray longIntegers = jsonObject.optJSONArray("list");
        if (longIntegers != null && longIntegers.length() > 0) {
            for (int i = 0; i < longIntegers.length(); i++) {
                EnergyEntity energyEntity = new EnergyEntity();
                try {
                    JSONObject entity = longIntegers.getJSONObject(i);
                    parseEnergy(energyEntity, entity);
                    energyEntity.energy = entity.optString("roundEnergy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                details.add(energyEntity);
            }
        }
        return details;
    }

    /**
     * optString yields an empty string for absent keys, and optInt yields 0 for a missing or
     * non-numeric rank.
     */
    private static void parseEnergy(EnergyEntity energyEntity, JSONObject entity) {
        energyEntity.id = entity.optString("id");
        energyEntity.name = entity.optString("name");
        energyEntity.avatar = entity.optString("avatar");
        energyEntity.rank = entity.optInt("rank");
    }

    public static String parseMyTotalEnergy(JSONObject jsonObject) {
        if (jsonObject != null) {
            return jsonObject.optString("energy");
        }
        // A null object gives an empty string, the same as an absent "energy" key.
        return "";
    }
}
