/*
 * A NewCourseCache always built with a last constructor argument of 0, from the context, room
 * provider, plan id and comma-free page id string the caller passes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.NewCourseCache;

/**
 * 小组课件的缓存：一次互动的课件页（pageIds）按讲次从课件缓存里读
 */
public class GroupCourseCache extends NewCourseCache {

    public GroupCourseCache(Context context, ILiveRoomProvider liveRoomProvider, String planId, String pageIds, boolean isGroup) {
        super(context, liveRoomProvider, planId, pageIds, 0);
    }
}
