package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for CacheUtil of ExoPlayer 2.9-2.11 (gone from the served 2.14.2): how much of a
 * DataSpec the cache holds, and caching it, handed on to Cache.getCachedBytes and CacheWriter.
 */
public final class CacheUtil {
    private CacheUtil() {
    }

    public interface ProgressListener {
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }

    public static class CachingCounters {
        public volatile long alreadyCachedBytes;
        public volatile long newlyCachedBytes;
        public volatile long contentLength = C.LENGTH_UNSET;

        public long totalCachedBytes() {
            return alreadyCachedBytes + newlyCachedBytes;
        }
    }

    public static void getCached(DataSpec dataSpec, Cache cache, CachingCounters counters) {
        String key = CacheKeyFactory.DEFAULT.buildCacheKey(dataSpec);
        long length = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length
                : ContentMetadata.getContentLength(cache.getContentMetadata(key));
        counters.contentLength = length;
        counters.alreadyCachedBytes = cache.getCachedBytes(key, dataSpec.position,
                length == C.LENGTH_UNSET ? Long.MAX_VALUE : length);
        counters.newlyCachedBytes = 0;
    }

    /**
     * Reads the DataSpec through the cache, filling it; InterruptedException when isCanceled is
     * set before or after the download.
     */
    public static void cache(DataSpec dataSpec, Cache cache, DataSource upstream, final ProgressListener listener,
                             AtomicBoolean isCanceled) throws IOException, InterruptedException {
        if (isCanceled != null && isCanceled.get()) {
            throw new InterruptedException();
        }
        CacheDataSource dataSource = new CacheDataSource(cache, upstream);
        CacheWriter writer = new CacheWriter(dataSource, dataSpec, null, listener == null ? null
                : new CacheWriter.ProgressListener() {
                    @Override
                    public void onProgress(long requestLength, long bytesCached, long newBytesCached) {
                        listener.onProgress(requestLength, bytesCached, newBytesCached);
                    }
                });
        // The 2.9–2.11 CacheUtil checks isCanceled and thread interrupts between reads and stops
        // mid-download, while here the whole range is written before the flag is checked again.
        writer.cache();
        if (isCanceled != null && isCanceled.get()) {
            throw new InterruptedException();
        }
    }
}
