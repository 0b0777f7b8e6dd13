/*
 * Preloads one media URL into the player cache with ExoPlayer's CacheWriter, running on a
 * PreCacheManager worker thread. run() first checks the cancel flag, then asks the cache how many
 * bytes it holds under the default cache key and skips the download when that count passes the
 * check. Otherwise it streams the resource through a CacheDataSource so the bytes are written into
 * the cache. cancel() may be called from another thread and also cancels the writer if one exists,
 * so cache() can stop early. isComplate is set only when the run succeeds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache.core;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player.FastPlayerConfig;

import java.io.IOException;

/**
 * describe：EXO下载任务
 **/
public class ExoPreloadTask extends PreloadTask {
    /**
     * Volatile so that cancel() on another thread sees the writer that run() assigns.
     */
    private volatile CacheWriter cacheWriter;

    public ExoPreloadTask(String path) {
        super(path);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Uses a local copy so the null check and the cancel call act on the same reference.
        CacheWriter writer = cacheWriter;
        if (writer != null) {
            writer.cancel();
        }
    }

    @Override
    public void run() {
        // A task cancelled while still waiting in the queue returns here without touching the
        // cache.
        if (cancelFlag.get()) {
            XesLog.dt("ExoPreloadTask", "cancel return:" + path);
            return;
        }
        XesLog.dt("ExoPreloadTask", "start:" + path);
        DataSpec dataSpec = new DataSpec(Uri.parse(path));
        // Counts the total bytes cached for this key from position 0 to the end of the resource.
        long alreadyCachedBytes = FastPlayerConfig.getCache().getCachedBytes(CacheKeyFactory.DEFAULT.buildCacheKey(dataSpec), 0, C.LENGTH_UNSET);
        boolean success = false;
        if (alreadyCachedBytes > 0 && alreadyCachedBytes >= dataSpec.length) {
            XesLog.dt("ExoPreloadTask", "alreadyCache:" + path);
            success = true;
        } else {
            try {
                // The CacheWriter reads through a CacheDataSource, which stores what it reads in
                // the cache; the nulls mean no caller-supplied buffer and no progress listener.
                cacheWriter = new CacheWriter(new CacheDataSource(FastPlayerConfig.getCache(),
                        FastPlayerConfig.getDataSourceFactory().createDataSource()), dataSpec, null, null);
                cacheWriter.cache();
                // cache() can return normally after a cancel, so the flag is checked again before
                // the run counts as a success.
                success = !cancelFlag.get();
                if (!success) {
                    XesLog.dt("ExoPreloadTask", "cancel interrupted:" + path);
                }
            } catch (IOException e) {
                // A cancel during the download ends it with an InterruptedIOException.
                XesLog.dt("ExoPreloadTask", "IOE:" + path);
            }
        }
        if (success) {
            XesLog.dt("ExoPreloadTask", "succeed:" + path);
        }
        XesLog.dt("ExoPreloadTask", "complate:" + path);
        // A cancelled or failed run leaves isComplate unchanged.
        if (success) {
            this.isComplate = true;
        }
    }
}
