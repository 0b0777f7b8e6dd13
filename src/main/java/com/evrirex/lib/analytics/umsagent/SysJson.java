package com.evrirex.lib.analytics.umsagent;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class SysJson implements Comparable<SysJson> {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final long seq = SEQUENCE.getAndIncrement();
    private Long time;
    private JSONObject jsonObject;

    public SysJson() {
        this.time = System.currentTimeMillis();
    }

    public JSONObject getJsonObject() {
        return this.jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }


    /**
     * 排序方法
     */

    @Override
    public int compareTo(@NonNull SysJson sysJson) {

        // Newest first, so a sorted set's last() is the oldest. Equal times are ordered by creation
        // sequence, newest first, so each record stays a separate element.
        int byTime = Long.compare(sysJson.time, this.time);
        return byTime != 0 ? byTime : Long.compare(sysJson.seq, this.seq);
    }
}
