/*
 * Holds one danmaku line as mutable fields grouped into sender and text, timing (relativeTime and
 * barrageTimeStamp), decoration ids with their local paths and count, and barrage styling strings.
 * Because it extends Model, it also carries the view type an adapter uses to recycle views.
 * Instances are built with either constructor and filled through setters with no validation.
 * cloneEntry overwrites the core fields from another entry, so an existing instance can be
 * refilled in place.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity;

import android.graphics.drawable.Drawable;

/**
 * One danmaku line with its sender, text and optional decorations such as pendant, icon, title and
 * barrage styling. Most fields stay null or zero until they are set.
 */
public class DanmakuEntity extends Model {

    /**
     * Sender name shown with the line; null when built by the no-argument constructor and never
     * set.
     */
    private String name;

    private String message;

    /**
     * Set only by the four-argument constructor, setImgPath or cloneEntry, and unrelated to
     * headLocalPath, which has its own setter.
     */
    private String imgPath;

    /**
     * Set only through setHeadLocalPath or cloneEntry; neither constructor touches it.
     */
    private String headLocalPath;

    /**
     * Kept as text; nothing here parses or compares it.
     */
    private String stuId;

    private int relativeTime;

    /**
     * Marks the line as the current user's own, and the four-argument constructor is the only
     * constructor that sets it.
     */
    private boolean isMine;

    /**
     * Defaults to true, so entries from either constructor count as live unless setLive(false) is
     * called.
     */
    private boolean isLive = true;

    /**
     * 挂件路径
     */
    private String pendantPath;

    /**
     * 图标路径
     */
    private String iconPath;

    /**
     * 头衔路径
     */
    private String titlePath;

    /**
     * 勋章个数
     */
    private int iconNum = 0;

    /**
     * pendantId, iconId and titleId each default to 0 and are stored apart from pendantPath,
     * iconPath and titlePath, so an id and its path can disagree if only one setter is called.
     */
    private int pendantId;

    private int iconId;

    private int titleId;

    /**
     * Kept by reference. Because cloneEntry skips it, a refilled entry keeps its earlier drawable
     * until setTitleDraw replaces it.
     */
    private Drawable titleDraw;

    //-----------------装扮----------------------------

    /**
     * 弹幕是否开启（透明才是滤镜弹幕），默认不开启
     */
    private boolean barrageSwitchOn;

    /**
     * 头像数据
     */
    private String barrageHead;

    /**
     * 装饰，灰色昵称
     */
    private String barrageTailDecoration;

    /**
     * 自己说的弹幕装饰
     */
    private String selfBarrageDecoration;

    /**
     * 他人话弹幕装饰
     */
    private String othersBarrageDecoration;

    /**
     * 弹幕分短中长 三种类型
     */
    private int danmuType;

    /**
     * Sets only these four fields. Everything else keeps its default, including isLive true and
     * iconNum 0.
     */
    public DanmakuEntity(String name, String message, String imgPath, boolean isMine) {
        this.name = name;
        this.message = message;
        this.imgPath = imgPath;
        this.isMine = isMine;
    }

    /**
     * Leaves every field except isLive at its Java default, so name and message stay null until
     * their setters run.
     */
    public DanmakuEntity() {

    }

    public String getBarrageHead() {
        return barrageHead;
    }

    public void setBarrageHead(String barrageHead) {
        this.barrageHead = barrageHead;
    }

    public String getBarrageTailDecoration() {
        return barrageTailDecoration;
    }

    public void setBarrageTailDecoration(String barrageTailDecoration) {
        this.barrageTailDecoration = barrageTailDecoration;
    }

    public String getSelfBarrageDecoration() {
        return selfBarrageDecoration;
    }

    public void setSelfBarrageDecoration(String selfBarrageDecoration) {
        this.selfBarrageDecoration = selfBarrageDecoration;
    }

    public String getOthersBarrageDecoration() {
        return othersBarrageDecoration;
    }

    public void setOthersBarrageDecoration(String othersBarrageDecoration) {
        this.othersBarrageDecoration = othersBarrageDecoration;
    }

    public boolean isBarrageSwitchOn() {
        return barrageSwitchOn;
    }

    public void setBarrageSwitchOn(boolean barrageSwitchOn) {
        this.barrageSwitchOn = barrageSwitchOn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getHeadLocalPath() {
        return headLocalPath;
    }

    public void setHeadLocalPath(String headLocalPath) {
        this.headLocalPath = headLocalPath;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public int getRelativeTime() {
        return relativeTime;
    }

    /**
     * Any value is accepted, including negative ones.
     */
    public void setRelativeTime(int relativeTime) {
        this.relativeTime = relativeTime;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public String getPendantPath() {
        return pendantPath;
    }

    public void setPendantPath(String pendantPath) {
        this.pendantPath = pendantPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getTitlePath() {
        return titlePath;
    }

    public void setTitlePath(String titlePath) {
        this.titlePath = titlePath;
    }

    public int getIconNum() {
        return iconNum;
    }

    public void setIconNum(int iconNum) {
        this.iconNum = iconNum;
    }

    public int getPendantId() {
        return pendantId;
    }

    public void setPendantId(int pendantId) {
        this.pendantId = pendantId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public Drawable getTitleDraw() {
        return titleDraw;
    }

    public void setTitleDraw(Drawable titleDraw) {
        this.titleDraw = titleDraw;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    /**
     * Set separately from relativeTime, and cloneEntry copies both.
     */
    private long barrageTimeStamp;

    public long getBarrageTimeStamp() {
        return barrageTimeStamp;
    }

    public void setBarrageTimeStamp(long barrageTimeStamp) {
        this.barrageTimeStamp = barrageTimeStamp;
    }

    /**
     * Stores any int; nothing here checks it against the three lengths.
     */
    public int getDanmuType() {
        return danmuType;
    }

    public void setDanmuType(int danmuType) {
        this.danmuType = danmuType;
    }

    /**
     * Overwrites this entry with the source's sender, text, time, live flag, pendant, title, icon
     * and timestamp fields. barrageSwitchOn, barrageHead, the three decoration strings, danmuType
     * and titleDraw are not copied and keep this entry's own values. Strings are shared by
     * reference. The source must not be null.
     */
    public void cloneEntry(DanmakuEntity danmakuEntity) {
        // Calling it with this entry as the source rewrites each field with its own value and
        // changes nothing.
        setName(danmakuEntity.getName());
        setMessage(danmakuEntity.getMessage());
        setImgPath(danmakuEntity.getImgPath());
        setHeadLocalPath(danmakuEntity.getHeadLocalPath());
        setStuId(danmakuEntity.getStuId());
        setRelativeTime(danmakuEntity.getRelativeTime());
        setMine(danmakuEntity.isMine());
        // Copies the live flag too, so a refilled entry takes the source's value instead of
        // keeping whatever it had.
        setLive(danmakuEntity.isLive());
        setPendantId(danmakuEntity.getPendantId());
        setPendantPath(danmakuEntity.getPendantPath());
        setTitleId(danmakuEntity.getTitleId());
        setTitlePath(danmakuEntity.getTitlePath());
        // The icon id, path and count are copied together, so all three match the source
        // afterwards.
        setIconId(danmakuEntity.getIconId());
        setIconPath(danmakuEntity.getIconPath());
        setIconNum(danmakuEntity.getIconNum());
        // Copied as the raw long, with no link to the relativeTime copied above.
        setBarrageTimeStamp(danmakuEntity.getBarrageTimeStamp());
    }
}
