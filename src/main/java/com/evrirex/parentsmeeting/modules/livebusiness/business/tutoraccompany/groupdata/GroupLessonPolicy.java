/*
 * Caches group honor responses in ShareDataManager under a key made of a fixed prefix plus the
 * live session id, then later parses that cache back into GroupHonorGroups3v3 through
 * MainClassParser. setGroupData writes the key that getGroupData reads, so a read only finds data
 * for a session id that was stored before.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.groupdata;

import android.content.Context;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassParser;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class GroupLessonPolicy implements GroupDataPolicy {

    @Override
    public GroupHonorGroups3v3 getGroupData(LiveGetInfo liveGetInfo, Context con, GroupHonorGroups3v3 groupStudents, boolean after) {
        // A missing entry yields the empty-string default, which goes to the parser as is; the
        // third argument 1 is the same one setGroupData passes to put, so reads and writes use
        // matching arguments.
        String data = ShareDataManager.getInstance().getString(ShareDataConfig.GROUP3V3_GROUP_HONOUR_CACHE + liveGetInfo.getId(),
                "", 1);
        try {
            MainClassParser mainClassParser = new MainClassParser(con);
            // If parsing throws, this reassignment never happens, so the caller's groupStudents is
            // returned unchanged.
            groupStudents = mainClassParser.parseHonorGroups(data, liveGetInfo, groupStudents, after);
        } catch (Exception e) {
            // unreadable cache: keep the groups passed in
        }
        return groupStudents;
    }

    @Override
    public void setGroupData(LiveGetInfo getInfo, ResponseEntity responseEntity) {
        // Stores the whole JSON object of the response as one string, overwriting any earlier
        // entry for the same session id.
        ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_GROUP_HONOUR_CACHE + getInfo.getId(), "" +
                        responseEntity.getJsonObject().toString(),
                1);
    }
}
