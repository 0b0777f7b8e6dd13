/*
 * Represents one entry of a handout tree. An entry is either a file with its URLs, size and new
 * flag, or a folder whose files list holds children of the same type. Entries also keep the parent
 * link and scroll offset used to move back up, plus the local download path. isFileDownload checks
 * the filesystem on each call instead of caching the answer.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 讲义文件：文件或文件夹（type "100"，files 为其内容）。type：1 pdf、2 doc、3 xls、4 jpg、5 png、6 ppt、7 音频、8 视频、9 H5、10 压缩包
 */
public class MaterialsFileEntity implements Serializable {

    private String name;
    private String type;
    private String url;
    private String shareUrl;
    /** 文件大小（字节） */
    private long fileSize;
    /** "1" 为新资料 */
    private String isNew;
    /** 列表里文件名下的说明 */
    private String tip;
    /**
     * Null for a plain file; for a folder it lists the children, which setFiles can replace.
     */
    private List<MaterialsFileEntity> files;
    /** 下载后的本地路径 */
    private String localPath;
    /** 列表末尾"没有更多"一行 */
    private boolean noMoreData;
    /** 上级文件夹，返回上级时用 */
    private transient MaterialsFileEntity parent;
    /** 进入本文件夹时上级列表滚动的距离 */
    private int parentScrollY;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getTip() {
        return tip;
    }

    public List<MaterialsFileEntity> getFiles() {
        return files;
    }

    public void setFiles(List<MaterialsFileEntity> files) {
        this.files = files;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean getNoMoreData() {
        return noMoreData;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /**
     * Transient, so an entry passed through serialization returns null here.
     */
    public MaterialsFileEntity getParent() {
        return parent;
    }

    public int getParentScrollY() {
        return parentScrollY;
    }

    /**
     * 已下载：有本地路径且文件在
     */
    public boolean isFileDownload() {
        // Both checks are needed. A stored path whose file was deleted gives false, and an empty
        // or null path gives false without touching the disk.
        return !TextUtils.isEmpty(localPath) && new File(localPath).exists();
    }
}
