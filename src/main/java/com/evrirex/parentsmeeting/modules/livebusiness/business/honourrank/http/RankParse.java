/*
 * Turns a ranking response into a HonourRankResult. parseRankList reads the response's JSON
 * object, fills myInfo from the "myInfo" object and the list from the "rankList" array, and builds
 * every entry with parseRankItem.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.HonourRankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.RankItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankParse extends HttpResponseParser {
    public HonourRankResult parseRankList(ResponseEntity responseEntity) {
        if (responseEntity == null) {
            return null;
        }

        // The cast requires getJsonObject to hold a JSONObject; any other type throws
        // ClassCastException.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null) {
            HonourRankResult result = new HonourRankResult();

            JSONObject myInfoJson = jsonObject.optJSONObject("myInfo");
            if (myInfoJson != null) {
                RankItemEntity myInfo = parseRankItem(myInfoJson);
                result.setMyInfo(myInfo);
            }

            // A missing array leaves rankList null, while an empty array gives an empty list.
            JSONArray rankListJson = jsonObject.optJSONArray("rankList");
            if (rankListJson != null) {
                List<RankItemEntity> rankList = new ArrayList<>();
                for (int i = 0; i < rankListJson.length(); i++) {
                    JSONObject item = rankListJson.optJSONObject(i);
                    RankItemEntity rankItem = parseRankItem(item);
                    // Elements that are not objects come back null from optJSONObject and are
                    // skipped, so the list can be shorter than the array.
                    if (rankItem != null) {
                        rankList.add(rankItem);
                    }
                }
                result.setRankList(rankList);
            }

            return result;
        }

        // Null here, as for a null response, is what the pagers treat as a failed load.
        return null;
    }

    private RankItemEntity parseRankItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Missing keys fall back to optString's "" and optInt's 0, so a sparse entry still yields
        // an item with rank 0.
        RankItemEntity item = new RankItemEntity();
        item.setName(json.optString("name"));
        item.setRank(json.optInt("rank"));
        item.setRate(json.optString("rate"));
        item.setRightLabel(json.optInt("rightLabel"));
        return item;
    }
}
