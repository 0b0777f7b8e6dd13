package com.evrirex.lib.analytics.umsagent;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class SysJson implements Comparable<SysJson> {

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

        // Newest first, so a sorted set's last() is the oldest. Equal times compare as 0 and count
        // as one element.
        return (int) (sysJson.time - this.time);
    }
}
