/*
 * Mutable bean holding the parameters of one classroom entry, such as room type, entry time, plan,
 * course and paper identifiers, playback mode, offset and recorded-playback flags. Values go in
 * through setters and come out through getters with no validation or defaults, so unset strings
 * read as null, numbers as 0 and flags as false.
 */
package com.evrirex.base.live.framework.live.bean;

/**
 * 教室数据
 */
public class LiveRoomData {

    /**
     * 直播类型
     */
    private String liveRoomType;
    /**
     * 进入教室时间
     */
    private long enterTime;

    /**
     * Nothing is checked on set, so planId, stuCouId, paperId and the other String fields stay
     * null until their setter runs, and readers must handle null.
     */
    private String planId;

    /**
     * 科目ID
     */
    private String courseId;

    /**
     * 业务空间ID
     */
    private int bizId;

    private String stuCouId;
    /**
     * 打点
     */
    private String markPointId;
    /**
     * 轮播是否传入打点数据
     */
    private boolean isMarkWheelPlay;

    private String paperId;

    /**
     * 播放类型
     */
    private String videomode;

    /**
     * 播放需要 当前时间偏移进度
     */
    private int offset;

    private int pattern;

    private String entryType;

    /**
     * bx链接
     */
    private String bxLink;

    private String ext;

    /**
     * 录播播放器 是否支持从0开始播放
     */
    private int supportZeroSeek;

    private String pageFrom;

    /**
     * 录播是否连播
     */
    private boolean isContinuePlay;


    private int loadDelayTime;


    private String fromSubType;


    /**
     * Kept apart from paperId; the two are set and read independently and nothing here keeps them
     * in sync.
     */
    private String tmpPaperId;


    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getVideomode() {
        return videomode;
    }

    public void setVideomode(String videomode) {
        this.videomode = videomode;
    }

    public String getLiveRoomType() {
        return liveRoomType;
    }

    public void setLiveRoomType(String liveRoomType) {
        this.liveRoomType = liveRoomType;
    }

    /**
     * Returned exactly as stored; the unit of the timestamp is whatever the caller of setEnterTime
     * used.
     */
    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    /**
     * Reads of pattern through this getter raise a deprecation warning, but the setter below is
     * not deprecated, so writes still compile cleanly and the stored value is returned unchanged.
     */
    @Deprecated
    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    /**
     * No range check, so a negative offset passes through as given.
     */
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }


    /**
     * Stored as an int rather than a boolean; callers decide which values mean the player supports
     * it.
     */
    public int getSupportZeroSeek() {
        return supportZeroSeek;
    }

    public void setSupportZeroSeek(int supportZeroSeek) {
        this.supportZeroSeek = supportZeroSeek;
    }

    public String getPageFrom() {
        return pageFrom;
    }

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    /**
     * Bean-style accessor for the isContinuePlay field, paired with setContinuePlay below rather
     * than a setIsContinuePlay.
     */
    public boolean isContinuePlay() {
        return isContinuePlay;
    }

    public int getLoadDelayTime() {
        return loadDelayTime;
    }

    public void setLoadDelayTime(int loadDelayTime) {
        this.loadDelayTime = loadDelayTime;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     */
    public void setContinuePlay(boolean continuePlay) {
        isContinuePlay = continuePlay;
    }

    public String getFromSubType() {
        return fromSubType;
    }

    public void setFromSubType(String fromSubType) {
        this.fromSubType = fromSubType;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getMarkPointId() {
        return markPointId;
    }

    public void setMarkPointId(String markPointId) {
        this.markPointId = markPointId;
    }

    public boolean isMarkWheelPlay() {
        return isMarkWheelPlay;
    }

    public void setMarkWheelPlay(boolean markWheelPlay) {
        isMarkWheelPlay = markWheelPlay;
    }

    public String getTmpPaperId() {
        return tmpPaperId;
    }

    public void setTmpPaperId(String tmpPaperId) {
        this.tmpPaperId = tmpPaperId;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getBxLink() {
        return bxLink;
    }

    public void setBxLink(String bxLink) {
        this.bxLink = bxLink;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }


}
