/*
 * Builds the string parameters of a stability log entry. Each add method writes one fixed key and
 * returns this so calls can be chained, and writing the same key again overwrites the earlier
 * value. getData hands out the backing map itself.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import android.os.Debug;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 稳定性日志的参数：日志类型、步骤号(sno)、是否稳定(stable)、互动id 等
 */
public class StableLogHashMap {
    private final Map<String, String> data = new HashMap<>();

    public StableLogHashMap() {
    }

    public StableLogHashMap(String logtype) {
        data.put("logtype", logtype);
    }

    /**
     * Returns a new random UUID string on each call, suitable for passing to addNonce.
     */
    public static String creatNonce() {
        return UUID.randomUUID().toString();
    }

    public StableLogHashMap put(String key, String value) {
        data.put(key, value);
        return this;
    }

    public String get(String key) {
        return data.get(key);
    }

    public StableLogHashMap addSno(String sno) {
        data.put("sno", sno);
        return this;
    }

    public StableLogHashMap addStable(String stable) {
        data.put("stable", stable);
        return this;
    }

    public StableLogHashMap addInteractionId(String interactionId) {
        data.put("interactionid", interactionId);
        return this;
    }

    public StableLogHashMap addNonce(String nonce) {
        data.put("nonce", nonce);
        return this;
    }

    public StableLogHashMap addEx(String ex) {
        data.put("ex", ex);
        return this;
    }

    /** the result as ex: Y for success, N for failure */
    public StableLogHashMap addEx(boolean success) {
        // Routes through addEx(String), so true stores "Y" under "ex" and false stores "N".
        return addEx(success ? "Y" : "N");
    }

    public StableLogHashMap addExY() {
        return addEx("Y");
    }

    public StableLogHashMap addExN() {
        return addEx("N");
    }

    public StableLogHashMap addExpect(String expect) {
        data.put("expect", expect);
        return this;
    }

    public StableLogHashMap addExtraData(String extraData) {
        data.put("extra", extraData);
        return this;
    }

    /**
     * 当前使用的内存（MB）
     */
    public StableLogHashMap addUseMemMb() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // getTotalPss is in kilobytes and integer division by 1024 gives whole megabytes, e.g.
        // 153600 gives "150" and 1023 gives "0".
        data.put("usemem", String.valueOf(memoryInfo.getTotalPss() / 1024));
        return this;
    }

    /**
     * Returns the internal map, not a copy, so changes made by the caller show up in this object.
     */
    public Map<String, String> getData() {
        return data;
    }
}
