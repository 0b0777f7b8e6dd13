/*
 * Persists one flag per lesson in user-scoped shared data, saying whether that lesson plays video
 * from the pre-cache, and separately carries an immutable pair of playback choices built by the
 * caller. The three static methods share one key scheme: the fixed prefix followed by the lesson
 * id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin;

import android.content.Context;

import com.evrirex.common.sharedata.ShareDataManager;

/**
 * 视频插件的设置：这节课是否用预加载的视频（进教室时按配置存下，出教室时清掉）
 */
public class VideoPluginConfig {
    /**
     * The lesson id is appended to this prefix, so each lesson has its own key; a null liveId is
     * concatenated as the text "null".
     */
    private static final String USE_VIDEO_PRE_CACHE = "video_plugin_use_pre_cache_";

    /** 边下边播（用预加载的视频缓存） */
    private final boolean usePreCache;
    /** 用 TextureView 而不是 SurfaceView 显示视频 */
    private final boolean useTextureView;

    public VideoPluginConfig(boolean usePreCache, boolean useTextureView) {
        this.usePreCache = usePreCache;
        this.useTextureView = useTextureView;
    }

    public boolean isUsePreCache() {
        return usePreCache;
    }

    public boolean isUseTextureView() {
        return useTextureView;
    }

    public static void saveUseVideoPreCacheFlag(Context context, String liveId, boolean useVideoPreCache) {
        ShareDataManager.getInstance().put(USE_VIDEO_PRE_CACHE + liveId, useVideoPreCache, ShareDataManager.SHAREDATA_USER);
    }

    /**
     * Clearing writes false instead of removing the key, so a read afterwards gives the same
     * answer as a lesson that was never saved.
     */
    public static void clearUseVideoPreCacheFlag(Context context, String liveId) {
        ShareDataManager.getInstance().put(USE_VIDEO_PRE_CACHE + liveId, false, ShareDataManager.SHAREDATA_USER);
    }

    /**
     * A lesson whose flag was never written reads as false.
     */
    public static boolean getUseVideoPreCacheFlag(Context context, String liveId) {
        return ShareDataManager.getInstance().getBoolean(USE_VIDEO_PRE_CACHE + liveId, false, ShareDataManager.SHAREDATA_USER);
    }
}
