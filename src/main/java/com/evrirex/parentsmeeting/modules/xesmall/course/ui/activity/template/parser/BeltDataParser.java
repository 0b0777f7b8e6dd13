/*
 * Builds a BeltEntity by hand from a module's itemList array. Each entry's itemMsg is mapped to
 * the concrete BeltEntity item type chosen by its itemType, and every field is read with
 * org.json's opt getters, so a missing key gives "" or 0 instead of throwing. Kept entries stay in
 * array order. The two-argument parse ignores publicParams and delegates.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateDataParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.BeltEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :腰带模块。itemList 每项的 itemType：1 活动腰带，2 价格，3 优惠券；没有可用的项时返回 null
 */
public class BeltDataParser implements TemplateDataParser<BeltEntity> {

    @Override
    public BeltEntity parse(JSONObject jsonObject) {
        // A null module or an itemList that is missing or not an array returns null immediately.
        JSONArray itemList = jsonObject == null ? null : jsonObject.optJSONArray("itemList");
        if (itemList == null) {
            return null;
        }
        List<BeltEntity.ItemBeanEntity> items = new ArrayList<>();
        for (int i = 0; i < itemList.length(); i++) {
            JSONObject item = itemList.optJSONObject(i);
            JSONObject msg = item == null ? null : item.optJSONObject("itemMsg");
            // Null entries and entries without an itemMsg object are skipped, whatever their
            // itemType.
            if (msg == null) {
                continue;
            }
            // A missing itemType reads as 0 and falls through to default, so that entry is dropped
            // like any unknown type.
            switch (item.optInt("itemType")) {
                case 1:
                    BeltEntity.BeltBodyEntity body = new BeltEntity.BeltBodyEntity();
                    body.type = msg.optInt("type");
                    body.bgUrl = msg.optString("bgUrl");
                    body.iconUrl = msg.optString("iconUrl");
                    body.timeRange = msg.optString("timeRange");
                    body.desc = msg.optString("desc");
                    body.resaleText = msg.optString("resaleText");
                    body.resale = msg.optInt("resale");
                    body.price = msg.optString("price");
                    body.priceText = msg.optString("priceText");
                    body.leftNum = msg.optString("leftNum");
                    // Unlike the other strings, eTime and serverTime fall back to "0" instead of
                    // "" when absent.
                    body.eTime = msg.optString("eTime", "0");
                    body.serverTime = msg.optString("serverTime", "0");
                    // Case 1 always gets a new list, which is empty when labelList is absent, so
                    // readers of this item need no null check.
                    body.labelList = new ArrayList<>();
                    JSONArray labels = msg.optJSONArray("labelList");
                    for (int j = 0; labels != null && j < labels.length(); j++) {
                        JSONObject labelObject = labels.optJSONObject(j);
                        // Non-object label entries are skipped, so the label list can be shorter
                        // than the JSON array.
                        if (labelObject != null) {
                            BeltEntity.LabelEntity label = new BeltEntity.LabelEntity();
                            label.text = labelObject.optString("text");
                            label.bgColor = labelObject.optString("bgColor");
                            body.labelList.add(label);
                        }
                    }
                    items.add(body);
                    break;
                case 2:
                    BeltEntity.PriceEntity price = new BeltEntity.PriceEntity();
                    price.resalePrice = msg.optString("resalePrice");
                    price.numDesc = msg.optString("numDesc");
                    items.add(price);
                    break;
                case 3:
                    BeltEntity.CouponEntity coupon = new BeltEntity.CouponEntity();
                    coupon.buttonText = msg.optString("buttonText");
                    // Case 3 also always gets a non-null coupon list.
                    coupon.couponList = new ArrayList<>();
                    JSONArray coupons = msg.optJSONArray("couponList");
                    for (int j = 0; coupons != null && j < coupons.length(); j++) {
                        BeltEntity.CouponItem couponItem = new BeltEntity.CouponItem();
                        // Unlike labels, a non-object coupon entry is kept with title "", so
                        // couponList length matches the JSON array. For example, [{"title":"A"},
                        // 5] gives the titles "A" and "".
                        couponItem.title = coupons.optJSONObject(j) == null ? "" : coupons.optJSONObject(j).optString("title");
                        coupon.couponList.add(couponItem);
                    }
                    items.add(coupon);
                    break;
                default:
                    break;
            }
        }
        // If every entry was skipped, the result is null rather than an empty BeltEntity. For
        // example, itemList [{"itemType":4,"itemMsg":{}}] gives null.
        if (items.isEmpty()) {
            return null;
        }
        BeltEntity entity = new BeltEntity();
        entity.setItemList(items);
        return entity;
    }

    @Override
    public BeltEntity parse(JSONObject jsonObject, Map<String, Object> publicParams) {
        return parse(jsonObject);
    }
}
