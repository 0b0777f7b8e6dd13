/*
 * Gson model of a class group list: the list key yields ClassGroupEntity items, each holding class
 * and teacher text plus an optional LiveEntity. The group's hasLiveOn and isLiveOn pass the call
 * to its LiveEntity and return false when that is null, so callers need no null check. LiveEntity
 * decides liveness from its start time, the data's current time and an early-entry window. Its
 * isLiveShowed flag can only be turned on through setLiveShowed.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 功能：班级群列表数据
 */
public class ClassGroupListEntity {

    /**
     * Read from the JSON key list; if that key is absent Gson leaves the field null, not an empty
     * list.
     */
    @SerializedName("list")
    private List<ClassGroupEntity> classGroupEntities;

    public List<ClassGroupEntity> getClassGroupEntities() {
        return classGroupEntities;
    }

    public void setClassGroupEntities(List<ClassGroupEntity> classGroupEntities) {
        this.classGroupEntities = classGroupEntities;
    }

    public static class ClassGroupEntity {

        private String classId;
        private String planId;
        private String className;
        /**
         * Several fields take differently named JSON keys: introduction fills classDesc, and the
         * three creator keys fill the teacher fields.
         */
        @SerializedName("introduction")
        private String classDesc;
        @SerializedName("creatorAvatar")
        private String teacherAvatar;
        @SerializedName("creatorIntroduction")
        private String teacherInfo;
        @SerializedName("creatorName")
        private String teacherName;
        private String jumpUrl;
        @SerializedName("liveInfo")
        private LiveEntity liveEntity;

        public LiveEntity getLiveEntity() {
            return liveEntity;
        }

        public void setLiveEntity(LiveEntity liveEntity) {
            this.liveEntity = liveEntity;
        }

        /**
         * True when live info exists and both its start time and current time are above zero,
         * whether or not the start has been reached.
         */
        public boolean hasLiveOn() {
            return liveEntity != null && liveEntity.hasLiveOn();
        }

        /**
         * Stricter than hasLiveOn, because the current time must also have reached the early-entry
         * point before start; see LiveEntity.isLiveOn.
         */
        public boolean isLiveOn() {
            return liveEntity != null && liveEntity.isLiveOn();
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public void setTeacherAvatar(String teacherAvatar) {
            this.teacherAvatar = teacherAvatar;
        }

        public String getTeacherInfo() {
            return teacherInfo;
        }

        public void setTeacherInfo(String teacherInfo) {
            this.teacherInfo = teacherInfo;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getClassDesc() {
            return classDesc;
        }

        public void setClassDesc(String classDesc) {
            this.classDesc = classDesc;
        }
    }

    /**
     * Times are longs with no unit checked here; the checks below only need stime, nowtime and
     * openEnterTime to share one unit.
     */
    public static class LiveEntity {
        private long stime;
        private long etime;
        /**
         * Taken from the data, not from the device clock; both checks below treat it as the
         * current time.
         */
        private long nowtime;
        private long openEnterTime;
        private String name;

        @SerializedName("jumpUrl")
        private String schemeLink;
        /**
         * Carries no SerializedName; setLiveShowed only ever sets it to true, so once marked it
         * stays marked for this object.
         */
        private boolean isLiveShowed;

        /**
         * Does not compare the two times, so a live whose start is still ahead returns true as
         * well.
         */
        public boolean hasLiveOn() {
            return stime > 0 && nowtime > 0;
        }

        public boolean isLiveShowed() {
            return isLiveShowed;
        }

        public void setLiveShowed() {
            this.isLiveShowed = true;
        }

        public long getStime() {
            return stime;
        }

        public void setStime(long stime) {
            this.stime = stime;
        }

        public long getEtime() {
            return etime;
        }

        public void setEtime(long etime) {
            this.etime = etime;
        }

        public long getNowtime() {
            return nowtime;
        }

        public void setNowtime(long nowtime) {
            this.nowtime = nowtime;
        }

        public long getOpenEnterTime() {
            return openEnterTime;
        }

        public void setOpenEnterTime(long openEnterTime) {
            this.openEnterTime = openEnterTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSchemeLink() {
            return schemeLink;
        }

        public void setSchemeLink(String schemeLink) {
            this.schemeLink = schemeLink;
        }

        /**
         * Example: stime 1000 and openEnterTime 300 give an entry point of 700, so nowtime 700
         * returns true and 699 returns false. A negative openEnterTime moves that point after
         * stime. etime plays no part.
         */
        public boolean isLiveOn() {
            try {
                if (stime > 0 && nowtime > 0 && nowtime >= stime - openEnterTime) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }


    }
}
