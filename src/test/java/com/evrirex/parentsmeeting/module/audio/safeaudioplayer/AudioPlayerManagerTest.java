/*
 * Drives AudioPlayerManager on Robolectric's ShadowMediaPlayer, which is given a duration or a
 * failure for each URL before it is played. Recorder turns each callback into a string, so a test
 * can check the order of events in one comparison. The main looper is idled for preparation and
 * for playback time, and tearDown releases the player after each test.
 */
package com.evrirex.parentsmeeting.module.audio.safeaudioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/** The shared audio player needs no app start: a plain Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayerManagerTest {

    /**
     * Each test gets the manager through get(...) with the current test Application.
     */
    private final AudioPlayerManager manager = AudioPlayerManager.get(RuntimeEnvironment.getApplication());

    /**
     * Records every callback as text in the order it arrives; the tag is the URL passed to start.
     */
    private static class Recorder extends PlayerCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onPlaying(Object tag, AudioPlayerManager m) {
            events.add("playing " + tag);
        }

        @Override
        public void onPause(Object tag, AudioPlayerManager m) {
            events.add("pause");
        }

        @Override
        public void onStop(Object tag, AudioPlayerManager m) {
            events.add("stop " + tag);
        }

        @Override
        public void onCompletion(Object tag, AudioPlayerManager m) {
            events.add("completion " + tag);
        }

        @Override
        public void onError(String error, Object tag, AudioPlayerManager m) {
            events.add("error " + tag);
        }

        @Override
        public void onGetMaxDuration(int duration) {
            events.add("duration " + duration);
        }
    }

    @After
    public void tearDown() {
        // Releases the player and its state, so nothing carries over into the next test.
        manager.releaseEveryThing();
    }

    @Test
    public void playsPausesResumesAndCompletes() {
        // MediaInfo(2000, 0) gives this URL 2000 ms of audio and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://a/voice.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Recorder callback = new Recorder();
        manager.start("http://a/voice.mp3", 100, callback);
        // Runs the preparation, which reports the duration and then starts playing.
        ShadowLooper.idleMainLooper();
        // 4 is the value getState returns once playback has started; pause below moves it to 5.
        assertEquals(4, manager.getState());
        manager.pause();
        assertEquals(5, manager.getState());
        // With a null URL and a null callback, start resumes the current source, and the first
        // callback still receives the events.
        manager.start(null, 100, null);
        assertEquals(4, manager.getState());
        // Advancing the clock 2500 ms, past the 2000 ms duration, lets the playback complete.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // The duration arrives before the first playing event; resuming reports playing again with
        // the same tag.
        assertEquals("[duration 2000, playing http://a/voice.mp3, pause, playing http://a/voice.mp3, completion http://a/voice.mp3]",
                callback.events.toString());
        assertEquals("http://a/voice.mp3", manager.getDataSource());
    }

    @Test
    public void aNewUrlStopsTheOldOneAndABadSourceReportsAnError() {
        // 5000 ms of audio, so this source is still playing when the next start comes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://a/one.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Setting this URL as the data source throws the IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://a/bad.mp3"), new IOException("unreadable"));
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        manager.start("http://a/one.mp3", first);
        ShadowLooper.idleMainLooper();
        manager.start("http://a/bad.mp3", second);
        ShadowLooper.idleMainLooper();
        // Starting another URL stops the first and tells the first callback, with the old URL as
        // its tag.
        assertTrue(first.events.toString(), first.events.contains("stop http://a/one.mp3"));
        // The second callback hears only the error, never playing.
        assertEquals("[error http://a/bad.mp3]", second.events.toString());
        assertEquals(AudioPlayerManager.STATE_ERROR, manager.getState());
    }
}
