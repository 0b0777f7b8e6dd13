package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache.core;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player.FastPlayerConfig;

import java.io.IOException;

/**
 * describe：EXO下载任务
 **/
public class ExoPreloadTask extends PreloadTask {
    public ExoPreloadTask(String path) {
        super(path);
    }

    @Override
    public void run() {
        // A task cancelled while still queued ends here without opening a data source.
        if (cancelFlag.get()) {
            XesLog.dt("ExoPreloadTask", "cancel return:" + path);
            return;
        }
        XesLog.dt("ExoPreloadTask", "start:" + path);
        DataSpec dataSpec = new DataSpec(Uri.parse(path));
        CacheUtil.CachingCounters cachingCounters = new CacheUtil.CachingCounters();
        CacheUtil.getCached(dataSpec, FastPlayerConfig.getCache(), cachingCounters);
        boolean success = false;
        // The spec has no length set (C.LENGTH_UNSET, -1), so any cached byte counts as fully
        // cached; zero cached bytes means a download.
        if (cachingCounters.alreadyCachedBytes > 0 && cachingCounters.alreadyCachedBytes >= dataSpec.length) {
            XesLog.dt("ExoPreloadTask", "alreadyCache:" + path);
            success = true;
        } else {
            try {
                CacheUtil.cache(dataSpec, FastPlayerConfig.getCache(),
                        FastPlayerConfig.getDataSourceFactory().createDataSource(),
                        null, cancelFlag);
                // A cancel that lands as the download returns still counts as failure.
                success = !cancelFlag.get();
                if (!success) {
                    XesLog.dt("ExoPreloadTask", "cancel interrupted:" + path);
                }
            } catch (IOException e) {
                XesLog.dt("ExoPreloadTask", "IOE:" + path);
            } catch (InterruptedException e) {
                // Re-sets the interrupt status the exception cleared, for the pool thread.
                Thread.currentThread().interrupt();
                XesLog.dt("ExoPreloadTask", "ITPE:" + path);
            }
        }
        if (success) {
            XesLog.dt("ExoPreloadTask", "succeed:" + path);
        }
        XesLog.dt("ExoPreloadTask", "complate:" + path);
        if (success) {
            // Left false after failure or cancellation.
            this.isComplate = true;
        }
    }
}
