/*
 * Starts VideoPreCacheService with an add intent for a file on the test server, then polls the
 * video plugin's shared cache until bytes for that URL appear. It finishes with a delete intent
 * and destroys the service.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player.FastPlayerConfig;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.ServerRule;

/**
 * The room's video pre-cache service (started by the download block of a courseware lesson): an
 * added url is downloaded into the video plugin's cache, where the plugin's player reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPreCacheServiceTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void addedVideoIsDownloadedIntoThePluginCache() throws InterruptedException {
        // The URL is served by the class's test server.
        String url = server.server().url() + "/live/res/livevideo.zip";
        ServiceController<VideoPreCacheService> service = Robolectric.buildService(VideoPreCacheService.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPreCacheService.class).putExtra("action", "add").putExtra("url", url));
        // create() followed by startCommand delivers the add intent as start id 1.
        service.create().startCommand(0, 1);
        // The key is built the same way as ExoPlayer's default cache key, so the lookup matches
        // what the download wrote for this URL.
        String key = CacheKeyFactory.DEFAULT.buildCacheKey(new DataSpec(Uri.parse(url)));
        // The loop never idles the main looper, so it relies on the download making progress on
        // its own; it gives up after 30 seconds of real time.
        long end = System.currentTimeMillis() + 30000;
        while (FastPlayerConfig.getCache().getCachedBytes(key, 0, C.LENGTH_UNSET) <= 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // getCachedBytes returns the length of the cached run that starts at offset 0, so any
        // positive value means the start of the file is cached.
        assertTrue(FastPlayerConfig.getCache().getCachedBytes(key, 0, C.LENGTH_UNSET) > 0);
        // The same controller receives a delete intent for the URL as start id 2, before the
        // service is destroyed.
        service.withIntent(new Intent().putExtra("action", "delete").putExtra("url", url)).startCommand(0, 2);
        service.destroy();
    }
}
