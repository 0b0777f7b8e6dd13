/*
 * Starts the next courseware's preload under a German default locale, where decimals are written
 * with a comma. Memory figures are set on the shadowed ActivityManager, and the main looper is run
 * 4 simulated seconds ahead. The test has no assertion, so it fails only if that work throws.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

/**
 * The next courseware's preload, which a teacher's close of courseware starts, on a device whose
 * language writes decimals with a comma.
 */
@RunWith(RobolectricTestRunner.class)
public class PreWebViewManagerTest {

    /**
     * Captured when the test instance is created, before the test changes the default locale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Puts the default locale back, so later tests do not run with the German one.
        Locale.setDefault(locale);
    }

    @Test
    public void thePreloadStartsOnADeviceWritingDecimalCommas() {
        Locale.setDefault(Locale.GERMANY);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Sets 1 GiB available out of 4 GiB total, the memory info this activity's ActivityManager
        // returns.
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        // Passes a null second argument and a room info with no fields set.
        PreWebViewManager.getInstance().LoadNextWebView(activity, null, new LiveGetInfo(new LiveTopic()), "7001", 801, false);
        // Runs every main-looper task due within 4 simulated seconds, so the preload's delayed
        // steps also execute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
