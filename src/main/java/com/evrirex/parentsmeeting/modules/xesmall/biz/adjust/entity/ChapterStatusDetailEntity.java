/*
 * Serializable holder for one chapter entry: name, url, an int status with its display name, and
 * an int type, all set and read through plain accessors.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.io.Serializable;

public class ChapterStatusDetailEntity implements Serializable {
    private String name;
    /**
     * status and statusName are stored separately; setting one does not update the other.
     */
    private int status;
    private String statusName;
    private int type;
    /**
     * Starts null and is returned as stored, with no format check.
     */
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
