/*
 * Delegates reading and storing of group honor data to a swappable GroupDataPolicy, so callers
 * keep one GroupData while the policy decides where the data lives and how it is read back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.groupdata;

import android.content.Context;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class GroupData {

    /**
     * Null until setGroupDataPolicy is called; both getGroupData and setGroupData dereference it,
     * so the policy must be set first or they throw NullPointerException.
     */
    private GroupDataPolicy groupDataPolicy;

    public void setGroupDataPolicy(GroupDataPolicy groupDataPolicy) {
        this.groupDataPolicy = groupDataPolicy;
    }

    public GroupHonorGroups3v3 getGroupData(LiveGetInfo liveGetInfo, Context con,
                                            GroupHonorGroups3v3 groupStudents, boolean after) {
        return groupDataPolicy.getGroupData(liveGetInfo, con, groupStudents, after);
    }

    public void setGroupData(LiveGetInfo getInfo, ResponseEntity responseEntity) {
        groupDataPolicy.setGroupData(getInfo, responseEntity);
    }
}
