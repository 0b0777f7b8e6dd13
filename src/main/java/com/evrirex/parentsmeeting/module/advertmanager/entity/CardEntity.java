/*
 * Groups an optional banner and an optional mini card and fills them from a JSON object's "banner"
 * and "miniCard" entries, returning false on any parse exception.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import com.evrirex.common.logerhelper.MobAgent;

import java.io.Serializable;

import org.json.JSONObject;

public class CardEntity implements Serializable {
    public MiniCardEntity miniCard;
    public BannerEntity banner;

    public static boolean parserCard(JSONObject jsonObject, CardEntity advertInfo) {
        try {
            //banner
            JSONObject bannerJson = jsonObject.optJSONObject("banner");
            // Each part is created only for a present, non-empty object, so absent parts stay
            // null; the boolean from parserBanner is not checked.
            if (bannerJson != null && bannerJson.length() != 0) {
                advertInfo.banner = new BannerEntity();
                BannerEntity.parserBanner(bannerJson, advertInfo.banner);
            }
            //miniCard
            JSONObject miniCardJson = jsonObject.optJSONObject("miniCard");
            if (miniCardJson != null && miniCardJson.length() != 0) {
                advertInfo.miniCard = new MiniCardEntity();
                // A JSONException from a missing or malformed "list" lands in the catch below,
                // returning false with any banner already set left in place.
                MiniCardEntity.fromJsonString(miniCardJson, advertInfo.miniCard);
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError("CardEntity", "parserBanner", e.getMessage());
            return false;
        }
        return true;
    }
}
