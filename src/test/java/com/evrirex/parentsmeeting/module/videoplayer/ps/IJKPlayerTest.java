/*
 * Starts an IJKPlayer with a listener that collects each MediaErrorInfo passed to onOpenFailed,
 * then plays a file. It then polls for up to 30 seconds, sleeping and idling the main looper in
 * turns, until a failure arrives. initPlayer must succeed before playFile. destroyPlayer runs only
 * after the asserts pass.
 */
package com.evrirex.parentsmeeting.module.videoplayer.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * IJKPlayer over the psplayer stand-in, which has no decoder: a played file is reported to the
 * page's IJKPlayListener as a failed open with the player's error.
 */
@RunWith(RobolectricTestRunner.class)
public class IJKPlayerTest {

    @Test
    public void aFileThePlayerCannotDecodeEndsInOpenFailed() throws Exception {
        final List<MediaErrorInfo> failures = new ArrayList<>();
        IJKPlayer player = new IJKPlayer();
        assertTrue(player.initPlayer(new IJKPlayListener() {
            @Override
            public void onOpenFailed(MediaErrorInfo errorInfo) {
                failures.add(errorInfo);
            }
        }));
        player.playFile("http://video.example/lesson.mp4", 0f, 0, 0);
        long end = System.currentTimeMillis() + 30000;
        while (failures.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Exactly one failure; a second report for the same open would fail here.
        assertEquals(1, failures.size());
        assertNotNull(failures.get(0).mErrorMsg);
        player.destroyPlayer();
    }
}
