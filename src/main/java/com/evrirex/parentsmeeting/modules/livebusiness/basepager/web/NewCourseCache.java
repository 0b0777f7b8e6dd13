/*
 * Course-cache subclass for this live room. It passes plan, interaction and time on to the
 * livevideo cache and adapts this package's OnHttpCode callback to that cache's callback type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basepager.web;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 新直播间的课件缓存，同 livevideo 的 NewCourseCache，讲次是直播间的场次
 */
public class NewCourseCache extends com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache {

    public NewCourseCache(Context mContext, ILiveRoomProvider liveRoomProvider, String planId, String interactId, long sTime) {
        super(mContext, planId, interactId, sTime);
    }

    public void setOnHttpCode(final OnHttpCode onHttpCode) {
        // The method reference wraps the callback; a null callback is passed as null, not wrapped.
        super.setOnHttpCode(onHttpCode == null ? null : onHttpCode::onHttpCode);
    }
}
