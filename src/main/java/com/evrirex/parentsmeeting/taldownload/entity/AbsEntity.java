/*
 * Shared state of one download task. It holds identity fields set by subclasses (key, url, name,
 * priority, type) and progress, timing and error fields with setters for the running task to fill.
 * state starts at STATE_WAIT and moves among the STATE_ constants. TaskQueue sets WAIT when it
 * queues a task and reads RUNNING and STOP.
 */
package com.evrirex.parentsmeeting.taldownload.entity;

/**
 * 下载任务信息
 */
public abstract class AbsEntity {

    /**
     * The codes are not contiguous: no constant here uses 5 or 6, so code that checks state should
     * compare against these names, not a range.
     */
    public static final int STATE_FAIL = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_WAIT = 3;
    public static final int STATE_RUNNING = 4;
    public static final int STATE_CANCEL = 7;

    /**
     * Key used by TaskQueue to find the task. DownloadEntity sets it equal to the url, and this
     * class offers no setter for it.
     */
    protected String key;
    protected String url;
    protected String taskName;
    /**
     * Same default as Downloader and GroupTaskRequest. TaskQueue orders smaller values first, and
     * a running task can be requeued for a smaller one.
     */
    protected int priority = 99;
    protected String taskType;
    protected long fileSize;
    protected long speed;
    protected long averageSpeed;
    protected int netCode;
    protected String exceptionMsg;
    protected long startTime;
    protected long completeTime;
    protected long stopTime;
    /**
     * Has no setter here; DownloadEntity.switchTo is what sets it true.
     */
    protected boolean switchUrl;
    protected boolean wifiDownload;
    protected int state = STATE_WAIT;

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getPriority() {
        return priority;
    }

    public String getTaskType() {
        return taskType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(long averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getNetCode() {
        return netCode;
    }

    public void setNetCode(int netCode) {
        this.netCode = netCode;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public boolean isSwitchUrl() {
        return switchUrl;
    }

    public boolean isWifiDownload() {
        return wifiDownload;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
