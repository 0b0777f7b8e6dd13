/*
 * One barrage line carrying the sender (name, avatar URL and local path, stuId), the text, a
 * play-relative time, and the ids and image paths for pendant, icon and title. Entities are filled
 * either through setters, as the history parser does, or through the four-argument constructor for
 * a line just sent. cloneEntry copies one entity into another field by field. relativeTime doubles
 * as the grouping key that parseHistory uses to bucket history.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.Model;

/**
 * One danmaku line for display. Entities built by parseHistory get only stuId, message,
 * relativeTime, name and imgPath; every other field keeps its default.
 */
public class LiveDanmakuEntity extends Model {
    private  String name;
    private String message;
    private String imgPath;
    /*本地图片*/
    private  String headLocalPath;
    /*学生id*/
    private String stuId;
    /*播放相对时间*/
    private int relativeTime;
    /**
     * The four-argument constructor sets this. Entities from parseHistory or the no-argument
     * constructor leave it false.
     */
    private boolean isMine;
    private String pendantPath;
    private String iconPath;
    private String titlePath;
    /**
     * This starts at 0 explicitly, which is also the int default, so both constructors give 0.
     */
    private int iconNum = 0;
    private int pendantId;
    private int iconId;
    private  int titleId;

    /**
     * Defaults to true, so entities from either constructor count as live until setLive(false) is
     * called.
     */
    private boolean isLive = true;
    private long barrageTimeStamp;

    private int danmuType;
    /**
     * Every field keeps its default here: isLive true, iconNum 0, and all strings null. Callers
     * must fill it in through the setters.
     */
    public LiveDanmakuEntity() {
    }

    /**
     * Leaves stuId, relativeTime and all pendant, icon and title fields at their defaults; isLive
     * stays true.
     */
    public LiveDanmakuEntity(String name, String message, String imgPath, boolean isMine) {
        this.name = name;
        this.message = message;
        this.imgPath = imgPath;
        this.isMine = isMine;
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
     * parseHistory writes this from the item's relativeTime and then reads it back as the map key.
     * Changing it after grouping does not move the entity to another bucket.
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

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }


    public long getBarrageTimeStamp() {
        return barrageTimeStamp;
    }

    public void setBarrageTimeStamp(long barrageTimeStamp) {
        this.barrageTimeStamp = barrageTimeStamp;
    }

    public int getDanmuType() {
        return danmuType;
    }

    public void setDanmuType(int danmuType) {
        this.danmuType = danmuType;
    }

    /**
     * Overwrites this entity's fields with those of dataEntity. danmuType is not among them and
     * keeps its current value here. A null dataEntity throws NullPointerException on the first
     * getter, before any field changes.
     */
    public void cloneEntry(LiveDanmakuEntity dataEntity) {
        // After the copy, later changes to dataEntity do not reach this entity, since every copied
        // field is a primitive or an immutable String.
        setName( dataEntity.getName());
        setMessage( dataEntity.getMessage() );
        setImgPath( dataEntity.getImgPath());
        setHeadLocalPath( dataEntity.getHeadLocalPath() );
        setStuId( dataEntity.getStuId() );
        setRelativeTime( dataEntity.getRelativeTime() );
        setMine( dataEntity.isMine() );
        // isLive is copied too, so an entity created as live becomes not live if dataEntity was
        // marked so.
        setLive( dataEntity.isLive() );
        setPendantId( dataEntity.getPendantId() );
        setPendantPath( dataEntity.getPendantPath() );
        setTitleId( dataEntity.getTitleId() );
        setTitlePath( dataEntity.getTitlePath() );
        setIconId( dataEntity.getIconId() );
        setIconPath( dataEntity.getIconPath() );
        setIconNum( dataEntity.getIconNum() );
        setBarrageTimeStamp( dataEntity.getBarrageTimeStamp() );
    }
}
