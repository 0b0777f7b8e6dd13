/*
 * Lazily builds one shared SimpleCache in the app's external files folder "oratorvideocache",
 * which evicts least recently used data beyond 1024*1024*512 = 536,870,912 bytes (512 MiB); every
 * later call returns that same instance.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.exo;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.evrirex.lib.framework.are.ContextManager;

public class ExoCache {
    private static SimpleCache cache;

    public static SimpleCache getCache()
    {
        final int MAX_CACHE=1024*1024*512;
        if(cache==null){
            Context context = ContextManager.getContext();
            cache=new SimpleCache(context.
                    getExternalFilesDir("oratorvideocache"),
                    new LeastRecentlyUsedCacheEvictor(MAX_CACHE));
        }
        return cache;
    }
}
