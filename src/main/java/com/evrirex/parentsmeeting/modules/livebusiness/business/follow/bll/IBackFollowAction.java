/*
 * Extends the follow callbacks with a hook for size changes of the playback video.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

public interface IBackFollowAction extends IFollowAction {

    void onVideoSizeChange(LiveVideoPoint liveVideoPoint);

}
