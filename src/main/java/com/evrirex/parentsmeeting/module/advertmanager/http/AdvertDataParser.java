/*
 * Converts advert JSON responses into entity objects. A response holds a "dnf" block and an
 * "adverts" array. parserSFAdvert and parserAdvert copy the dnf fields into the owning entity's
 * ums-tracking entity, then pass each advert object to parse2AdvertDetailEntity. That method fills
 * one AdvertDetailEntity and also writes the full-screen flag back onto the owning entity.
 * parserAdvert(JSONObject, String) is the position-keyed entry point and builds only a
 * second-floor entity. The two boolean parsers report failures through MobAgent and return false
 * instead of throwing.
 */
package com.evrirex.parentsmeeting.module.advertmanager.http;

import android.text.TextUtils;

import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertNineCourserEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.BaseAdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.SFAdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.SecondFloorEntity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertDataParser {
    private static final String TAG = AdvertDataParser.class.getSimpleName();

    /**
     * Picks the nested object named by position and parses it. Only "3" produces a result, and
     * every other position returns null at once. For "3", a missing or non-object key makes
     * getJSONObject throw, which is caught and yields null. A false result from parserSFAdvert
     * also yields null through the break.
     */
    public static BaseAdvertEntity parserAdvert(JSONObject jsonObject, String position) {
        try {
            switch (position) {
                // "3" is the second floor position
                case "3":
                    SFAdvertEntity sfAdvertEntity = new SFAdvertEntity();
                    if (parserSFAdvert(jsonObject.getJSONObject(position), sfAdvertEntity)) {
                        return sfAdvertEntity;
                    }
                    break;
                default:
                    return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the object stored under position, or null when the key is missing or its value is
     * not a JSON object; the JSONException is only printed.
     */
    public static JSONObject getAdvert(JSONObject jsonObject, String position) {
        try {
            return jsonObject.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析AdvertDetailEntity
     */
    public static void parse2AdvertDetailEntity(@Nonnull BaseAdvertEntity entity,
                                                @Nonnull JSONObject jsonObject, @Nonnull AdvertDetailEntity advertDetailEntity) {
        // The opt getters never throw on a missing key: strings fall back to "" and ints to 0, so
        // an advert without "order" gets position id 0.
        advertDetailEntity.setId(jsonObject.optString("id"));
        advertDetailEntity.setType(jsonObject.optString("type"));
        advertDetailEntity.setStartTime(jsonObject.optString("start_time"));
        advertDetailEntity.setEndTime(jsonObject.optString("end_time"));
        advertDetailEntity.setUpdateTime(jsonObject.optString("updated_at"));
        advertDetailEntity.setPositionId(jsonObject.optInt("order"));
        // Only types "1" and "6" read "content"; other types keep only the common fields set above
        // and below.
        if ("1".equals(advertDetailEntity.getType())) {
            JSONObject contentObj = jsonObject.optJSONObject("content");
            advertDetailEntity.setImageId(contentObj.optInt("id"));
            // A non-empty scheme wins over the plain url and is trimmed, so " abc " becomes "abc".
            // An empty or missing scheme falls back to url.
            if (TextUtils.isEmpty(contentObj.optString("scheme"))) {
                advertDetailEntity.setActionUrl(contentObj.optString("url"));
            } else {
                advertDetailEntity.setActionUrl(contentObj.optString("scheme").trim());
            }
            advertDetailEntity.setImageUrl(contentObj.optString("img_url"));
            advertDetailEntity.setTitle(contentObj.optString("title"));
            // Width and height default to 0 when absent.
            advertDetailEntity.setWidth(contentObj.optInt("width", 0));
            advertDetailEntity.setHeight(contentObj.optInt("height", 0));
            advertDetailEntity.setClickText(contentObj.optString("button"));
        } else if ("6".equals(advertDetailEntity.getType())) {
            JSONObject contentObj = jsonObject.optJSONObject("content");
            advertDetailEntity.setStat(contentObj.optBoolean("stat"));
            JSONArray dataObj = contentObj.optJSONArray("data");
            int length = dataObj.length();
            // An empty data array leaves the entity's item list untouched rather than setting an
            // empty list.
            if (length > 0) {
                List<AdvertNineCourserEntity> itemEntities = new ArrayList<>(length);
                for (int k = 0; k < length; k++) {
                    JSONObject obj = dataObj.optJSONObject(k);
                    AdvertNineCourserEntity itemEntity = new AdvertNineCourserEntity();
                    itemEntity.setCourse_id(obj.optString("course_id"));
                    itemEntity.setCourse_name(obj.optString("course_name"));
                    itemEntity.setSchooltime_name(obj.optString("schooltime_name"));
                    itemEntity.setSubject_name(obj.optString("subject_name"));
                    itemEntity.setTeacher_name(obj.optString("teacher_name"));
                    itemEntity.setCourseUrl(obj.optString("courseUrl"));
                    JSONObject objLogistic = obj.optJSONObject("logisticis");
                    if (objLogistic != null) {
                        // The numeric logistics code is stored as text, so code 2 becomes status
                        // "2". Items without a "logisticis" object keep their default logistics
                        // fields.
                        itemEntity.setStatus("" + objLogistic.optInt("code"));
                        itemEntity.setOrder_Id(objLogistic.optString("order_Id"));
                        itemEntity.setStatus_text(objLogistic.optString("status_text"));
                        itemEntity.setInfo(objLogistic.optString("info"));
                        itemEntity.setLogisticisUrl(objLogistic.optString("logisticisUrl"));
                    }
                    itemEntities.add(itemEntity);
                }
                advertDetailEntity.setItemEntities(itemEntities);
            }
        }
        // Full-screen defaults to 0 and the countdown to 3 when the server omits them.
        advertDetailEntity.setFullscreen(jsonObject.optInt("is_full_screen", 0));
        advertDetailEntity.setCount_down(jsonObject.optInt("count_down", 3));
        JSONObject adExtraObj = jsonObject.optJSONObject("ad_extra");
        if (adExtraObj != null) {
            advertDetailEntity.setJumpType(adExtraObj.optInt("jump_type"));
        }
        JSONObject logMsgObj = jsonObject.optJSONObject("log_msg");
        if (logMsgObj != null) {
            advertDetailEntity.setClickId(logMsgObj.optString("clickId"));
            advertDetailEntity.setShowId(logMsgObj.optString("showId"));
            advertDetailEntity.setClickBusinessInfo(logMsgObj.optString("clickBusinessInfo"));
            advertDetailEntity.setShowBusinessInfo(logMsgObj.optString("showBusinessInfo"));
        }
        // Copies the flag onto the owning entity. When several adverts are parsed into one entity,
        // the last one parsed decides its is_full_screen.
        entity.getAdvertUmsEntity().setIs_full_screen(advertDetailEntity.getFullscreen());
    }

    /**
     * 解析二楼广告
     */
    public static boolean parserSFAdvert(JSONObject jsonObject, SFAdvertEntity advertEntity) {
        try {
            // optString on an object value returns its JSON text, so the raw dnf block is kept as
            // a string before its grade and adslot_id are read below.
            advertEntity.getAdvertUmsEntity().setDnf(jsonObject.optString("dnf"));
            advertEntity.getAdvertUmsEntity().setExtra(jsonObject.optString("extra"));
            JSONObject dnfObj = jsonObject.optJSONObject("dnf");
            if (dnfObj != null) {
                advertEntity.getAdvertUmsEntity().setGrade_id(dnfObj.optInt("grade"));
                advertEntity.getAdvertUmsEntity().setAdslot_id(dnfObj.optInt("adslot_id"));
            }

            // Only the first advert is parsed for the second floor, and later entries are ignored.
            // A missing or empty array still returns true with only the dnf fields filled.
            JSONArray advertsJSON = jsonObject.optJSONArray("adverts");
            if (advertsJSON != null && advertsJSON.length() > 0) {
                JSONObject item = advertsJSON.getJSONObject(0);
                AdvertDetailEntity tempBean = new AdvertDetailEntity();
                parse2AdvertDetailEntity(advertEntity, item, tempBean);
                advertEntity.getAdvertUmsEntity().setAd_id(tempBean.getId());
                // The image id is an int, so a missing one is stored as material id "0".
                advertEntity.getAdvertUmsEntity().setMaterial_id(String.valueOf(tempBean.getImageId()));

                // The second-floor entity is filled only when the advert has both sub_content and
                // content. It is created on first use and reused afterwards, so fields not set
                // here keep their earlier values.
                if (item.has("sub_content") && item.has("content")) {
                    JSONObject subContent = item.optJSONObject("sub_content");
                    if (advertEntity.getSecondFloorEntity() == null) {
                        advertEntity.setSecondFloorEntity(new SecondFloorEntity());
                    }
                    advertEntity.getSecondFloorEntity().imgUrl = subContent.optString("img_url");
                    if (subContent.has("extend")) {
                        JSONObject extendObj = subContent.optJSONObject("extend");
                        // display is overwritten only when extend explicitly carries it.
                        if ((extendObj != null && extendObj.has("display"))) {
                            advertEntity.getSecondFloorEntity().display = extendObj.optBoolean("display");
                        }
                    }
                    JSONObject contentObj = item.optJSONObject("content");
                    advertEntity.getSecondFloorEntity().floorImgUrl = contentObj.optString("img_url");
                    advertEntity.getSecondFloorEntity().floorScheme = contentObj.optString("scheme");
                    advertEntity.getSecondFloorEntity().url = contentObj.optString("url");
                    if (item.has("card_name")) {
                        advertEntity.getSecondFloorEntity().cardName = item.optString("card_name");
                    }
                    if (item.has("ad_extra")) {
                        JSONObject addextraObj = item.optJSONObject("ad_extra");
                        advertEntity.getSecondFloorEntity().floorDisplay = addextraObj.optString("second_floor_display");
                    }
                }

            }
            return true;
        } catch (Exception e) {
            // Any exception lands here, including ones from parse2AdvertDetailEntity. It is
            // reported and false is returned, while fields already written on advertEntity stay
            // set.
            MobAgent.httpResponseParserError(TAG, "parserAdvert", e.getMessage());
        }
        return false;
    }

    /**
     * 解析广告
     */
    public static boolean parserAdvert(JSONObject jsonObject, AdvertEntity advertEntity) {
        try {
            advertEntity.getAdvertUmsEntity().setDnf(jsonObject.optString("dnf"));
            advertEntity.getAdvertUmsEntity().setExtra(jsonObject.optString("extra"));
            JSONObject dnfObj = jsonObject.optJSONObject("dnf");
            if (dnfObj != null) {
                advertEntity.getAdvertUmsEntity().setGrade_id(dnfObj.optInt("grade"));
                advertEntity.getAdvertUmsEntity().setAdslot_id(dnfObj.optInt("adslot_id"));
            }

            // Unlike the second-floor parser, every advert becomes a detail entry, in array order.
            JSONArray advertsJSON = jsonObject.optJSONArray("adverts");
            if (advertsJSON != null && advertsJSON.length() > 0) {
                List<AdvertDetailEntity> advertDetailEntityList = new ArrayList<>();
                for (int i = 0; i < advertsJSON.length(); i++) {
                    JSONObject jObj = advertsJSON.getJSONObject(i);
                    AdvertDetailEntity advertDetailEntity = new AdvertDetailEntity();

                    parse2AdvertDetailEntity(advertEntity, jObj, advertDetailEntity);
                    // Only the first advert supplies the ad and material ids used for tracking.
                    if (i == 0) {
                        advertEntity.getAdvertUmsEntity().setAd_id(advertDetailEntity.getId());
                        advertEntity.getAdvertUmsEntity().setMaterial_id(String.valueOf(advertDetailEntity.getImageId()));
                    }
                    advertDetailEntityList.add(advertDetailEntity);
                }
                // Skipped when adverts is missing or empty, so an earlier detail list is kept.
                advertEntity.setDetailList(advertDetailEntityList.isEmpty() ? null : advertDetailEntityList);
            }
            return true;
        } catch (Exception e) {
            // A failure on any item abandons the whole list: setDetailList is not reached and
            // false is returned.
            MobAgent.httpResponseParserError(TAG, "parserAdvert", e.getMessage());
        }
        return false;
    }
}
