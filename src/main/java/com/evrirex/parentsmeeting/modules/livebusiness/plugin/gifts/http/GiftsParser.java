/*
 * Turns gift responses into entities. parseGiftSInfo builds a new list of GiftsDetailEntity from
 * the response's "list" array. parseSendGiftInfo writes the gold total and remaining count into an
 * existing GiftsEntity. Both cast the response body to JSONObject and skip their work when it is
 * null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物请求数据解析类
 * 1.礼物基础数据
 * 2.发送礼物后的返回
 */
public class GiftsParser extends HttpResponseParser {

    /**
     * 获取礼物基础数据
     * @param responseEntity
     * @return
     * @throws Exception
     */
    public List<GiftsDetailEntity> parseGiftSInfo(ResponseEntity responseEntity) throws Exception{
        // The cast throws ClassCastException if the body is not a JSONObject, for example a
        // JSONArray; that falls under the declared throws Exception.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null){
            // A null body or a missing "list" returns null, not an empty list, so callers must
            // check for null; an empty array gives an empty list.
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray != null){
                List<GiftsDetailEntity> list = new ArrayList<>();
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject detailObject = jsonArray.optJSONObject(i);
                    GiftsDetailEntity giftsDetailEntity = new GiftsDetailEntity();

                    // The opt methods fill in defaults, so an entry {"giftId":3} gives subId 0,
                    // value 0, name "" and image "".
                    giftsDetailEntity.setGiftID(detailObject.optInt("giftId"));
                    giftsDetailEntity.setSubId(detailObject.optInt("subId"));
                    giftsDetailEntity.setValue(detailObject.optInt("value"));
                    giftsDetailEntity.setName(detailObject.optString("name"));
                    giftsDetailEntity.setImage(detailObject.optString("image"));

                    list.add(giftsDetailEntity);
                }
                return list;
            }
        }

        return null;
    }

    /**
     * 发送礼物后的接口返回数据解析
     * @param responseEntity
     * @param giftsEntity
     * @throws Exception
     */
    public void parseSendGiftInfo(ResponseEntity responseEntity,GiftsEntity giftsEntity) throws Exception{
        // Mutates the passed entity in place; with a null body it is left untouched.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        // optInt defaults to 0, so a response without "remainGift" replaces the entity's initial 1
        // with 0.
        if (jsonObject != null){
            //总金币
            giftsEntity.setTotalGold(jsonObject.optInt("stuGold"));
            //赠送次数
            giftsEntity.setRemainGift(jsonObject.optInt("remainGift"));
        }

    }

}
