/*
 * Turns playback metadata events and server JSON responses into MarkItemEntityV2 lists, tagging
 * each item with a fixed show type number for its source. parseKnowLedgeList filters events by
 * type, time window and page id. It creates items through buildAndAddEntity and checks for repeats
 * with getEntityByPageId. The response parsers read named JSON arrays and pass every object
 * element to a per-item parser. All methods are static and share no state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YwMarkParse {

    /**
     * Mutates oldList: events whose ircType is neither 50 nor 144 are removed from the caller's
     * list before the result is built. Returns an empty list when nothing qualifies.
     */
    public static ArrayList<MarkItemEntityV2> parseKnowLedgeList(List<MetaDataEvent> oldList, int dur) {
        ArrayList<MarkItemEntityV2> list = new ArrayList<>();
        // Decrementing i after a removal keeps the loop from skipping the element that slides into
        // the removed slot.
        for (int i = 0; i < oldList.size(); i++) {
            MetaDataEvent event = oldList.get(i);
            int ircType = event.getIrcType();
            if (ircType != 50 && ircType != 144) {
                oldList.remove(event);
                i--;
            }
        }
        // End time of the latest 144 event, its begin time plus its "duration" property; 0 means
        // none has been seen yet, so nothing is skipped.
        int lastEndtime = 0;
        for (int i = 0; i < oldList.size(); i++) {
            MetaDataEvent event = oldList.get(i);
            try {
                long beginTime = event.getBeginTime();
                // Events starting inside the last 144 window are dropped, whatever their type.
                // Example: a 144 event at 10000 with duration 5000 sets lastEndtime to 15000, so
                // an event at 12000 is skipped and one at 15000 is kept.
                if (lastEndtime != 0 && beginTime < lastEndtime) {
                    continue;
                }
                // Properties are serialized to a JSON string and reparsed so fields can be read
                // with opt defaults; a blank string skips the event.
                String json = JsonUtil.toJson(event.getProperties());
                if (!TextUtils.isEmpty(json)) {
                    int ircType = event.getIrcType();
                    JSONObject jsonObject = new JSONObject(json);
                    if (ircType == 144) {
                        long duration = jsonObject.optLong("duration");
                        lastEndtime = (int) (beginTime + duration);
                    } else {
                        String pageId = jsonObject.optString("pageId");
                        if (!TextUtils.isEmpty(pageId)) {
                            // Only the first event for a given pageId can produce an item; later
                            // events with the same page are ignored.
                            MarkItemEntityV2 markItemEntityV2 = getEntityByPageId(pageId, list);
                            if (markItemEntityV2 == null) {
                                String imgUrl = jsonObject.optString("imgUrl");
                                int bizId = jsonObject.optInt("bizId");
                                int planId = jsonObject.optInt("planId");
                                // The final remaining event has no successor to compare with, so
                                // it is kept and the loop ends.
                                if (i == oldList.size() - 1) {
                                    MarkItemEntityV2 entity = buildAndAddEntity(pageId, imgUrl, bizId, planId, beginTime);
                                    if (entity != null) {
                                        list.add(entity);
                                    }
                                    break;
                                } else {
                                    if (i + 1 < oldList.size()) {
                                        //下一个数据
                                        MetaDataEvent nextEvent = oldList.get(i + 1);
                                        if (nextEvent != null) {
                                            long nextBeginTime = nextEvent.getBeginTime();
                                            //时间差
                                            long offset = nextBeginTime - beginTime;
                                            // An event is kept only if the next event, of either
                                            // type and even one that will itself be skipped,
                                            // begins at least dur later. Example: begin 1000, next
                                            // 1500 and dur 600 give an offset of 500, so the event
                                            // is dropped; with dur 500 it is kept.
                                            if (offset >= dur) {
                                                //间隔不小于dur
                                                MarkItemEntityV2 entity = buildAndAddEntity(pageId, imgUrl, bizId, planId, beginTime);
                                                if (entity != null) {
                                                    list.add(entity);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed properties string only skips this event; the loop goes on.
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Only creates the item, with show type 113 and the event's begin time as offset; the caller
     * adds it to the list. Never returns null.
     */
    private static MarkItemEntityV2 buildAndAddEntity(String pageId, String imgUrl, int bizId, int planId, long beginTime) {
        MarkItemEntityV2 entityV2 = new MarkItemEntityV2();
        entityV2.setId(pageId);
        entityV2.setImage(imgUrl);
        entityV2.setShowType(113);
        entityV2.setBizId(bizId);
        entityV2.setPlanId(planId);
        entityV2.setOffset(beginTime);
        return entityV2;
    }

    /**
     * Linear search returning the first item whose id equals pageId; null entries are skipped, and
     * TextUtils.equals tolerates null ids. Returns null when nothing matches.
     */
    private static MarkItemEntityV2 getEntityByPageId(String pageId, ArrayList<MarkItemEntityV2> entityV2List) {
        for (int i = 0; i < entityV2List.size(); i++) {
            MarkItemEntityV2 entityV2 = entityV2List.get(i);
            if (entityV2 != null) {
                String id = entityV2.getId();
                if (TextUtils.equals(id, pageId)) {
                    return entityV2;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the response, its JSON object or the "noteDetail" array is missing.
     * Elements that are not JSON objects are skipped, so the list can be shorter than the array.
     */
    public static List<MarkItemEntityV2> parseTeacherMarkList(ResponseEntity responseEntity) {
        if (responseEntity == null) {
            return null;
        }
        List<MarkItemEntityV2> list = null;
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("noteDetail");
            if (jsonArray == null) {
                return null;
            }
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                if (obj != null) {
                    MarkItemEntityV2 entity = parseTeacherMarkItem(obj);
                    list.add(entity);
                }
            }
        }
        return list;
    }

    /**
     * Same flow as parseTeacherMarkList, reading "detail" and building items with parseMyMarkItem.
     */
    public static List<MarkItemEntityV2> parseMyMarkList(ResponseEntity responseEntity) {
        if (responseEntity == null) {
            return null;
        }
        List<MarkItemEntityV2> list = null;
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("detail");
            if (jsonArray == null) {
                return null;
            }
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                if (obj != null) {
                    MarkItemEntityV2 entity = parseMyMarkItem(obj);
                    list.add(entity);
                }
            }
        }
        return list;
    }

    /**
     * Missing keys fall back to opt defaults, empty string for text and 0 for numbers; the unlock
     * flag is read from the key "isUnLock".
     */
    private static MarkItemEntityV2 parseTeacherMarkItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        MarkItemEntityV2 entity = new MarkItemEntityV2();
        entity.setId(json.optString("id"));
        entity.setLabel(json.optString("label"));
        entity.setScore(json.optInt("score"));
        entity.setSort(json.optInt("sort"));
        entity.setStartOffset(json.optLong("startOffset"));
        entity.setEndOffset(json.optLong("endOffset"));
        entity.setStatus(json.optString("status"));
        entity.setTitle(json.optString("title"));
        entity.setWatchTimes(json.optInt("watchTimes"));
        entity.setIsUnlock(json.optInt("isUnLock"));
        entity.setPreviewPath(json.optString("previewPath"));
        entity.setShowType(112);
        return entity;
    }

    private static MarkItemEntityV2 parseMyMarkItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        MarkItemEntityV2 entity = new MarkItemEntityV2();
        entity.setId(json.optString("id"));
        entity.setBizId(json.optInt("bizId"));
        entity.setPlanId(json.optInt("planId"));
        entity.setVideoTime(json.optLong("videoTime"));
        entity.setOffset(json.optLong("offset"));
        entity.setImage(json.optString("image"));
        entity.setType(json.optInt("type"));
        entity.setContent(json.optString("content"));
        entity.setShowType(111);
        return entity;
    }

    /**
     * First list comes from "detail" with show type 111, second from "teacherDetail" with show
     * type 114. Returns null, discarding anything already parsed, if the response, its JSON object
     * or either array is missing; an empty array yields an empty list.
     */
    public static Pair<List<MarkItemEntityV2>, List<MarkItemEntityV2>> parseBigClassMarkList(ResponseEntity responseEntity) {
        if (responseEntity == null) {
            return null;
        }
        Pair<List<MarkItemEntityV2>, List<MarkItemEntityV2>> pair = new Pair(new ArrayList<>(), new ArrayList<>());
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("detail");
            pair.first.clear();
            if (jsonArray == null) {
                return null;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                if (obj != null) {
                    MarkItemEntityV2 entity = parseMarkItem(obj, 111);
                    pair.first.add(entity);
                }
            }

            JSONArray teacherDetailArray = jsonObject.optJSONArray("teacherDetail");
            pair.second.clear();
            if (teacherDetailArray == null) {
                return null;
            }

            for (int i = 0; i < teacherDetailArray.length(); i++) {
                JSONObject obj = teacherDetailArray.optJSONObject(i);
                if (obj != null) {
                    MarkItemEntityV2 entity = parseMarkItem(obj, 114);
                    pair.second.add(entity);
                }
            }
            return pair;
        }
        return null;
    }

    /**
     * Item parser for parseBigClassMarkList; the caller picks the show type, and absent keys
     * default to "" or 0.
     */
    private static MarkItemEntityV2 parseMarkItem(JSONObject json, int showType) {
        if (json == null) {
            return null;
        }
        MarkItemEntityV2 entity = new MarkItemEntityV2();
        entity.setId(json.optString("id"));
        entity.setBizId(json.optInt("bizId"));
        entity.setPlanId(json.optInt("planId"));
        entity.setVideoTime(json.optLong("videoTime"));
        entity.setOffset(json.optLong("offset"));
        entity.setImage(json.optString("image"));
        entity.setType(json.optInt("type"));
        entity.setContent(json.optString("content"));
        entity.setShowType(showType);
        return entity;
    }
}
