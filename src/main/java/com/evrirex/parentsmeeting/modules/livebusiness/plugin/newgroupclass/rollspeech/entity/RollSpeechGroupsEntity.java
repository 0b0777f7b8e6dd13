/*
 * Holds one group's id and a list of per-student speech status records. Each record carries a
 * name, an id, camera, microphone and online status codes, and a sort value. The classes only
 * store values through getters and setters, and toString formats them for logging.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity;

import java.util.List;

/**
 * 滚动发言状态列表实体类
 *
 */

public class RollSpeechGroupsEntity {

    private long groupId;
    /**
     * Stays null until setList is called, and toString then prints "list=null".
     */
    private List<SpeechStatusBean> list;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public List<SpeechStatusBean> getList() {
        return list;
    }

    public void setList(List<SpeechStatusBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // The long group id is printed inside quotes, so an id of 5 appears as groupId='5'.
        return "RollSpeechGroupsEntity{" +
                "groupId='" + groupId + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * One student's entry in the group list; the status codes follow the values noted beside each
     * field.
     */
    public static class SpeechStatusBean {

        private String stuName;
        private int stuId;
        private int cameraStatus;//用户摄像头状态：1=打开，2=禁用
        private int micStatus;// 用户麦克风状态 ：1=打开，2=禁用
        private int onlineStatus;//用户在线状态1=在线，0=离线
        /**
         * Kept and exposed through its getter and setter, but toString does not print it.
         */
        private int sort;

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public int getCameraStatus() {
            return cameraStatus;
        }

        public void setCameraStatus(int cameraStatus) {
            this.cameraStatus = cameraStatus;
        }

        public int getMicStatus() {
            return micStatus;
        }

        public void setMicStatus(int micStatus) {
            this.micStatus = micStatus;
        }

        public int getOnlineStatus() {
            return onlineStatus;
        }

        public void setOnlineStatus(int onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        @Override
        public String toString() {
            // The output is labelled RollSpeechGroupsBean and lists five of the six fields.
            return "RollSpeechGroupsBean{" +
                    "stuName='" + stuName + '\'' +
                    ", stuId=" + stuId +
                    ", cameraStatus=" + cameraStatus +
                    ", micStatus=" + micStatus +
                    ", onlineStatus=" + onlineStatus +
                    '}';
        }
    }
}
