/*
 * Lets callers obtain an IVideoChatView without naming a concrete pager; VideoChatViewFactory is
 * the implementation shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.factory;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.IVideoChatView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.VideoChatEvent;

public interface IVideoChatViewFactory {
    /**
     * Everything the view needs arrives here; the shown implementation builds a new pager on every
     * call.
     */
    public IVideoChatView gnerateVideoChatView(Activity activity, LiveGetInfo getInfo, LiveViewAction liveViewAction, VideoChatEvent videoChatEvent);
}
