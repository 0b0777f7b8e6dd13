/*
 * Converts numeric RTC state codes to and from a user's UserRTCStatus. The setters look up the
 * status for an id through RTCControler and update its camera or mic flag. The getters fold the
 * joined, device and stream fields back into a code from 1 to 4.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;

public class RtcStateUtils {

    public static void setUserVideoState(Context context, long id, int state) {
        UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(context, id);
        // Code 1 sets the camera flag, and codes 2 and 3 both clear it; any other code changes
        // nothing.
        if (state == 1) {
            userRTCStatus.setHasCamera(true);
        } else if (state == 2) {
            userRTCStatus.setHasCamera(false);
        } else if (state == 3) {
            userRTCStatus.setHasCamera(false);
        }
    }

    public static void setUserAudioState(Context context, long id, int state) {
        UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(context, id);
        if (state == 1) {
            userRTCStatus.setHasMic(true);
        } else if (state == 2) {
            userRTCStatus.setHasMic(false);
        } else if (state == 3) {
            userRTCStatus.setHasMic(false);
        }
    }

    /**
     * Same as setUserAudioState, except that code 3 keeps the mic flag and zeroes the audio state.
     * getRtcAudioState then reports that as 3 for a joined user with a mic.
     */
    public static void setUserAudioStateForTutorAccompany(Context context, long id, int state) {
        UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(context, id);
        if (state == 1) {
            userRTCStatus.setHasMic(true);
        } else if (state == 2) {
            userRTCStatus.setHasMic(false);
        } else if (state == 3) {
            userRTCStatus.setUserAudioState(0);
        }
    }

    /**
     * Checks run in order, so not joined (4) wins over no camera (2), which wins over a zero video
     * state (3). Only a joined user with a camera and a nonzero state gets 1.
     */
    public static int getRtcVideoState(UserRTCStatus userRTCStatus) {
        if (!userRTCStatus.isJoined()) {
            return 4;
        }
        if (!userRTCStatus.hasCamera()) {
            return 2;
        }
        if (userRTCStatus.getUserVideoState() == 0) {
            return 3;
        }
        return 1;
    }

    /**
     * Same precedence as getRtcVideoState, using the mic flag and the audio state instead.
     */
    public static int getRtcAudioState(UserRTCStatus userRTCStatus) {
        if (!userRTCStatus.isJoined()) {
            return 4;
        }
        if (!userRTCStatus.hasMic()) {
            return 2;
        }
        if (userRTCStatus.getUserAudioState() == 0) {
            return 3;
        }
        return 1;
    }
}
