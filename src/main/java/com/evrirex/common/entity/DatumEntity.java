package com.evrirex.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a course's study materials: a folder (isFolder 1) whose children are loaded page by
 * page, or a file (datumType 2 document, 3 material link, 4 video ...) with its path, size and
 * creation time ("yyyy-MM-dd HH:mm"). parent links back up the folder tree; the root has none and
 * an empty datumId.
 */
public class DatumEntity {
    private String datumId = "";
    private String datumTitle;
    private String datumPath;
    private String datumSize;
    private String datumCreateTime = "";
    private String datumStatus;
    private int datumType;
    private int isFolder;
    private DatumEntity parent;
    private final List<DatumEntity> childs = new ArrayList<>();

    public String getDatumId() {
        return datumId;
    }

    public void setDatumId(String datumId) {
        this.datumId = datumId;
    }

    public String getDatumTitle() {
        return datumTitle;
    }

    public void setDatumTitle(String datumTitle) {
        this.datumTitle = datumTitle;
    }

    public String getDatumPath() {
        return datumPath;
    }

    public void setDatumPath(String datumPath) {
        this.datumPath = datumPath;
    }

    public String getDatumSize() {
        return datumSize;
    }

    public void setDatumSize(String datumSize) {
        this.datumSize = datumSize;
    }

    public String getDatumCreateTime() {
        return datumCreateTime;
    }

    public void setDatumCreateTime(String datumCreateTime) {
        this.datumCreateTime = datumCreateTime == null ? "" : datumCreateTime;
    }

    public String getDatumStatus() {
        return datumStatus;
    }

    public void setDatumStatus(String datumStatus) {
        this.datumStatus = datumStatus;
    }

    public int getDatumType() {
        return datumType;
    }

    public void setDatumType(int datumType) {
        this.datumType = datumType;
    }

    public int getIsFolder() {
        return isFolder;
    }

    public void setIsFolder(int isFolder) {
        this.isFolder = isFolder;
    }

    public DatumEntity getParent() {
        return parent;
    }

    public void setParent(DatumEntity parent) {
        this.parent = parent;
    }

    /** Children loaded so far (folders only); the list itself is kept and refilled. */
    public List<DatumEntity> getChilds() {
        return childs;
    }
}
