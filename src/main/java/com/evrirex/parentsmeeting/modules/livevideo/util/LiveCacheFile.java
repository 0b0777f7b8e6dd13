/*
 * Both methods return RtcRoom.getCacheDir(context, name) unchanged, so for the same name they give
 * the same directory.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.content.Context;

import com.evrirex.base.live.rtc.core.room.RtcRoom;

import java.io.File;

/**
 * 直播的缓存目录（外存的缓存目录下按名字分，取不到时用内部缓存目录），与 RtcRoom 的同一规则
 */
public class LiveCacheFile {

    public static File getCacheDir(Context context, String name) {
        return RtcRoom.getCacheDir(context, name);
    }

    /**
     * 取缓存目录
     */
    public static File geCacheFile(Context context, String name) {
        return RtcRoom.getCacheDir(context, name);
    }
}
