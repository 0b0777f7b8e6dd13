/*
 * Holds the tokens, user ids and room ids for a teacher and a tutor, plus the tutorIsRtc flag, and
 * lets them be written to and rebuilt from an Android Parcel. writeToParcel writes the seven
 * strings and then the flag, and the Parcel constructor reads them back in exactly that order. The
 * two must stay in step: a field added to one but not the other shifts every later read. Getters
 * and setters only store and return values.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RtcConfigEngity implements Parcelable {
    private String token;
    private String teacherVideoUid;
    private String teacherAudioUid;
    private String teacherRoomId;
    private String tutorToken;
    private String tutorUid;
    private String tutorRoomId;
    private boolean tutorIsRtc;

    public RtcConfigEngity() {
    }

    /**
     * Called by CREATOR; each read must match the position of the corresponding write in
     * writeToParcel.
     */
    protected RtcConfigEngity(Parcel in) {
        token = in.readString();
        teacherVideoUid = in.readString();
        teacherAudioUid = in.readString();
        teacherRoomId = in.readString();
        tutorToken = in.readString();
        tutorUid = in.readString();
        tutorRoomId = in.readString();
        // Any nonzero byte gives true; writeToParcel writes 1 for true and 0 for false.
        tutorIsRtc = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<RtcConfigEngity> CREATOR = new Creator<RtcConfigEngity>() {
        @Override
        public RtcConfigEngity createFromParcel(Parcel in) {
            return new RtcConfigEngity(in);
        }

        @Override
        public RtcConfigEngity[] newArray(int size) {
            return new RtcConfigEngity[size];
        }
    };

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

    public String getTutorToken() {
        return tutorToken;
    }

    public void setTutorToken(String tutorToken) {
        this.tutorToken = tutorToken;
    }

    public String getTutorUid() {
        return tutorUid;
    }

    public void setTutorUid(String tutorUid) {
        this.tutorUid = tutorUid;
    }

    public boolean getTutorIsRtc() {
        return tutorIsRtc;
    }

    public void setTutorIsRtc(boolean tutorIsRtc) {
        this.tutorIsRtc = tutorIsRtc;
    }

    public String getTeacherRoomId() {
        return teacherRoomId;
    }

    public void setTeacherRoomId(String teacherRoomId) {
        this.teacherRoomId = teacherRoomId;
    }

    public String getTutorRoomId() {
        return tutorRoomId;
    }

    public void setTutorRoomId(String tutorRoomId) {
        this.tutorRoomId = tutorRoomId;
    }

    @Override
    public int describeContents() {
        // Zero means the written parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(teacherVideoUid);
        dest.writeString(teacherAudioUid);
        dest.writeString(teacherRoomId);
        dest.writeString(tutorToken);
        dest.writeString(tutorUid);
        dest.writeString(tutorRoomId);
        // Written last, so the constructor must read it after all seven strings.
        dest.writeByte((byte) (tutorIsRtc ? 1 : 0));
    }
}
