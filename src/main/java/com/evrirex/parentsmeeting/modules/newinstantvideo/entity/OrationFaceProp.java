/*
 * Gson model of one face sticker offered when recording, bound from snake_case JSON keys and
 * listed in OrationProps.propList. Lock state, download state and the unlock count are plain ints
 * whose codes this class does not check. Every field has a setter, so a shown item can be updated
 * in place.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 录制用的脸部贴纸道具
 */
public class OrationFaceProp {
    @SerializedName("prop_id")
    private String propId;
    @SerializedName("prop_url")
    private String propUrl;
    @SerializedName("lock_status")
    private int lockStatus;
    @SerializedName("download_status")
    private int downloadStatus;
    @SerializedName("unlock_num")
    private int unlockNum;
    private boolean selected;

    public String getPropId() {
        return propId;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    public String getPropUrl() {
        return propUrl;
    }

    public void setPropUrl(String propUrl) {
        this.propUrl = propUrl;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getUnlockNum() {
        return unlockNum;
    }

    public void setUnlockNum(int unlockNum) {
        this.unlockNum = unlockNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
