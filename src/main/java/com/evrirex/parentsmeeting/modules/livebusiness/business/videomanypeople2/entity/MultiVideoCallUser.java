/*
 * Holds one participant of a multi-person video call, built from a JSON object by parse or created
 * as a placeholder with a fixed sentinel uid. Equality and hashing cover every field, including
 * volume and the audio, video and RTC states. Two instances for the same uid therefore stop being
 * equal once any of these values changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;

import java.util.Objects;

import org.json.JSONObject;

public class MultiVideoCallUser {

    private String increment;
    private String roundEnergy;
    private String timestamp;
    private String totalEnergy;
    /**
     * Sentinel uid that marks an empty slot; isPlaceHolder compares against it.
     */
    public static final String PLACEHOLDER_UID = "-1000";

    public String uid;

    public String name;
    public String avatarUrl;
    // false 表示已下麦
    public boolean onMicState = true;

    /**
     * volume and the three state ints below are not filled by parse, so they start at 0 until
     * other code sets them.
     */
    public int volume;

    public int audioState;
    public int videoState;
    public int rtcState;

    private int scene;

    /**
     * Because every field takes part, changing any of them changes both equals and hashCode; an
     * instance must not be changed while it sits in a hash set or serves as a map key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MultiVideoCallUser that = (MultiVideoCallUser) o;
        return onMicState == that.onMicState &&
                volume == that.volume &&
                audioState == that.audioState &&
                videoState == that.videoState &&
                rtcState == that.rtcState &&
                scene == that.scene &&
                Objects.equals(uid, that.uid) &&
                Objects.equals(name, that.name) &&
                Objects.equals(avatarUrl, that.avatarUrl) &&
                Objects.equals(increment, that.increment) &&
                Objects.equals(roundEnergy, that.roundEnergy) &&
                Objects.equals(timestamp, that.timestamp) &&
                Objects.equals(totalEnergy, that.totalEnergy);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, name, avatarUrl, onMicState, volume, audioState, videoState, rtcState, increment, roundEnergy, scene, timestamp, totalEnergy);
    }

    public boolean isPlaceHolder() {
        return TextUtils.equals(uid, PLACEHOLDER_UID);
    }

    /**
     * Compares against the uid returned by Util.getMyUid(); if both are null, TextUtils.equals
     * gives true.
     */
    public boolean isMe() {
        return TextUtils.equals(uid, Util.getMyUid());
    }


    /**
     * Requires a non-null object. Missing keys become empty strings or 0 through the opt getters,
     * uid is read from the "id" key, and onMicState keeps its default true.
     */
    public static MultiVideoCallUser parse(JSONObject object) {
        MultiVideoCallUser user = new MultiVideoCallUser();
        user.uid = object.optString("id");
        user.name = object.optString("name");
        user.avatarUrl = object.optString("avatar");
        user.increment =object.optString("increment");
        user.roundEnergy =object.optString("roundEnergy");
        user.scene =object.optInt("scene");
        user.timestamp =object.optString("timestamp");
        user.totalEnergy =object.optString("totalEnergy");
        return user;
    }

    /**
     * Only uid is set; name and avatarUrl stay null.
     */
    public static MultiVideoCallUser createPlaceHolder() {
        MultiVideoCallUser placeholder = new MultiVideoCallUser();
        placeholder.uid = PLACEHOLDER_UID;
        return placeholder;
    }

    @Override
    public String toString() {
        return "MultiVideoCallUser{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", onMicState=" + onMicState +
                ", volume=" + volume +
                ", audioState=" + audioState +
                ", videoState=" + videoState +
                ", rtcState=" + rtcState +
                ", increment='" + increment + '\'' +
                ", roundEnergy='" + roundEnergy + '\'' +
                ", scene=" + scene +
                ", timestamp='" + timestamp + '\'' +
                ", totalEnergy='" + totalEnergy + '\'' +
                '}';
    }
}
