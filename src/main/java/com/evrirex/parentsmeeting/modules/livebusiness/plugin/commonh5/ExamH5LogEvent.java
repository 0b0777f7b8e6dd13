/*
 * Describes one exam H5 load for logging. Its values are set once in the constructor and read only
 * through getters, since it has no setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

public class ExamH5LogEvent {
    private boolean sendLog;
    private boolean isSuccess;
    private String h5Url;
    private int h5Type;
    private String currentUrl;

    /**
     * The argument order differs from the field order: isSuccess comes last, after currentUrl.
     */
    public ExamH5LogEvent(boolean sendLog, String h5Url, int h5Type, String currentUrl, boolean isSuccess) {
        this.sendLog = sendLog;
        this.h5Url = h5Url;
        this.h5Type = h5Type;
        this.currentUrl = currentUrl;
        this.isSuccess = isSuccess;
    }

    public boolean isSendLog() {
        return sendLog;
    }

    public String getH5Url() {
        return h5Url;
    }

    /**
     * Stored as an int but returned as decimal text, so 3 becomes "3".
     */
    public String getH5Type() {
        return String.valueOf(h5Type);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
