/*
 * Carries an RTC room's settings from a response: one token with the teacher's video uid, audio
 * uid and room id, plus a separate token and room id for the tutor. Each field has a plain getter
 * and setter, and no method reads another field.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * RTC 房间配置：令牌与老师的音视频 uid、房间号
 */
public class RtcConfig {
    /**
     * Token for the teacher's room; the tutor room has its own token in tutorToken.
     */
    private String token;
    /**
     * Video and audio get separate uids, so a consumer can pick each stream by its own id.
     */
    private String teacherVideoUid;
    private String teacherAudioUid;
    private String teacherRoomId;
    private String tutorToken;
    private String tutorRoomId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTeacherVideoUid() {
        return teacherVideoUid;
    }

    public void setTeacherVideoUid(String teacherVideoUid) {
        this.teacherVideoUid = teacherVideoUid;
    }

    public String getTeacherAudioUid() {
        return teacherAudioUid;
    }

    public void setTeacherAudioUid(String teacherAudioUid) {
        this.teacherAudioUid = teacherAudioUid;
    }

    public String getTeacherRoomId() {
        return teacherRoomId;
    }

    public void setTeacherRoomId(String teacherRoomId) {
        this.teacherRoomId = teacherRoomId;
    }

    public String getTutorToken() {
        return tutorToken;
    }

    public void setTutorToken(String tutorToken) {
        this.tutorToken = tutorToken;
    }

    public String getTutorRoomId() {
        return tutorRoomId;
    }

    public void setTutorRoomId(String tutorRoomId) {
        this.tutorRoomId = tutorRoomId;
    }
}
