/*
 * Keeps a JSON array of single-entry objects, each mapping a live id to the time the live was
 * entered, under one ShareDataManager key, so a live can be recognised as already entered.
 * saveLiveAndTime appends or refreshes the entry for an id, isExistForFirstEnterLive looks it up,
 * and cleanOldFirstEnterLiveData drops entries older than three days. Each method re-reads and
 * re-parses the stored string on every call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrirex.common.sharedata.ShareDataManager;

import java.util.Collection;

/**
 * 逻辑: 每进入一个直播就保存该直播的标识和时间;保留三天之后才删除本地数据
 */
public class VideoManyPeopleFirstEnterUtils {
    /**
     * 存储进入直播的直播id
     */
    public static void saveLiveAndTime(String liveId) {
        if (TextUtils.isEmpty(liveId)) return;
        long currentTimeMillis = System.currentTimeMillis();
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        // A null default means nothing is stored yet, in which case the list starts as an empty
        // array.
        String oldData = shareDataManager.getString("video_many_people_live_first_enter_flag", null, 2);

        JSONArray newDatas = new JSONArray();
        if (!TextUtils.isEmpty(oldData)) {
            newDatas = JSONObject.parseArray(oldData);
            if (newDatas != null) {
                // Scans from the end and stops at the first object holding this id, removing it
                // when its timestamp is positive so the new entry replaces it; a zero or negative
                // timestamp is kept and a second entry is added.
                for (int i = newDatas.size() - 1; i >= 0; i--) {
                    Object dataObj = newDatas.get(i);
                    if (dataObj instanceof JSONObject) {
                        JSONObject data = (JSONObject) dataObj;
                        Long timeMillis = data.getLong(liveId);
                        // 存在当前直播，添加/更新时间戳。
                        if (timeMillis != null) {
                            if (timeMillis > 0) {
                                newDatas.remove(i);
                            }
                            break;
                        }
                    }
                }
            }
        }
        JSONObject object = new JSONObject();
        object.put(liveId, currentTimeMillis);

        // Covers a stored string that parses to null, so the new entry still gets a list.
        if (newDatas == null) {
            newDatas = new JSONArray();
        }
        // The entry goes to the end, e.g. saving "42" at time T over [{"42":T0},{"7":T1}] gives
        // [{"7":T1},{"42":T}].
        newDatas.add(object);
        shareDataManager.put("video_many_people_live_first_enter_flag", newDatas.toJSONString(), 2);
    }

    /**
     * 清理直播存储的数据
     */
    public static void cleanOldFirstEnterLiveData() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        JSONArray newDatas = new JSONArray();
        String oldData = shareDataManager.getString("video_many_people_live_first_enter_flag", null, 2);
        if (!TextUtils.isEmpty(oldData)) {
            newDatas = JSONObject.parseArray(oldData);
            if (newDatas != null) {
                // Walks backwards so that removing index i does not shift entries not yet visited.
                for (int i = newDatas.size() - 1; i >= 0; i--) {
                    Object dataObj = newDatas.get(i);
                    if (dataObj instanceof JSONObject) {
                        JSONObject data = (JSONObject) dataObj;
                        Collection<Object> values = data.values();
                        for (Object value : values) {
                            // Values that are not Long are left alone and never expire.
                            if (value instanceof Long) {
                                // 超过三天则置空丢弃
                                if (currentTimeMillis > ((long) value + 3 * 24 * 60 * 60 * 1000)) {
                                    newDatas.remove(i);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Writes back even when nothing was removed, and stores an empty array if parsing gave
        // null.
        shareDataManager.put("video_many_people_live_first_enter_flag", newDatas == null ? new JSONArray().toJSONString() : newDatas.toJSONString(), 2);
    }

    /**
     * 根据liveId判断是否进入过这个直播;判断当前数组是否包含此liveID;如果包含则认为进入过
     */
    public static boolean isExistForFirstEnterLive(String liveId) {
        boolean flag = false;
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        String oldData = shareDataManager.getString("video_many_people_live_first_enter_flag", null, 2);
        if (!TextUtils.isEmpty(oldData)) {
            JSONArray newDatas = JSONObject.parseArray(oldData);
            if (newDatas != null) {
                for (Object dataObj : newDatas) {
                    if (dataObj instanceof JSONObject) {
                        JSONObject data = (JSONObject) dataObj;
                        // True only for an entry holding this id with a positive timestamp; an
                        // absent id, zero value or empty store gives false.
                        if (data.getLong(liveId) != null && data.getLong(liveId) > 0) {
                            flag = true;
                            break;
                        }
                    }
                }
            }
        }
        return flag;
    }
}
