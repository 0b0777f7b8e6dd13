/*
 * Audit driver bound to its own live configuration path. It inherits all behaviour from
 * AuditStudentDriver and adds nothing to construction or destruction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;

/**
 * 优网直播审核驱动
 */
@PatternPath(paths = "live/优网直播配置.json")
public class AuditStudentYWDriver extends AuditStudentDriver {


    public AuditStudentYWDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
