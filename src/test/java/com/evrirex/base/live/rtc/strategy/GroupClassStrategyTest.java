/*
 * Builds GroupClassStrategy from a JSON string whose enableCastScreen is "0" or "1", with the
 * other two arguments null, and checks the audio mode each one picks: Mode_Call for "0",
 * Mode_Music for "1".
 */
package com.evrirex.base.live.rtc.strategy;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.midatec.omni.RTCEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application keeps the app's own start-up out of this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupClassStrategyTest {

    /** Only a class that casts its screen (enableCastScreen "1") takes the music audio mode. */
    @Test
    public void castScreenFlagChoosesMusicOverCallMode() {
        assertEquals(RTCEngine.RTCAudioMode.Mode_Call,
                new GroupClassStrategy("{\"enableCastScreen\":\"0\"}", null, null).getAudioConfiguration().getAudioMode());
        assertEquals(RTCEngine.RTCAudioMode.Mode_Music,
                new GroupClassStrategy("{\"enableCastScreen\":\"1\"}", null, null).getAudioConfiguration().getAudioMode());
    }
}
