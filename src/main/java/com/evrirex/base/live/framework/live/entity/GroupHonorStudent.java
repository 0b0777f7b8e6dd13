/*
 * One participant in a group honor ranking: ids, display names, gold, energy, streak fields, sort
 * order and flags for self, teacher and team. Identity rests on stuId alone: equals, hashCode and
 * isRobot all read only that field. getShowStuName picks a display name with fallbacks.
 */
package com.evrirex.base.live.framework.live.entity;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesStringUtils;

public class GroupHonorStudent {
    private int stuId;
    private String stuName;
    private String enName;
    private int gold;
    private int energy;
    private boolean isMe;
    private boolean isTeacher;
    private boolean isMyTeam = false;
    private boolean look = true;
    private String nickName;

    private String iconUrl;
    private int continueRights;
    private String continueName;
    private int sort;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getContinueName() {
        return continueName;
    }

    /**
     * Null or empty input is ignored, so a name already stored is kept. For example, setting "A"
     * and then "" leaves "A".
     */
    public void setContinueName(String continueName) {
        if (TextUtils.isEmpty(continueName)) {
            return;
        }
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
     * The fallback order is stuName, then enName, then a fixed default label. Emptiness is judged
     * by XesStringUtils.isEmpty.
     */
    public String getShowStuName() {
        if (!XesStringUtils.isEmpty(stuName)) {
            return stuName;
        }
        if (!XesStringUtils.isEmpty(enName)) {
            return enName;
        }
        return "网校学员";
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    /**
     * getShowStuName reads enName directly, so the fallback works without this getter.
     */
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
     * A stuId of 0 marks a robot. GroupHonorGroups3v3.hasRobot uses the same rule.
     */
    public boolean isRobot() {
        return stuId == 0;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of stuId, which keeps it consistent with equals. Two students
        // with the same id collapse into one entry in a hash set even if their other fields
        // differ.
        return String.valueOf(stuId).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check makes null and objects of other types unequal.
        if (obj instanceof GroupHonorStudent) {
            return ((GroupHonorStudent) obj).getStuId() == this.stuId;
        }
        return false;
    }

    @Override
    public String toString() {
        // Only stuId, stuName, gold, energy and isMe appear in the text; the other fields are
        // omitted.
        return "GroupHonorStudent{" +
                "stuId=" + stuId +
                ", stuName='" + stuName + '\'' +
                ", gold=" + gold +
                ", energy=" + energy +
                ", isMe=" + isMe +
                '}';
    }
}
