/*
 * Applies a teacher's mute list to every group member except the student themself, by setting the
 * teacher mute flags on each member's UserRTCStatus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;

import org.json.JSONArray;
import org.json.JSONException;

public class UserRTCStatusHelper {

    public static void disableUserByTeacher(Context context, GroupHonorGroups3v3 livePkGroupNewEntity, JSONArray users, boolean video) {
        // Any null argument makes the call a no-op.
        if (context == null || livePkGroupNewEntity == null || users == null) {
            return;
        }
        // Every other member is written on each call. Ids found in users get 1 for both video and
        // audio, and absent ids get 0, so the list replaces earlier mutes instead of adding to
        // them.
        for (long id : livePkGroupNewEntity.getAllIds()) {
            if (id != livePkGroupNewEntity.getSelfInfo().getStuId()) {
                boolean contains = false;
                for (int j = 0; j < users.length(); j++) {
                    try {
                        if (id == users.getInt(j)) {
                            contains = true;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                UserRTCStatus rtcStatus = RTCControler.getInstance(context).getUserRTCStatus(id);
                rtcStatus.setTeacherMuteVideo(contains ? 1 : 0);
                rtcStatus.setTeacherMuteAudio(contains ? 1 : 0);
            }
        }
    }
}
