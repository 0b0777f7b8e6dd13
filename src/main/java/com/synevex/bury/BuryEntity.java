/*
 * One tracking event. toJson writes it with short keys: t, i, p, pi, lid, plid, ts and an optional
 * d. It then adds the public user and device fields when they are supplied.
 */
package com.synevex.bury;

import com.synevex.bury.xrsbury.BuryPublicParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条埋点记录
 */
public class BuryEntity {
    /**
     * 事件类型：1 点击，2 展示，3 页面浏览，4 启动，5 推送
     */
    public int type;
    public String eventId;
    /**
     * 参数：JSON 对象或按顺序的参数数组
     */
    public Object params;
    /**
     * 上一个事件
     */
    public String preEventId;
    /**
     * 本页日志 id 与上一页日志 id
     */
    public String logId;
    public String preLogId;
    public long time;
    /**
     * 页面停留时长（毫秒），仅页面结束时有
     */
    public long duration;

    /**
     * @param publicParam 公共参数，可为 null
     */
    public String toJson(BuryPublicParam publicParam) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("t", type);
        json.put("i", eventId);
        // org.json drops a key whose value is null, so a missing params, preEventId or log id
        // leaves its key out.
        json.put("p", params);
        json.put("pi", preEventId);
        json.put("lid", logId);
        json.put("plid", preLogId);
        json.put("ts", time);
        // Only a positive duration is written, so page starts, non-page events, and ends without a
        // recorded start all omit d.
        if (duration > 0) {
            json.put("d", duration);
        }
        // With no public params, the record holds only the event fields.
        if (publicParam != null) {
            json.put("user_type", publicParam.userType);
            json.put("user_role", publicParam.userRole);
            json.put("log", publicParam.log);
            json.put("imei", publicParam.imei);
            json.put("imsi", publicParam.imsi);
            json.put("gps", publicParam.gps);
        }
        return json.toString();
    }
}
