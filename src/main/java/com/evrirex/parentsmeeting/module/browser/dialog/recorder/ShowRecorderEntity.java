/*
 * Carries the panel options sent from H5. The private fields have no setters and no constructor,
 * so they keep 0 or null unless filled through reflection.
 */
package com.evrirex.parentsmeeting.module.browser.dialog.recorder;

import java.util.Map;

/**
 * H5 打开录音面板的参数(时长为秒)
 */
public class ShowRecorderEntity {
    /**
     * Seconds, so a missing value is 0.
     */
    private long maxRecordTime;
    private long minRecordTime;
    private String completeMessage;
    private Map<String, String> buryIds;
    private Map<String, String> buryParams;

    public long getMaxRecordTime() {
        return maxRecordTime;
    }

    public long getMinRecordTime() {
        return minRecordTime;
    }

    public String getCompleteMessage() {
        return completeMessage;
    }

    public Map<String, String> getBuryIds() {
        return buryIds;
    }

    public Map<String, String> getBuryParams() {
        return buryParams;
    }
}
