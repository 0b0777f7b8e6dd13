/*
 * Turns ranking responses into lists of EnergyEntity for the two rank panels, and reads a single
 * "energy" string for the current user. parseTotalEnergy and parseRoundEnergy walk the same "list"
 * array and share parseEnergy for the identity and rank fields. They differ only in which key
 * fills energy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnergyEntityParser {
    public static List<EnergyEntity> parseTotalEnergy(JSONObject jsonObject) {
        List<EnergyEntity> list = new ArrayList<>();
        // A missing or non-array "list" gives null here, so the method returns an empty list
        // instead of throwing.
        JSONArray listArray = jsonObject.optJSONArray("list");
        if (listArray != null && listArray.length() > 0) {
            for (int i = 0; i < listArray.length(); i++) {
                EnergyEntity entity = new EnergyEntity();
                try {
                    // If element i is not an object, the exception is caught and an entity with
                    // default fields is still added, so the result length always equals the array
                    // length.
                    JSONObject obj = listArray.getJSONObject(i);
                    parseEnergy(entity, obj);
                    entity.energy = obj.optString("totalEnergy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(entity);
            }
        }
        return list;
    }

    public static List<EnergyEntity> parseRoundEnergy(JSONObject jsonObject) {
        List<EnergyEntity> list = new ArrayList<>();
        JSONArray listArray = jsonObject.optJSONArray("list");
        if (listArray != null && listArray.length() > 0) {
            for (int i = 0; i < listArray.length(); i++) {
                EnergyEntity entity = new EnergyEntity();
                try {
                    JSONObject obj = listArray.getJSONObject(i);
                    parseEnergy(entity, obj);
                    // This matches total parsing except that energy comes from "roundEnergy"; a
                    // missing key yields an empty string through optString.
                    entity.energy = obj.optString("roundEnergy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(entity);
            }
        }
        return list;
    }

    private static void parseEnergy(EnergyEntity entity, JSONObject obj) {
        entity.id = obj.optString("id");
        entity.name = obj.optString("name");
        entity.avatar = obj.optString("avatar");
        // optInt falls back to 0 when "rank" is absent or not numeric.
        entity.rank = obj.optInt("rank");
    }

    /**
     * A null response yields "" instead of throwing.
     */
    public static String parseMyTotalEnergy(JSONObject json) {
        if (json != null) {
            return json.optString("energy");
        }
        return "";
    }
}
