/*
 * Holds one banner item and fills it from a JSON object with parserBanner, which writes into the
 * instance passed in and reports success as a boolean.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import com.evrirex.common.logerhelper.MobAgent;

import java.io.Serializable;

import org.json.JSONObject;

public class BannerEntity implements Serializable {
    public int activityType;
    public int id;
    public int showType;
    public int balance;
    public String countdown;
    public String colour;
    public String bottomColour;
    public String jumpUrl;
    public String subtitle;
    public String title;
    public int userType;
    public Bubble bubble;           //气泡信息
    public String imageUrl;

    /**
     * Missing keys do not throw, since optInt yields 0 and optString an empty string; a null
     * jsonObject or advertInfo throws inside the try and ends in the catch.
     */
    public static boolean parserBanner(JSONObject jsonObject, BannerEntity advertInfo) {
        try {
            advertInfo.activityType = jsonObject.optInt("activityType");
            advertInfo.id = jsonObject.optInt("id");
            advertInfo.showType = jsonObject.optInt("showType");
            advertInfo.balance = jsonObject.optInt("balance");
            advertInfo.countdown = jsonObject.optString("countdown");
            advertInfo.colour = jsonObject.optString("colour");
            advertInfo.imageUrl = jsonObject.optString("imageUrl");
            advertInfo.jumpUrl = jsonObject.optString("jumpUrl");
            advertInfo.subtitle = jsonObject.optString("subtitle");
            advertInfo.title = jsonObject.optString("title");
            advertInfo.userType = jsonObject.optInt("userType");
            advertInfo.bottomColour = jsonObject.optString("bottomColour");

            //bubble
            JSONObject bubbleJson = jsonObject.optJSONObject("bubble");
            // A Bubble is built only for a present, non-empty object; otherwise the field keeps
            // its prior value, null on a new instance.
            if (bubbleJson != null && bubbleJson.length() > 0) {
                advertInfo.bubble = new Bubble();
                advertInfo.bubble.text = bubbleJson.optString("text");
                advertInfo.bubble.type = bubbleJson.optInt("type");
            }
        } catch (Exception e) {
            // Failures are reported through MobAgent and signalled by false; fields set before the
            // failure keep their values.
            MobAgent.httpResponseParserError("BannerEntity", "parserBanner", e.getMessage());
            return false;
        }
        return true;
    }
}
