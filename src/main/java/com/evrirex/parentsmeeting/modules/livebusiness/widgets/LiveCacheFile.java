package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;

import com.evrirex.base.live.rtc.core.room.RtcRoom;

import java.io.File;

/**
 * 直播业务的缓存目录（按名字分），与 RtcRoom 的同一规则
 */
public class LiveCacheFile {

    public static File getCacheDir(Context context, String name) {
        return RtcRoom.getCacheDir(context, name);
    }

    public static File geCacheFile(Context context, String name) {
        return RtcRoom.getCacheDir(context, name);
    }
}
