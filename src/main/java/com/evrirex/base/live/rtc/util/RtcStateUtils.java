/*
 * Translates between UserRTCStatus and integer state codes. The update methods turn incoming codes
 * into camera and mic flags. The query methods combine the joined state, the device flags and the
 * user's stream state into a boolean or a code.
 */
package com.evrirex.base.live.rtc.util;

import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.RtcStateChange;

public class RtcStateUtils {

    public static void updateStateByIrc(RtcStateChange ircData, UserRTCStatus userRTCStatus){
        if (ircData == null || ircData.data == null) {
            return;
        }
        // Type 1 updates only the camera and type 2 updates the mic. Any other type, or a null
        // payload, leaves the status unchanged.
        if (ircData.data.type == 1) {
            userRTCStatus.setHasCamera(ircData.data.enable == 1);
        } else if (ircData.data.type == 2) {
            userRTCStatus.setHasMic(ircData.data.enable == 1);
            if (ircData.data.videoEnable != null) {
                // videoEnable arrives as a string, so a non-numeric value makes Integer.parseInt
                // throw NumberFormatException out of this method.
                userRTCStatus.setHasCamera(Integer.parseInt(ircData.data.videoEnable) == 1);
            }
        }
    }

    public static boolean isVideoEnable(UserRTCStatus userRTCStatus) {
        if (!userRTCStatus.isJoined()) {
            return false;
        }
        if (!userRTCStatus.hasCamera()) {
            return false;
        }
        // A user state of 0 means the stream is off, even when the user is joined and has a
        // camera.
        return userRTCStatus.getUserVideoState() != 0;
    }

    public static boolean isAudioEnable(UserRTCStatus userRTCStatus) {
        if (!userRTCStatus.isJoined()) {
            return false;
        }
        if (!userRTCStatus.hasMic()) {
            return false;
        }
        return userRTCStatus.getUserAudioState() != 0;
    }


    public static void setUserVideoState(int videoState, UserRTCStatus userRTCStatus){
        // Codes 2 and 3 both clear the flag. Any other code leaves it as it was.
        if (videoState == 1) {
            userRTCStatus.setHasCamera(true);
        } else if (videoState == 2) {
            userRTCStatus.setHasCamera(false);
        } else if (videoState == 3) {
            userRTCStatus.setHasCamera(false);
        }
    }

    public static void setUserAudioState(int audioState, UserRTCStatus userRTCStatus){
        if (audioState == 1) {
            userRTCStatus.setHasMic(true);
        } else if (audioState == 2) {
            userRTCStatus.setHasMic(false);
        } else if (audioState == 3) {
            userRTCStatus.setHasMic(false);
        }
    }

    public static int getRtcVideoState(UserRTCStatus userRTCStatus){
        // The checks run in priority order: not joined gives 4, no camera gives 2, user state 0
        // gives 3, and anything else gives 1. For example, a user who is joined and has a camera
        // but has state 0 gets 3.
        int rtcVideoState;
        if (!userRTCStatus.isJoined()) {
            rtcVideoState = 4;
        } else if (!userRTCStatus.hasCamera()) {
            rtcVideoState = 2;
        } else if (userRTCStatus.getUserVideoState() == 0) {
            rtcVideoState = 3;
        } else {
            rtcVideoState = 1;
        }
        return rtcVideoState;
    }

    public static int getRtcAudioState(UserRTCStatus userRTCStatus){
        int rtcAudioState;
        // The audio code follows the same ladder, with the mic flag in place of the camera.
        if (!userRTCStatus.isJoined()) {
            rtcAudioState = 4;
        } else if (!userRTCStatus.hasMic()) {
            rtcAudioState = 2;
        } else if (userRTCStatus.getUserAudioState() == 0) {
            rtcAudioState = 3;
        } else {
            rtcAudioState = 1;
        }
        return rtcAudioState;
    }
}
