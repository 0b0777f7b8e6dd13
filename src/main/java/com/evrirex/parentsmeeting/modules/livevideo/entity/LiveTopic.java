/*
 * Holds the room mode and two separate RoomStatusEntity objects, one for the main room and one for
 * the coach room. Both are created with the topic, so their getters never return null, and callers
 * change a status through the returned object.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * 直播间话题：主讲和辅导房间的状态，及当前模式
 */
public class LiveTopic {
    /** 模式 in-class 主讲 / in-training 辅导 */
    private String mode = "in-class";
    private RoomStatusEntity mainRoomstatus = new RoomStatusEntity();
    private RoomStatusEntity coachRoomstatus = new RoomStatusEntity();

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public RoomStatusEntity getMainRoomstatus() {
        return mainRoomstatus;
    }

    public RoomStatusEntity getCoachRoomstatus() {
        return coachRoomstatus;
    }

    public static class RoomStatusEntity {
        private boolean classbegin;
        /**
         * A fresh status has chat open and class not begun, since openchat starts true and
         * classbegin false.
         */
        private boolean openchat = true;

        public boolean isClassbegin() {
            return classbegin;
        }

        public void setClassbegin(boolean classbegin) {
            this.classbegin = classbegin;
        }

        public boolean isOpenchat() {
            return openchat;
        }

        public void setOpenchat(boolean openchat) {
            this.openchat = openchat;
        }
    }
}
