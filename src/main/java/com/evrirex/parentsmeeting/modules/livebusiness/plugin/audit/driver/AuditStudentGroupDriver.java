/*
 * Audit driver for the 1v6 and 3v3 group-class configurations. It sets the shared AuditHelper
 * group flag while alive, so status messages are suppressed in class mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;

@PatternPath(paths = {"live/1v6小组课配置.json", "live/3v3小组课配置.json"})
public class AuditStudentGroupDriver extends AuditStudentDriver {

    public AuditStudentGroupDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        AuditHelper.getInstance(liveRoomProvider.getDataStorage()).setIsGroup(true);
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before the parent teardown runs, so later helper users no longer see
        // a group room.
        AuditHelper.getInstance(mLiveRoomProvider.getDataStorage()).setIsGroup(false);
        super.onDestroy();
    }

    @Override
    public boolean isGroupClass() {
        return true;
    }
}
