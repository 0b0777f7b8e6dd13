/*
 * Per-student record behind the group honor display. It holds identity, display names, avatar,
 * score counters, and flags that MainClassParser sets while merging and sorting groups. Identity
 * is stuId alone: equals and hashCode both use only that field. List lookups and merges therefore
 * treat two records with the same id as one student, even when their other fields differ.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesStringUtils;

public class GroupHonorStudent {
    private int stuId;
    private String stuName;
    private String enName;
    private String iconUrl;
    private String nickName;
    private int gold;
    private int energy;
    private int continueRights;
    private String continueName;
    /**
     * MainClassParser sets this to true for the entry whose stuId matches the current student, and
     * nothing in the parser ever sets it back to false.
     */
    private boolean isMe;
    /**
     * Starts false. MainClassParser sets it to true for every self-group member and to false for
     * every rival member on each parse.
     */
    private boolean isMyTeam = false;
    private boolean isTeacher;
    private boolean look = true;
    public String getContinueName() {
        return continueName;
    }

    /**
     * A null or empty name is ignored and the earlier value is kept, so an update that carries no
     * name cannot clear a name already set.
     */
    public void setContinueName(String continueName) {
        if(TextUtils.isEmpty(continueName))
            return;
        this.continueName = continueName;
    }

    public int getContinueRights() {
        return continueRights;
    }

    public void setContinueRights(int continueRights) {
        this.continueRights = continueRights;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public boolean isMyTeam() {
        return isMyTeam;
    }

    public void setMyTeam(boolean myTeam) {
        isMyTeam = myTeam;
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    /**
     * Falls back from stuName to enName, then to a fixed default label. For example, stuName ""
     * with enName "Amy" returns "Amy", and both empty returns the default.
     */
    public String getShowStuName() {
        if (!XesStringUtils.isEmpty(stuName)) {
            return stuName;
        } else if (!XesStringUtils.isEmpty(enName)) {
            return enName;
        }
        return "网校学员";
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    @Deprecated
    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    /**
     * An int field defaults to 0, so a record whose stuId was never set also counts as a robot
     * here.
     */
    public boolean isRobot() {
        //stuId=0 为机器人
        return stuId == 0;
    }

    @Override
    public int hashCode() {
        return String.valueOf(stuId).hashCode();
    }
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof GroupHonorStudent)){
            return false;
        }
        return ((GroupHonorStudent) obj).getStuId() == this.getStuId();
    }

    @Override
    public String toString() {
        return "GroupHonorStudent{" +
                "stuId=" + stuId +
                ", stuName='" + stuName + '\'' +
                ", enName='" + enName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gold=" + gold +
                ", energy=" + energy +
                ", continueRights=" + continueRights +
                ", continueName='" + continueName + '\'' +
                ", isMe=" + isMe +
                ", isMyTeam=" + isMyTeam +
                ", isTeacher=" + isTeacher +
                ", look=" + look +
                '}';
    }
}
