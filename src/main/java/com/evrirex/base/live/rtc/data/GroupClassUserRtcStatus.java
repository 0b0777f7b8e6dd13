/*
 * Extends the inherited per-user RTC status with a reward-student record and a mic-link state
 * code, giving both raw and boolean views of that code.
 */
package com.evrirex.base.live.rtc.data;

import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;

public class GroupClassUserRtcStatus extends UserRTCStatus {

    GroupHonorStudent groupHonorStudent; //直播奖励的学生

    private int linkMic = 0; //连麦

    public GroupHonorStudent getGroupHonorStudent() {
        return groupHonorStudent;
    }

    public void setGroupHonorStudent(GroupHonorStudent groupHonorStudent) {
        this.groupHonorStudent = groupHonorStudent;
    }

    public int getLinkMic() {
        return linkMic;
    }

    /**
     * Only the code 2 counts as linked; the default 0 and any other value give false.
     */
    public boolean isLinkMic() {
        return linkMic == 2;
    }

    public void setLinkMic(int linkMic) {
        this.linkMic = linkMic;
    }

    /**
     * Reads the inherited teacherMuteVideo field and returns true when it holds 0.
     */
    public boolean isTeacherMuteVideo() {
       return teacherMuteVideo == 0;
    }

    public boolean isTeacherMuteAudio() {
        return teacherMuteAudio == 0;
    }
}
