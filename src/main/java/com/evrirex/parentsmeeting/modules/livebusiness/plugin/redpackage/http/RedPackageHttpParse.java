/*
 * Reads single fields from a red-packet response's JSON object: gold under "value" or "gold", a
 * level, a combo, a status, and an optional gold-control tip. The methods keep no state and do not
 * depend on each other.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http;

import android.util.Pair;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;

import org.json.JSONObject;

public class RedPackageHttpParse {

    /**
     * 解析金币的数量
     */
    public int parseGold(ResponseEntity responseEntity) {
        // Every method except parserOldGold requires getJsonObject to hold a JSONObject. Any other
        // type throws ClassCastException, and null makes optInt throw NullPointerException. optInt
        // returns 0 for a missing key and coerces numeric strings, so {"value":"12"} gives 12 and
        // {"value":"x"} gives 0.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        int gold = jsonObject.optInt("value");
        return gold;
    }

    public int parseLecGold(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        int gold = jsonObject.optInt("gold");
        return gold;
    }

    public Pair<Integer, String> parseLecGoldControl(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        JSONObject jsonUserGoldControl = jsonObject.optJSONObject("userGoldControl");
        // A missing or non-object userGoldControl returns null instead of a pair, so callers must
        // null-check. Missing inner keys fall back to optInt's 0 and optString's default.
        if (jsonUserGoldControl == null) {
            return null;
        }
        int showTip = jsonUserGoldControl.optInt("showTip");
        String tipMsg = jsonUserGoldControl.optString("tipMsg");
        return new Pair<>(showTip, tipMsg);
    }

    public int parserOldGold(ResponseEntity responseEntity) {
        VideoResultEntity videoResultEntity = new VideoResultEntity();
        int gold = 0;
        // Any exception, including a bad cast or a null object, is swallowed and 0 is returned. A
        // failure therefore looks the same as a real zero.
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            gold = jsonObject.optInt("gold");
        } catch (Exception e) {
        }

        return gold;
    }

    /**
     * 解析等级
     */
    public int parseLevel(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        return jsonObject.optInt("level");
    }

    public int parseCombo(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        return jsonObject.optInt("combo");
    }

    public int parseStatus(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        return jsonObject.optInt("status");
    }
}
