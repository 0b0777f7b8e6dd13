/*
 * Sets the teacher mute flags for every group member except the local user. Members whose id
 * appears in muteStudentIds get video and audio teacher mute set to false; all others get true.
 * Any null argument makes the call a no-op.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.util;

import android.content.Context;

import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.BaseGroupClassBll;

import org.json.JSONArray;
import org.json.JSONException;

public class UserRTCStatusHelper {
    public static void disableUserByTeacher(Context context, BaseGroupClassBll baseGroupClassBll, GroupHonorGroups3v3 groups3v3, JSONArray muteStudentIds, boolean disable) {
        if (context == null || groups3v3 == null || muteStudentIds == null || baseGroupClassBll == null) {
            return;
        }
        for (long id : groups3v3.getAllIds()) {
            boolean isEnableByTeacher = false;
            // The local user is skipped, so its RTC status is never changed here.
            if (id != groups3v3.getSelfInfo().getStuId()) {
                for (int index = 0; index < muteStudentIds.length(); index++) {
                    try {
                        // Each entry is read as an int and compared with the long member id. An
                        // entry that cannot be read is logged and skipped, as if it were not in
                        // the list.
                        int stuId = Integer.valueOf(muteStudentIds.getInt(index));
                        if (id == stuId) {
                            isEnableByTeacher = true;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                UserRTCStatus userRtcStatus = baseGroupClassBll.getUserRtcStatus(id);
                // The flag is inverted before it is applied. A listed id, such as 42 in [42], ends
                // up with mute false, and an id missing from the list ends up with mute true.
                isEnableByTeacher = !isEnableByTeacher;
                userRtcStatus.setTeacherMuteVideo(isEnableByTeacher);
                userRtcStatus.setTeacherMuteAudio(isEnableByTeacher);
            }
        }
    }
}
