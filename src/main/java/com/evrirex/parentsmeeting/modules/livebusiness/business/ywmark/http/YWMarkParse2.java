/*
 * Turns mark-list responses and courseware question data into YWMarkItemEntity2 items for
 * playback. The two public parse methods read the response's JSON object, pick the array under
 * noteDetail or detail, and map each element through a private item builder that also stamps a
 * fixed show type. The static handleVideoQuestionEntity needs no response: it walks question
 * entities in order and keeps one item per page id, using getEntityByPageId to find duplicates and
 * buildAndAddEntity to build items.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YWMarkParse2 extends HttpResponseParser {
    /**
     * 回放解析老师标记技术
     *
     * @param responseEntity
     * @return
     */
    public List<YWMarkItemEntity2> parseTeacherMarkList(ResponseEntity responseEntity) {
        // Returns null when the response, its JSON object or the noteDetail array is missing, and
        // an empty list when the array is empty; elements that are not objects are dropped.
        List<YWMarkItemEntity2> itemEntities = null;
        if (responseEntity == null) {
            return null;
        }
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("noteDetail");
            if (jsonArray == null) {
                return null;
            }
            itemEntities = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObj = jsonArray.optJSONObject(i);
                if (itemObj != null) {
                    itemEntities.add(parseTeacherMarkItem(itemObj));
                }
            }
        }
        return itemEntities;
    }

    /**
     * 回放解析我的标记技术
     *
     * @param responseEntity
     * @return
     */
    public List<YWMarkItemEntity2> parseMyMarkList(ResponseEntity responseEntity) {
        List<YWMarkItemEntity2> itemEntities = null;
        if (responseEntity == null) {
            return null;
        }
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null) {
            // Same flow as parseTeacherMarkList, but reads the detail array and builds items with
            // parseMyrMarkItem.
            JSONArray jsonArray = jsonObject.optJSONArray("detail");
            if (jsonArray == null) {
                return null;
            }
            itemEntities = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObj = jsonArray.optJSONObject(i);
                if (itemObj != null) {
                    itemEntities.add(parseMyrMarkItem(itemObj));
                }
            }
        }
        return itemEntities;
    }

    /**
     * 回放老师标记item
     *
     * @param jsonObject
     * @return
     */
    private YWMarkItemEntity2 parseTeacherMarkItem(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        YWMarkItemEntity2 itemEntity = new YWMarkItemEntity2();
        // Missing keys fall back to the empty string from optString and to zero from optInt and
        // optLong, so a sparse element still yields an item.
        itemEntity.setId(jsonObject.optString("id"));
        itemEntity.setLabel(jsonObject.optString("label"));
        itemEntity.setScore(jsonObject.optInt("score"));
        itemEntity.setSort(jsonObject.optInt("sort"));
        itemEntity.setStartOffset(jsonObject.optLong("startOffset"));
        itemEntity.setEndOffset(jsonObject.optLong("endOffset"));
        itemEntity.setStatus(jsonObject.optString("status"));
        itemEntity.setTitle(jsonObject.optString("title"));
        itemEntity.setWatchTimes(jsonObject.optInt("watchTimes"));
        // Fixed show type 112, unlike the 111 of parseMyrMarkItem and the 113 of
        // buildAndAddEntity.
        itemEntity.setShowType(112);
        return itemEntity;
    }

    /**
     * 回放我的标记item
     *
     * @param jsonObject
     * @return
     */
    private YWMarkItemEntity2 parseMyrMarkItem(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        YWMarkItemEntity2 itemEntity = new YWMarkItemEntity2();
        itemEntity.setId(jsonObject.optString("id"));
        itemEntity.setBizId(jsonObject.optInt("bizId"));
        itemEntity.setPlanId(jsonObject.optInt("planId"));
        itemEntity.setVideoTime(jsonObject.optLong("videoTime"));
        itemEntity.setOffset(jsonObject.optLong("offset"));
        itemEntity.setImage(jsonObject.optString("image"));
        itemEntity.setType(jsonObject.optInt("type"));
        itemEntity.setContent(jsonObject.optString("content"));
        // Show type 111 is set on every item built from the detail array.
        itemEntity.setShowType(111);
        return itemEntity;
    }

    /**
     * 课件自动标记列表生成
     *
     * @param list
     * @param interval
     * @return
     */
    public static ArrayList<YWMarkItemEntity2> handleVideoQuestionEntity(List<VideoQuestionEntity> list, int interval) {
        // Precondition: list and its elements are non-null. Example with interval 10: pages A, B
        // and C begin at 100, 105 and 120. A is dropped because the next entry starts only 5
        // later, B is kept because 120 - 105 = 15, and C is kept because it is the last entry.
        ArrayList<YWMarkItemEntity2> markList = new ArrayList<>();
        // End time of the latest category-144 entry; 0 means no range is active, so the skip below
        // is off.
        int lastEnd = 0;
        for (int i = 0; i < list.size(); i++) {
            String orgData = list.get(i).getOrgDataStr();
            if (!TextUtils.isEmpty(orgData)) {
                try {
                    JSONObject allJSON = new JSONObject(orgData);
                    long beginTime = allJSON.optLong("beginTime");
                    // Entries that start inside that range are skipped, including other
                    // category-144 entries. For example, beginTime 200 with duration 30 sets
                    // lastEnd to 230, so an entry at 215 is skipped and one at 230 is processed.
                    if (lastEnd != 0 && beginTime < lastEnd) {
                        continue;
                    }
                    String properties = allJSON.optString("properties");
                    if (!TextUtils.isEmpty(properties)) {
                        int category = allJSON.optInt("category");
                        JSONObject propertiesObj = new JSONObject(properties);
                        if (category == 144) {
                            long duration = propertiesObj.optLong("duration");
                            // Category-144 entries produce no item; they only set the range for
                            // later entries.
                            lastEnd = (int) (beginTime + duration);
                        } else {
                            String pageId = propertiesObj.optString("pageId");
                            // Duplicates are checked only against items already added, so a page
                            // dropped for a short gap can still be added when it appears again
                            // later.
                            if (!TextUtils.isEmpty(pageId) && getEntityByPageId(pageId, markList) == null) {
                                String imgUrl = propertiesObj.optString("imgUrl");
                                int bizId = propertiesObj.optInt("bizId");
                                int planId = propertiesObj.optInt("planId");
                                // The last entry has no successor to compare with, so it is added
                                // without the gap test and the loop ends.
                                if (i == list.size() - 1) {
                                    YWMarkItemEntity2 markItemEntity = buildAndAddEntity(pageId, imgUrl, bizId, planId, beginTime);
                                    if (markItemEntity != null) {
                                        markList.add(markItemEntity);
                                    }
                                    break;
                                } else if (i + 1 < list.size()) {
                                    VideoQuestionEntity entity = list.get(i + 1);
                                    if (entity != null) {
                                        String nextOrgData = entity.getOrgDataStr();
                                        // If the next entry is null or has no data, the current
                                        // page gets no item.
                                        if (!TextUtils.isEmpty(nextOrgData)) {
                                            JSONObject nextAllJSON = new JSONObject(nextOrgData);
                                            long nextBeginTime = nextAllJSON.optLong("beginTime");
                                            // The gap is measured to the next entry in the list,
                                            // whatever its category or page.
                                            if (nextBeginTime - beginTime >= interval) {
                                                YWMarkItemEntity2 markItemEntity = buildAndAddEntity(pageId, imgUrl, bizId, planId, beginTime);
                                                if (markItemEntity != null) {
                                                    markList.add(markItemEntity);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return markList;
    }

    /**
     * 生成一个Item
     *
     * @param pageId
     * @param imgUrl
     * @param bizId
     * @param planId
     * @param beginTime
     * @return
     */
    private static YWMarkItemEntity2 buildAndAddEntity(String pageId, String imgUrl, int bizId, int planId, long beginTime) {
        // Only builds the item; the caller adds it. The page id becomes the item id that
        // getEntityByPageId compares against, and beginTime becomes the offset.
        YWMarkItemEntity2 markItemEntity = new YWMarkItemEntity2();
        markItemEntity.setId(pageId);
        markItemEntity.setImage(imgUrl);
        markItemEntity.setShowType(113);
        markItemEntity.setBizId(bizId);
        markItemEntity.setPlanId(planId);
        markItemEntity.setOffset(beginTime);
        return markItemEntity;
    }

    /**
     * Linear scan that returns the first item whose id equals pageId, or null. TextUtils.equals
     * treats two nulls as equal. It runs once per candidate page, so the total cost grows with the
     * square of the item count.
     */
    private static YWMarkItemEntity2 getEntityByPageId(String pageId, ArrayList<YWMarkItemEntity2> markList) {
        for (int i = 0; i < markList.size(); i++) {
            YWMarkItemEntity2 entity = markList.get(i);
            if (entity != null) {
                if (TextUtils.equals(entity.getId(), pageId)) {
                    return entity;
                }
            }
        }
        return null;
    }
}
