/*
 * Opens a PlayerService with psInit and then playFile, and records each VPlayerListener callback
 * as a short string. A whole callback sequence is then compared with one string equality. Every
 * test starts from open(), which also asserts that the player is a PSIJK. The events list belongs
 * to the test instance, and the release test clears it so that only the closing callbacks are
 * compared.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The player service over PSIJK and the psplayer stand-in (which has no decoder, so every open
 * ends in the player's error), reporting through the app's VPlayerListener.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * Callbacks in arrival order; toString gives the bracketed, comma-separated form the asserts
     * compare against.
     */
    private final List<String> events = new ArrayList<>();
    private final VPlayerCallBack.VPlayerListener listener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onOpenStart() {
            events.add("openStart");
        }

        @Override
        public void onOpenSuccess() {
            events.add("openSuccess");
        }

        @Override
        public void onOpenFailed(int arg1, int arg2) {
            // Both arguments go into the string, so the first test checks the exact pair the
            // service passes: 10000 and -10000.
            events.add("openFailed " + arg1 + " " + arg2);
        }

        @Override
        public void onPlayError() {
            events.add("playError");
        }

        @Override
        public void onCloseStart() {
            events.add("closeStart");
        }

        @Override
        public void onCloseComplete() {
            events.add("closeComplete");
        }
    };

    private PlayerService open() throws Exception {
        PlayerService service = new PlayerService(RuntimeEnvironment.getApplication(), true);
        service.onCreate();
        // psInit must come before playFile, which plays on the player it creates.
        service.psInit("ps", 0, listener, false);
        assertTrue(service.getPlayer() instanceof PSIJK);
        service.playFile("http://video.example/lesson.mp4", 0, null, null, 0);
        // Runs the service's main-thread posts so the open's callbacks are recorded before open()
        // returns.
        ShadowLooper.idleMainLooper();
        return service;
    }

    @Test
    public void anOpenThePlayerCannotServeIsReportedAsOpenFailedWithThePlayersError() throws Exception {
        PlayerService service = open();
        assertEquals("[openFailed 10000 -10000]", events.toString());
        assertEquals(-10000, service.getMediaErrorInfo().mErrorCode);
        assertFalse(service.isPlaying());
    }

    @Test
    public void releaseAndStopCloseThePlayerAndReportIt() throws Exception {
        PlayerService service = open();
        events.clear();
        // release, then the synchronous stop. Together they must report closeStart and
        // closeComplete once each, leave the service uninitialised and give a zero duration.
        service.release();
        service.psStopSync();
        ShadowLooper.idleMainLooper();
        assertEquals("[closeStart, closeComplete]", events.toString());
        assertFalse(service.isInitialized());
        assertEquals(0, service.getDuration());
    }

    @Test
    public void aReplayRightAfterABackgroundStopGetsAPlayerTheStopLeavesAlone() throws Exception {
        PlayerService service = open();
        XESMediaPlayer stopping = service.getPlayer();
        // psStop returns while the stop runs on a thread named PlayerService-stop. The new psInit
        // runs at once, before that thread has ended.
        service.psStop();
        service.psInit("ps", 0, listener, false);
        XESMediaPlayer replay = service.getPlayer();
        // Joins every live thread with that name so the stop has finished before the asserts. The
        // asserts then check that the finished stop left the newer player in place.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("PlayerService-stop".equals(thread.getName())) {
                thread.join();
            }
        }
        assertNotSame(stopping, replay);
        assertSame(replay, service.getPlayer());
        assertTrue(service.isInitialized());
    }
}
