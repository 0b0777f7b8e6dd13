/*
 * Strategy contract used by GroupData: setGroupData keeps a server response for a live session,
 * and getGroupData turns kept data back into groups, given existing groups and an after flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.groupdata;

import android.content.Context;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public interface GroupDataPolicy {

    GroupHonorGroups3v3 getGroupData(LiveGetInfo liveGetInfo, Context con, GroupHonorGroups3v3 groupStudents, boolean after);

    void setGroupData(LiveGetInfo getInfo, ResponseEntity responseEntity);
}
