/*
 * Keeps a per-course record of when the user last entered a room, stored as one JSON string in
 * ShareDataManager. The string is an array of single-key objects, each mapping a course id to the
 * entry time in milliseconds. enter appends or refreshes a course, hasEnter checks for a positive
 * time under that id, and clear drops records older than three days. Each call reads and rewrites
 * the whole string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrirex.common.sharedata.ShareDataManager;

public class PreviewUtils {

    /**
     * Storage key for the JSON array; all three methods read and write under it with the same mode
     * argument.
     */
    private static final String VIDEO_MANY_PEOPLE_LIVE_FIRST_ENTER_FLAG = "video_many_people_live_first_enter_flag";

    // 是否已经进入过该房间
    public static boolean hasEnter(String courseId) {
        String prevDayCourseJson = ShareDataManager.getInstance().getString(VIDEO_MANY_PEOPLE_LIVE_FIRST_ENTER_FLAG, null, 2);
        if (!TextUtils.isEmpty(prevDayCourseJson)) {
            // A null parse result is treated the same as no stored data.
            JSONArray prevDayCourseJsonArray = JSONObject.parseArray(prevDayCourseJson);
            if (prevDayCourseJsonArray != null) {
                for (Object obj : prevDayCourseJsonArray) {
                    if (obj instanceof JSONObject) {
                        JSONObject prevDayCourseJsonObject = (JSONObject) obj;
                        // Needs a positive time; a stored 0 counts as not entered.
                        if (prevDayCourseJsonObject.getLong(courseId) != null && prevDayCourseJsonObject.getLong(courseId) > 0){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // 记录进入直播间的时间
    public static void enter(String courseId) {
        if (!TextUtils.isEmpty(courseId)) {
            long currtime = System.currentTimeMillis();
            ShareDataManager sharedata = ShareDataManager.getInstance();
            String prevDayCourseJson = sharedata.getString(VIDEO_MANY_PEOPLE_LIVE_FIRST_ENTER_FLAG, null, 2);
            // Starts empty so a missing or empty store still yields a one-entry array.
            JSONArray prevDayCourseJsonArray = new JSONArray();
            if (!TextUtils.isEmpty(prevDayCourseJson)) {
                prevDayCourseJsonArray = JSONObject.parseArray(prevDayCourseJson);
                if (prevDayCourseJsonArray != null) {
                    // Scans from the end so the newest record for this course is found first.
                    for (int i = prevDayCourseJsonArray.size() - 1; i >= 0; --i) {
                        Object obj = prevDayCourseJsonArray.get(i);
                        if (obj instanceof JSONObject) {
                            JSONObject prevDayCourseJsonObject = (JSONObject) obj;
                            Long currParseCourseTime = prevDayCourseJsonObject.getLong(courseId);
                            if (currParseCourseTime != null) {
                                if (currParseCourseTime > 0) {
                                    prevDayCourseJsonArray.remove(i);
                                }
                                // Stops at the first match even when its time is not positive, so
                                // older duplicates are left in place.
                                break;
                            }
                        }
                    }
                }
            }
            // Example: with [{"a":100},{"b":200}] stored, enter("b") at time 300 removes {"b":200}
            // and appends {"b":300}, giving [{"a":100},{"b":300}].
            JSONObject currCourseJsonObject = new JSONObject();
            currCourseJsonObject.put(courseId, currtime);
            if (prevDayCourseJsonArray == null) {
                prevDayCourseJsonArray = new JSONArray();
            }
            prevDayCourseJsonArray.add(currCourseJsonObject);
            // Writes back the whole array, replacing the previous string.
            sharedata.put(VIDEO_MANY_PEOPLE_LIVE_FIRST_ENTER_FLAG, prevDayCourseJsonArray.toJSONString(), 2);
        }
    }

    // 清理超过3天的数据
    public static void clear() {
        ShareDataManager sharedata = ShareDataManager.getInstance();
        long currMillis = System.currentTimeMillis();
        JSONArray prevDayCourseJsonArray = new JSONArray();
        String prevDayCourseJson = sharedata.getString(VIDEO_MANY_PEOPLE_LIVE_FIRST_ENTER_FLAG, null, 2);
        if (!TextUtils.isEmpty(prevDayCourseJson)) {
            prevDayCourseJsonArray = JSONObject.parseArray(prevDayCourseJson);
            if (prevDayCourseJsonArray != null) {
                // Backwards iteration keeps the indexes still to be visited valid after a removal.
                for (int i = prevDayCourseJsonArray.size() - 1; i >= 0; --i) {
                    Object obj = prevDayCourseJsonArray.get(i);
                    if (obj instanceof JSONObject) {
                        JSONObject prevDayCourseJsonObject = (JSONObject) obj;
                        // Only values parsed as Long are checked; records with other value types
                        // are kept.
                        for (Object value : prevDayCourseJsonObject.values()) {
                            if (value instanceof Long) {
                                // 超过3天需要清理
                                if (currMillis > (Long) value + 1000 * 60 * 60 * 24 * 3) {
                                    prevDayCourseJsonArray.remove(i);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Always rewrites the store, so a missing or unparseable value becomes an empty array
        // "[]".
        if (prevDayCourseJsonArray == null) {
            prevDayCourseJsonArray = new JSONArray();
        }
        sharedata.put(VIDEO_MANY_PEOPLE_LIVE_FIRST_ENTER_FLAG, prevDayCourseJsonArray.toJSONString(), 2);
    }
}
