/*
 * Holds one process-wide disk cache and data-source factory that playback and preloading must
 * share, so bytes preloaded for a URL can be read back when it plays. The cache lives in a
 * "video_plugin_cache" folder under the app cache dir. Once it passes 512 MB, least recently used
 * entries are evicted. init must run before either getter is used.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/**
 * 视频插件播放和预加载共用的视频缓存（应用缓存目录下，最近最少用的先删）和取数据的方式；先 init
 */
public class FastPlayerConfig {
    /** 缓存最多 512M */
    private static final long MAX_CACHE_BYTES = 512L * 1024 * 1024;
    /**
     * The application context is used instead of the caller's, so an Activity is not held by these
     * statics.
     */
    private static Cache cache;
    private static DataSource.Factory dataSourceFactory;

    public static synchronized void init(Context context) {
        // Only the first call builds anything; later calls return at once. synchronized keeps two
        // first callers from each opening a cache on the same folder.
        if (cache == null) {
            Context app = context.getApplicationContext();
            cache = new SimpleCache(new File(app.getCacheDir(), "video_plugin_cache"),
                    new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES), new ExoDatabaseProvider(app));
            dataSourceFactory = new DefaultDataSourceFactory(app, Util.getUserAgent(app, "videoplugin"));
        }
    }

    /**
     * Returns null until init has run.
     */
    public static Cache getCache() {
        return cache;
    }

    public static DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }
}
