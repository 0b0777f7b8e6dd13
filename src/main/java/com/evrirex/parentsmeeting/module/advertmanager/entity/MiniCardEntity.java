/*
 * Holds a list of banners parsed from a JSON object's "list" array, one BannerEntity per element.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniCardEntity implements Serializable {

    public List<BannerEntity> list;

    public static MiniCardEntity fromJsonString(JSONObject object,MiniCardEntity miniCardEntity) throws JSONException {
        // getJSONArray throws JSONException when "list" is absent or not an array, and
        // getJSONObject when an element is not an object; the list is assigned before the loop, so
        // entries parsed so far stay.
        JSONArray jsonArray = object.getJSONArray("list");
        miniCardEntity.list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            BannerEntity bannerEntity = new BannerEntity();
            // A false result from parserBanner is ignored, so the entry is added even if its
            // parsing failed.
            BannerEntity.parserBanner(jsonObject, bannerEntity);
            miniCardEntity.list.add(bannerEntity);
        }

        // Returns the same instance that was passed in.
        return miniCardEntity;
    }

}
