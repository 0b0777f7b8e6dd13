/*
 * Mutable settings holder for the recording panel, filled through setters and read back through
 * getters with no checks or defaults: numbers start at 0 and references at null until set. The two
 * bury maps match the arguments BuryHelper takes, and BuryHelper accepts them being null.
 */
package com.evrirex.parentsmeeting.module.browser.dialog.recorder;

import java.util.Map;

/**
 * 录音面板的设置:时长(毫秒)、提示语、关闭回调和埋点
 */
class Config {
    /**
     * Milliseconds, per the class note. The H5 entity states seconds, so a value taken from it
     * needs scaling; for example, 60 s becomes 60000.
     */
    private long maxDuration;
    /**
     * Also milliseconds; nothing here checks it against maxDuration, so min above max is stored as
     * given.
     */
    private long minDuration;
    private String closeMsg;
    private String completeMsg;
    private String tooShortMsg;
    private String uploadNetworkErrorMsg;
    private String uploadCommonErrorMsg;
    /**
     * Stored as given and stays null if never set, so readers must check it before calling.
     */
    private RecorderDialog.RecordDialogDismissListener dismissListener;
    /**
     * Maps an action name to an event id; the getter returns the same map object, not a copy.
     */
    private Map<String, String> buryIds;
    /**
     * Parameters attached to every reported event.
     */
    private Map<String, String> buryParams;

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public String getCloseMsg() {
        return closeMsg;
    }

    public void setCloseMsg(String closeMsg) {
        this.closeMsg = closeMsg;
    }

    public String getCompleteMsg() {
        return completeMsg;
    }

    public void setCompleteMsg(String completeMsg) {
        this.completeMsg = completeMsg;
    }

    public String getTooShortMsg() {
        return tooShortMsg;
    }

    public void setTooShortMsg(String tooShortMsg) {
        this.tooShortMsg = tooShortMsg;
    }

    public String getUploadNetworkErrorMsg() {
        return uploadNetworkErrorMsg;
    }

    public void setUploadNetworkErrorMsg(String uploadNetworkErrorMsg) {
        this.uploadNetworkErrorMsg = uploadNetworkErrorMsg;
    }

    public String getUploadCommonErrorMsg() {
        return uploadCommonErrorMsg;
    }

    public void setUploadCommonErrorMsg(String uploadCommonErrorMsg) {
        this.uploadCommonErrorMsg = uploadCommonErrorMsg;
    }

    public RecorderDialog.RecordDialogDismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(RecorderDialog.RecordDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public Map<String, String> getBuryIds() {
        return buryIds;
    }

    public void setBuryIds(Map<String, String> buryIds) {
        this.buryIds = buryIds;
    }

    public Map<String, String> getBuryParams() {
        return buryParams;
    }

    public void setBuryParams(Map<String, String> buryParams) {
        this.buryParams = buryParams;
    }
}
