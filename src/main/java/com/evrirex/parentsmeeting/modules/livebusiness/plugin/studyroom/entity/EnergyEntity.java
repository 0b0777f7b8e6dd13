/*
 * Turns leaderboard JSON into lists of EnergyEntity rows and reads the user's own total energy.
 * parseTotalEnergy and parseRoundEnergy walk the same "list" array and share parseEnergy for id,
 * name, avatar and rank. They differ only in which key fills energy, so the energy field holds
 * total or round energy depending on which parser built the row.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnergyEntity {

    public String id;
    public String name;
    public String avatar;
    public String energy;
    public int rank;

    @Override
    public String toString() {
        return "EnergyEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", energy='" + energy + '\'' +
                ", rank=" + rank +
                '}';
    }

    /**
     * A missing or empty "list" yields an empty list, not null. If an element is not a JSON
     * object, getJSONObject throws inside the try, but the entity is still added with null strings
     * and rank 0. This keeps list indexes aligned with the array.
     */
    public static List<EnergyEntity> parseTotalEnergy(JSONObject object) {
        List<EnergyEntity> list = new ArrayList<>();
        JSONArray array = object.optJSONArray("list");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                EnergyEntity entity = new EnergyEntity();
                try {
                    JSONObject obj = array.getJSONObject(i);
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

    public static List<EnergyEntity> parseRoundEnergy(JSONObject object) {
        List<EnergyEntity> list = new ArrayList<>();
        JSONArray array = object.optJSONArray("list");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                EnergyEntity entity = new EnergyEntity();
                try {
                    JSONObject obj = array.getJSONObject(i);
                    parseEnergy(entity, obj);
                    entity.energy = obj.optString("roundEnergy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Missing keys become "" for the strings and 0 for rank, since optString and optInt fall back
     * to those values.
     */
    private static void parseEnergy(EnergyEntity entity, JSONObject object) {
        entity.id = object.optString("id");
        entity.name = object.optString("name");
        entity.avatar = object.optString("avatar");
        entity.rank = object.optInt("rank");
    }

    /**
     * Returns "" both for a null object and for a missing "energy" key.
     */
    public static String parseMyTotalEnergy(JSONObject object) {
        String totalEnergy = "";
        if (object != null) {
            totalEnergy = object.optString("energy");
        }
        return totalEnergy;
    }

}
