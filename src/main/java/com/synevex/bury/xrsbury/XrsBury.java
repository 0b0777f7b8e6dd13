/*
 * Public entry for tracking events; every method ends in baseBury. baseBury builds a BuryEntity
 * and links it to the current page and the previous event through BuryManager state. It then
 * writes the entity as JSON through Bury.write. A page view gets a duration only when it is
 * started and ended with the same id. Positional parameters become a JSON array of strings, and
 * JSON-style ones become a JSON object.
 */
package com.synevex.bury.xrsbury;

import android.text.TextUtils;
import android.util.Log;

import com.synevex.bury.Bury;
import com.synevex.bury.BuryEntity;
import com.synevex.bury.BuryManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 埋点入口：点击、展示、页面浏览、启动与推送事件
 */
public class XrsBury {
    private static final String TAG = "XrsBury";

    /**
     * Codes written as t, matching the list on BuryEntity.type.
     */
    protected static final int TYPE_CLICK = 1;
    protected static final int TYPE_SHOW = 2;
    protected static final int TYPE_PV = 3;
    protected static final int TYPE_LAUNCH = 4;
    protected static final int TYPE_PUSH = 5;

    /**
     * Page-view phase passed to baseBury; only PV_START and PV_END touch page state.
     */
    protected static final int PV_NONE = 0;
    protected static final int PV_START = 1;
    protected static final int PV_END = 2;

    /**
     * 页面开始时间，键为页面 id
     */
    private static final Map<String, Long> PAGE_START_TIME = new ConcurrentHashMap<>();

    public static void click(String eventId) {
        // No arguments give an empty varargs array, so p is written as [].
        clickBury(eventId);
    }

    /**
     * @param params 按顺序的参数
     */
    public static void clickBury(String eventId, Object... params) {
        baseBury(TYPE_CLICK, false, PV_NONE, eventId, params);
    }

    public static void showBury(String eventId, Object... params) {
        baseBury(TYPE_SHOW, false, PV_NONE, eventId, params);
    }

    /**
     * @param jsonParams 参数 JSON 对象
     */
    public static void clickBury4id(String eventId, String jsonParams) {
        // The string is parsed as a JSON object; invalid text throws inside baseBury and the event
        // is dropped with a log line.
        baseBury(TYPE_CLICK, true, PV_NONE, eventId, jsonParams);
    }

    public static void clickBury4id(String eventId, Map<String, ?> params) {
        baseBury(TYPE_CLICK, true, PV_NONE, eventId, params);
    }

    public static void showBury4id(String eventId, String jsonParams) {
        baseBury(TYPE_SHOW, true, PV_NONE, eventId, jsonParams);
    }

    public static void showBury4id(String eventId, Map<String, ?> params) {
        baseBury(TYPE_SHOW, true, PV_NONE, eventId, params);
    }

    public static void pageStartBury(String pageId, Object... params) {
        baseBury(TYPE_PV, false, PV_START, pageId, params);
    }

    public static void pageEndBury(String pageId, Object... params) {
        baseBury(TYPE_PV, false, PV_END, pageId, params);
    }

    public static void onFragmentPvStart(Class clazz) {
        // Page id is the class's simple name, so the matching end must pass the same class.
        pvStrByTag(clazz.getSimpleName());
    }

    public static void onFragmentPvStart(String pageName) {
        pvStrByTag(pageName);
    }

    public static void onFragmentPvEnd(String pageName) {
        pvEndByTag(pageName, null);
    }

    public static void onFragmentPvEnd(Class clazz) {
        // The null is wrapped as a one-element array, so toParams yields {} for this end.
        onFragmentPvEnd(clazz, null);
    }

    /**
     * @param params 参数：JSON 对象、其字符串或 Map
     */
    public static void onFragmentPvEnd(Class clazz, Object params) {
        pvEndByTag(clazz.getSimpleName(), params);
    }

    public static void pvStrByTag(String tag) {
        // No params are passed, so p is [] here even though jsonParams is true.
        baseBury(TYPE_PV, true, PV_START, tag);
    }

    public static void pvEndByTag(String tag, Object params) {
        baseBury(TYPE_PV, true, PV_END, tag, params);
    }

    /**
     * 当前页面（最近一次 onResume 的 Activity）开始浏览
     */
    public static void onPvStart() {
        // Before any Activity has resumed the page is null, so baseBury drops the event.
        pvStrByTag(Bury.getResumedPage());
    }

    public static void onPvEnd(Object params) {
        pvEndByTag(Bury.getResumedPage(), params);
    }

    public static void launchBury(String eventId, String isBack, String fromPush, String content) {
        // Positional order is isBack, fromPush, content; a null value is written as "".
        baseBury(TYPE_LAUNCH, false, PV_NONE, eventId, isBack, fromPush, content);
    }

    public static void pushBury(String eventId, String pushId, String taskId, String businessType, String url,
                                String action, String status, String content) {
        // Seven positional values, in this order, after the event id.
        baseBury(TYPE_PUSH, false, PV_NONE, eventId, pushId, taskId, businessType, url, action, status, content);
    }

    /**
     * @param type       TYPE_*
     * @param jsonParams true 时 params 只有一个 JSON 对象（或其字符串、Map）
     * @param pvState    PV_START / PV_END 记录页面开始与结束，其余为 PV_NONE
     */
    protected static void baseBury(int type, boolean jsonParams, int pvState, String eventId, Object... params) {
        // An event without an id, or before the user allows tracking, is not written.
        if (TextUtils.isEmpty(eventId) || !BuryManager.permission) {
            return;
        }
        try {
            // Everything from here sits in one try, so a failure drops only this event.
            BuryEntity entity = new BuryEntity();
            entity.type = type;
            entity.eventId = eventId;
            entity.time = System.currentTimeMillis();
            entity.params = toParams(jsonParams, params);
            // A start records its time and makes this entity the current page, moving the old
            // current page to mPrePageBuryEntity.
            if (pvState == PV_START) {
                BuryManager.addLogIdByPageName(eventId);
                PAGE_START_TIME.put(eventId, entity.time);
                BuryManager.mPrePageBuryEntity = BuryManager.mCurrentPageBuryEntity;
                BuryManager.mCurrentPageBuryEntity = entity;
            } else if (pvState == PV_END) {
                // remove means a second end for the same page finds no start. Example: a start at
                // 1000 and an end at 4500 give d = 3500.
                Long start = PAGE_START_TIME.remove(eventId);
                // An end without its start has no duration.
                entity.duration = start == null ? 0 : entity.time - start;
            }
            // Non-page events take the current page's log ids: a click while page A is current
            // gets A's ids. Page events use their own id.
            String page = pvState == PV_NONE && BuryManager.mCurrentPageBuryEntity != null
                    ? BuryManager.mCurrentPageBuryEntity.eventId : eventId;
            BuryManager.LogIdData logIdData = BuryManager.getLogIdByPageName(page);
            // With no log ids for the page, lid and plid are left out of the JSON.
            if (logIdData != null) {
                entity.logId = logIdData.getCurLogID();
                entity.preLogId = logIdData.getPreLogID();
            }
            if (BuryManager.mPreBuryEntity != null) {
                entity.preEventId = BuryManager.mPreBuryEntity.eventId;
            }
            // If toJson throws, the catch skips the update below, so the previous event is
            // unchanged. Bury.write handles its own errors, so a failed write still updates it.
            Bury.write(entity.toJson(BuryManager.getUpParamInterface()));
            // Show events never become the previous event.
            if (type != TYPE_SHOW) {
                BuryManager.mPreBuryEntity = entity;
            }
        } catch (Exception e) {
            Log.e(TAG, "baseBury:" + eventId + ",e=" + e);
        }
    }

    private static Object toParams(boolean jsonParams, Object... params) throws JSONException {
        // No arguments give an empty array, even for JSON-style calls such as pvStrByTag.
        if (params == null || params.length == 0) {
            return new JSONArray();
        }
        if (jsonParams) {
            // Only the first argument is read in JSON mode; any others are ignored.
            Object param = params[0];
            if (param instanceof Map) {
                // A Map becomes an object with the same keys.
                return new JSONObject((Map<?, ?>) param);
            }
            if (param instanceof JSONObject) {
                return param;
            }
            // Other values are parsed from their text, so "{\"k\":1}" gives {"k":1}. Null or empty
            // text gives {}. Text that is not a JSON object throws, and baseBury's catch drops the
            // event.
            return param == null || TextUtils.isEmpty(param.toString()) ? new JSONObject() : new JSONObject(param.toString());
        }
        JSONArray array = new JSONArray();
        for (Object param : params) {
            // Every value is turned into a string and null becomes "", so (1, null, true) gives
            // ["1","","true"].
            array.put(param == null ? "" : String.valueOf(param));
        }
        return array;
    }
}
