/*
 * Turns a class-PK result JSON object into a RankResult. parser reads both PK scores and walks
 * roundList, handing each element to parserItem, which fills a RoundListItem with the round's
 * number, type, name, win state and both groups' total and PK score. A missing or mistyped
 * required key makes the affected method return null instead of throwing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityClassPKHttpParser extends HttpResponseParser {
    public static RankResult parser(JSONObject json) {
        try{
            RankResult rankResult = new RankResult();
            rankResult.setPkScore(json.getInt("pkScore"));
            rankResult.setRivalPkScore(json.getInt("rivalPkScore"));
            ArrayList<RoundListItem> roundListEntities = new ArrayList<>();
            // roundList is required: without it the whole result is null, while an empty array
            // gives an empty list.
            JSONArray jsonArray = json.getJSONArray("roundList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A round that fails to parse comes back null and is still added, so the list can
                // hold null entries.
                RoundListItem roundListEntity = parserItem(jsonObject);
                roundListEntities.add(roundListEntity);
            }
            rankResult.setRoundListEntities(roundListEntities);
            return rankResult;
        }catch (JSONException e){ }
        return null;
    }

    public static RoundListItem parserItem(JSONObject json) {
        RoundListItem roundListEntity = new RoundListItem();
        try{
            // roundNum is the only optional key: optInt gives 0 when it is absent, while any other
            // missing key here throws and makes the item null.
            roundListEntity.setNum(json.optInt("roundNum"));
            roundListEntity.setType(json.getInt("roundType"));
            roundListEntity.setTypeName(json.getString("roundTypeName"));
            roundListEntity.setWinStat(json.getInt("winStat"));
            RoundListItem.Group group = new RoundListItem.Group();
            JSONObject myGroup = json.getJSONObject("myGroup");
            group.setTotal(myGroup.getInt("total"));
            group.setPkScore(myGroup.getInt("pkScore"));
            roundListEntity.setGroup(group);
            RoundListItem.Group rivalGroup = new RoundListItem.Group();
            JSONObject rivalGroupJson = json.getJSONObject("rivalGroup");
            rivalGroup.setTotal(rivalGroupJson.getInt("total"));
            rivalGroup.setPkScore(rivalGroupJson.getInt("pkScore"));
            roundListEntity.setRival(rivalGroup);
            return roundListEntity;
        }catch (JSONException e){
        }
        return null;
    }
}
