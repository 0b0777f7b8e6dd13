/*
 * Mutable record of a hand-up state: a uid, a teacherId and an isHandUp flag, each set by its own
 * setter and defaulting to zero or false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 推流用
 */
public class SendHandUpIRCEvent {
    private long uid;
    private long teacherId;
    private boolean isHandUp;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public boolean isHandUp() {
        return isHandUp;
    }

    public void setHandUp(boolean handUp) {
        isHandUp = handUp;
    }

    @Override
    public String toString() {
        // Builds JSON-like text, e.g. {uid:12, teacherId:7, isHandUp:true}; nothing is quoted or
        // escaped.
        return "{uid:" + uid + ", teacherId:" + teacherId + ", isHandUp:" + isHandUp + "}";
    }
}
