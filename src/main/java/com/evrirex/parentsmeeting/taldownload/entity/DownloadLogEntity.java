/*
 * Plain record with one public field per value sent in a download statistics report. It has no
 * logic. Fields such as switchUrl, wifiDownload and the three times share their names with
 * AbsEntity fields.
 */
package com.evrirex.parentsmeeting.taldownload.entity;

/**
 * 下载统计上报内容
 */
public class DownloadLogEntity {
    public String taskName;
    public String url;
    public int priority;
    public int status;
    public long fileSize;
    public int netCode;
    public String cloudserver;
    public boolean switchUrl;
    public long speed;
    public String convertSpeed;
    public String netType;
    public boolean fastMobileNetwork;
    public String exceptionMsg;
    public int errorType;
    public boolean totalQuantity;
    public String taskType;
    public String downloadModel;
    public long startTime;
    public long completeTime;
    public long stopTime;
    public boolean wifiDownload;
}
