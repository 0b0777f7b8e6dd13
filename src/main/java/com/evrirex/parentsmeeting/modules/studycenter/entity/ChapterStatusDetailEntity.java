package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;

/**
 * 一讲的学习状态（作业、报告、回放等）
 */
public class ChapterStatusDetailEntity implements Serializable {

    private String name;
    private String type;
    private String status;
    private String statusName;
    private String url;
    private String reportType;
    private String reportPublishTime;
    private String videoId;
    private String recordId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getReportPublishTime() {
        return reportPublishTime;
    }

    public void setReportPublishTime(String reportPublishTime) {
        this.reportPublishTime = reportPublishTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
