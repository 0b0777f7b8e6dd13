/*
 * Big-live variant of the video-call business logic. It adds no behavior of its own and passes its
 * driver, view, storage, helper, debug logger and event logger unchanged to VideoCallBllBase.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;

public class VideoCallBllBigLive extends VideoCallBllBase {

    public VideoCallBllBigLive(VideoCallDriver driver,
                               BaseVideoCallView view,
                               DataStorage storage,
                               VideoCallHelper helper,
                               DLLoggerToDebug debug,
                               VideoCallLog videoMicLog) {
        // Nothing else runs here, so construction order and checks are entirely those of
        // VideoCallBllBase.
        super(driver, view, storage, helper, debug, videoMicLog);
    }
}
