/*
 * Fakes an active Wi-Fi connection through the ConnectivityManager shadow, before any activity is
 * created. It then starts AppAloneVideoActivity from the intent that openAppAloneVideoActivity
 * builds and passes the video view's fake surface to its callbacks. Finally it polls for the
 * failure toast. Each round sleeps in real time and also idles the main looper, so work on other
 * threads and posted main-thread work both get to run. After 30 seconds the loop gives up, and the
 * final assert then reports the missing toast.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.lib.frameutils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * AppAloneVideoActivity opened the way pages open it (openAppAloneVideoActivity with a url) plays
 * the url on Wi-Fi over the psplayer stand-in, which has no decoder, and tells the user the video failed to
 * load.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAloneVideoActivityTest {

    /** The app's toasts show their text in a view of their own. */
    private static String latestToastText() {
        // Returns null while no toast has been shown, so the polling loop can call this before
        // anything appears.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_common_toast)).getText().toString();
    }

    @Test
    public void aVideoThePlayerCannotOpenIsReportedToTheUser() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity page = Robolectric.setupActivity(Activity.class);
        AppAloneVideoActivity.openAppAloneVideoActivity(page, "http://video.example/lesson.mp4", true);
        // Takes the intent the helper started from the blank page, so the activity gets exactly
        // the extras the helper put in.
        Intent intent = shadowOf(page).getNextStartedActivity();
        AppAloneVideoActivity activity = Robolectric.buildActivity(AppAloneVideoActivity.class, intent).setup().get();
        SurfaceHolder holder = activity.videoView.getHolder();
        // Calls surfaceCreated on every callback the activity registered on the fake holder, as
        // the platform would when the surface appears.
        for (SurfaceHolder.Callback callback : shadowOf(activity.videoView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        long end = System.currentTimeMillis() + 30000;
        while (!"视频加载失败".equals(latestToastText()) && System.currentTimeMillis() < end) {
            // Nothing draws the window here, so a pre-draw pass is dispatched by hand each round
            // for listeners that wait on one.
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("视频加载失败", latestToastText());
    }
}
