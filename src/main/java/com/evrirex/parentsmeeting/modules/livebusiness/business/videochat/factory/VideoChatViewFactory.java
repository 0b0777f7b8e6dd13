/*
 * Supplies AgoraVideoChatPager as the IVideoChatView implementation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.factory;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.IVideoChatView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.pager.AgoraVideoChatPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.VideoChatEvent;

public class VideoChatViewFactory implements IVideoChatViewFactory {

    @Override
    public IVideoChatView gnerateVideoChatView(Activity activity, LiveGetInfo getInfo, LiveViewAction liveViewAction, VideoChatEvent videoChatEvent) {
        // A new pager per call with no caching; the pager constructor takes liveViewAction and
        // videoChatEvent before getInfo, so keep that order if the arguments change.
        return new AgoraVideoChatPager(activity, liveViewAction, videoChatEvent, getInfo);
    }

}
