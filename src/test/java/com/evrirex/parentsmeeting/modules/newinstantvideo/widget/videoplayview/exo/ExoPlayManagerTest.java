/*
 * Drives ExoPlayManager end to end against a real player. wav writes a short silent PCM file, and
 * an Events callback records every playback state and each error as "code message". Each test then
 * polls those lists while advancing the main looper. The manager is always called in this order:
 * initPlayer, setPlayEventCallback, setDataSource, prepareSync, then start, with release last. A
 * nonexistent path must arrive as exactly one source-type error naming the file. A one-second file
 * must reach READY, report 1000 ms, play, and reach ENDED.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrirex.lib.framework.are.ContextManager;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * ExoPlayManager over the served ExoPlayer 2.14.2 (through the ExoPlayerFactory and
 * ExtractorMediaSource stand-ins): a local one-second WAV file is prepared, started and played to
 * its end, and the page's callback hears the states; a missing file reaches the callback as a source
 * error with its message.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayManagerTest {

    /**
     * Writes a 44-byte RIFF/WAVE header for mono 16-bit PCM, followed by zero-filled samples, so
     * the audio is silence of exactly the asked length. For 8000 Hz and 1 s the data is 8000 * 2 *
     * 1 = 16000 bytes and the RIFF size field is 36 + 16000 = 16036. The byte rate of 16000 gives
     * 16000 / 16000 = 1 s, the 1000 ms that getDuration is checked against.
     */
    private static File wav(File dir, int sampleRate, int seconds) throws Exception {
        int dataSize = sampleRate * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        // The fmt fields in order are: chunk size 16, format 1 (PCM), 1 channel, sample rate, byte
        // rate, block align 2 bytes, and 16 bits per sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataSize);
        File file = new File(dir, "tone.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /**
     * Only states and errors are kept; the other callbacks are accepted and ignored.
     */
    private static class Events implements ExoPlayEventCallback {
        final List<Integer> states = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        @Override
        public void onPrepared() {
        }

        @Override
        public void onError(int errorCode, Object errorMsg) {
            // Code and message are joined by one space, so the error test can check the code
            // prefix and the file name separately.
            errors.add(errorCode + " " + errorMsg);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onRenderedFirstFrame() {
        }

        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
            states.add(playbackState);
        }
    }

    @Test
    public void aMissingFileIsReportedAsASourceError() throws Exception {
        Events events = new Events();
        ExoPlayManager manager = new ExoPlayManager();
        manager.initPlayer();
        manager.setPlayEventCallback(events);
        manager.setDataSource(new File(ContextManager.getContext().getCacheDir(), "missing.wav").getAbsolutePath());
        manager.prepareSync();
        // The player reports from its own thread, so each round sleeps in real time and then runs
        // whatever it posted to the main looper. The loop stops as soon as an error arrives, or
        // after 200 rounds of 20 ms.
        for (int i = 0; i < 200 && events.errors.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, events.errors.size());
        assertTrue(events.errors.get(0), events.errors.get(0).startsWith(ExoPlaybackException.TYPE_SOURCE + " "));
        assertTrue(events.errors.get(0), events.errors.get(0).contains("missing.wav"));
        manager.release();
    }

    @Test
    public void aLocalFilePlaysToItsEnd() throws Exception {
        File file = wav(ContextManager.getContext().getCacheDir(), 8000, 1);
        Events events = new Events();
        List<Integer> states = events.states;
        ExoPlayManager manager = new ExoPlayManager();
        manager.initPlayer();
        manager.setPlayEventCallback(events);
        manager.setDataSource(file.getAbsolutePath());
        manager.prepareSync();
        manager.start();
        for (int i = 0; i < 200 && !states.contains(Player.STATE_READY); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(states.toString(), states.contains(Player.STATE_READY));
        assertEquals(1000, manager.getDuration());
        assertTrue(manager.isPlaying());
        for (int i = 0; i < 200 && !states.contains(Player.STATE_ENDED); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(states.toString(), states.contains(Player.STATE_ENDED));
        // After ENDED the position should lie near the file's 1000 ms end; 900 is the lowest value
        // accepted.
        assertTrue(manager.getPosition() >= 900);
        manager.release();
        // This is read after release, so a released manager must still answer getDuration, and
        // with 0.
        assertEquals(0, manager.getDuration());
    }
}
