/*
 * Holds one student's live-room status: the RTC connection stage, whether camera and microphone
 * are muted, the current volume, and three energy values kept as strings. The manager in this
 * package creates and updates these objects, because the constructor and setters are
 * package-private. Outside code only reads them through the public getters. The round and total
 * energy setters compare values parsed with Util.safeParseInt and accept only a larger value, so
 * those two fields never go down through a setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

import androidx.annotation.IntDef;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StudentState {

    /**
     * The six stage codes run from 0 to 5; RTCStatus lists exactly these values for lint checks.
     */
    public static final int RTC_STATE_INIT = 0;
    public static final int RTC_STATE_JOIN_ROOM = 1;
    public static final int RTC_STATE_LOADING = 2;
    public static final int RTC_STATE_RENDERING = 3;
    public static final int RTC_STATE_OCCUR_ERROR = 4;
    public static final int RTC_STATE_OFFLINE = 5;

    /**
     * The key under which StudentStateManager stores this object; it is set once in the
     * constructor.
     */
    private long uid;

    // RTC 状态
    private int rtcState;
    // 是否已经主动关闭摄像头
    private boolean muteCamera;
    // 是否已经主动关闭麦克风
    private boolean muteMic;
    // 当前音量
    private int currentVolume;

    // ------------------ 能量值 ----------------------------
    // 本回合能量
    private String roundEnergy;
    // 总能量
    private String totalEnergy;
    // 最近一次能量增加值
    private String energyIncrement;
    // ------------------------------------------------------


    StudentState(long uid) {
        // A new student starts in RTC_STATE_INIT with all three energies at "0"; the mute flags
        // default to false and the volume to 0.
        this.uid = uid;
        this.rtcState = RTC_STATE_INIT;
        this.roundEnergy = "0";
        this.totalEnergy = "0";
        this.energyIncrement = "0";
    }

    public boolean isMuteMic() {
        return muteMic;
    }

    void setMuteMic(boolean muteMic) {
        this.muteMic = muteMic;
    }

    public boolean isMuteCamera() {
        return muteCamera;
    }

    void setMuteCamera(boolean muteCamera) {
        this.muteCamera = muteCamera;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }

    @RTCStatus
    public int getRtcState() {
        return rtcState;
    }

    void setRtcState(@RTCStatus int rtcState) {
        this.rtcState = rtcState;
    }

    public String getRoundEnergy() {
        return roundEnergy;
    }

    /**
     * 当回合设置能量时，只会在新值大于旧值的情况下才会设置
     * @param roundEnergy 值
     */
    boolean setRoundEnergy(String roundEnergy) {
        // Both sides are parsed, so a change is judged by number and not by text; for example, old
        // "3" and new "5" stores "5" and returns true, then "5" again returns false.
        int oldEnergy = Util.safeParseInt(this.roundEnergy);
        int newEnergy = Util.safeParseInt(roundEnergy);
        if (newEnergy > oldEnergy) {
            this.roundEnergy = roundEnergy;
            return true;
        }
        // An equal or smaller value leaves the field unchanged, so clearRoundEnergy is the only
        // way to lower it.
        return false;
    }

    /** 清除回合能量 */
    void clearRoundEnergy() {
        // After this reset, the next setRoundEnergy call succeeds for any value that parses above
        // 0.
        roundEnergy = "0";
    }

    public String getTotalEnergy() {
        return totalEnergy;
    }

    boolean setTotalEnergy(String totalEnergy) {
        // Same rule as the round energy: old "10" with new "8" returns false and keeps "10". There
        // is no reset for the total.
        int oldEnergy = Util.safeParseInt(this.totalEnergy);
        int newEnergy = Util.safeParseInt(totalEnergy);
        if (newEnergy > oldEnergy) {
            this.totalEnergy = totalEnergy;
            return true;
        }
        return false;
    }

    public String getEnergyIncrement() {
        return energyIncrement;
    }

    /**
     * The increment is stored without any comparison, so it always holds the last value given.
     */
    void setEnergyIncrement(String energyIncrement) {
        this.energyIncrement = energyIncrement;
    }


    /**
     * SOURCE retention means only lint enforces these values; setRtcState stores any int at
     * runtime.
     */
    @IntDef({RTC_STATE_INIT, RTC_STATE_JOIN_ROOM, RTC_STATE_LOADING, RTC_STATE_RENDERING, RTC_STATE_OCCUR_ERROR, RTC_STATE_OFFLINE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RTCStatus {}

}
