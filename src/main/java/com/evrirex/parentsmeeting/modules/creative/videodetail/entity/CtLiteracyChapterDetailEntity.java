/*
 * Holds one entry of an anthology list as mutable fields with plain getters and setters, plus one
 * identity rule: equals and hashCode compare by id while chap is true and by itemId otherwise.
 * Because the key depends on chap, id and itemId, keep all three fixed while an entry is stored in
 * a hash set or used as a map key.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import com.evrirex.parentsmeeting.modules.creative.common.entity.CtJumpMessage;

import java.util.List;

/**
 * 选集中的一项：课程的一讲（chap，带可免费看的节）或播单中的一个视频；videoSource 10/11 教研视频，12 需登录
 */
public class CtLiteracyChapterDetailEntity {
    /**
     * String constants that match the String-typed videoSource field, so comparisons need
     * String.equals rather than ==.
     */
    public static final String VIDEO_SOURCE_10 = "10";
    public static final String VIDEO_SOURCE_11 = "11";
    public static final String VIDEO_SOURCE_12 = "12";
    /**
     * freeSectionsType：可免费播放
     */
    public static final int FREE_TYPE_PLAY = 1;

    /**
     * Identity key for equals and hashCode while chap is true.
     */
    private String id;
    /**
     * Identity key used instead of id once chap is false.
     */
    private String itemId;
    private String name;
    private int index;
    private boolean canPlay;
    /**
     * Defaults to true, so an entry is compared by id unless chap is cleared. It selects which key
     * equals and hashCode use.
     */
    private boolean chap = true;
    private int chapterStatus;
    private boolean graduateStatus;
    private String videoSource;
    private String thumbnailPath;
    private String playTime;
    /**
     * Defaults to true; it is read through getShow rather than an is-prefixed getter.
     */
    private boolean show = true;
    private int duration;
    /**
     * Defaults to 0, so an entry whose value was never set never equals FREE_TYPE_PLAY (1).
     */
    private int freeSectionsType;
    private AlbumPageBean albumPageBean;
    private String liveNum;
    private CtJumpMessage itemJumpMsg;
    /**
     * Stays null until set; no empty list is created here.
     */
    private List<CtLiteracyFreeSectionEntity> freeSections;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public boolean isChap() {
        return chap;
    }

    public void setChap(boolean chap) {
        this.chap = chap;
    }

    public int getChapterStatus() {
        return chapterStatus;
    }

    public void setChapterStatus(int chapterStatus) {
        this.chapterStatus = chapterStatus;
    }

    public boolean isGraduateStatus() {
        return graduateStatus;
    }

    public void setGraduateStatus(boolean graduateStatus) {
        this.graduateStatus = graduateStatus;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public boolean getShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFreeSectionsType() {
        return freeSectionsType;
    }

    public void setFreeSectionsType(int freeSectionsType) {
        this.freeSectionsType = freeSectionsType;
    }

    public AlbumPageBean getAlbumPageBean() {
        return albumPageBean;
    }

    public void setAlbumPageBean(AlbumPageBean albumPageBean) {
        this.albumPageBean = albumPageBean;
    }

    public String getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(String liveNum) {
        this.liveNum = liveNum;
    }

    public CtJumpMessage getItemJumpMsg() {
        return itemJumpMsg;
    }

    public void setItemJumpMsg(CtJumpMessage itemJumpMsg) {
        this.itemJumpMsg = itemJumpMsg;
    }

    public List<CtLiteracyFreeSectionEntity> getFreeSections() {
        return freeSections;
    }

    public void setFreeSections(List<CtLiteracyFreeSectionEntity> freeSections) {
        this.freeSections = freeSections;
    }

    /**
     * Picks the key from this object's chap flag, not from other's. With chap true, two entries
     * match when their ids are equal, and two null ids count as equal through Objects.equals.
     * Example: id "a", itemId "x" versus id "a", itemId "y" are equal while chap is true and
     * unequal once chap is false. Subclass instances also pass the instanceof check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CtLiteracyChapterDetailEntity)) {
            return false;
        }
        CtLiteracyChapterDetailEntity other = (CtLiteracyChapterDetailEntity) o;
        return chap ? java.util.Objects.equals(id, other.id) : java.util.Objects.equals(itemId, other.itemId);
    }

    /**
     * Hashes the same key that equals uses, so equal entries get equal hashes, and a null key
     * hashes to 0. Changing chap, id or itemId while the entry sits in a hash set or map leaves it
     * in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(chap ? id : itemId);
    }
}
