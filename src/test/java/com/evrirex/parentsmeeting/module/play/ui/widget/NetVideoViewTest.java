/*
 * Builds a NetVideoView subclass inside a plain FragmentActivity and registers two listeners that
 * append to one shared event list. It then reports the surface as created and asks the view to
 * play an http url. The test polls the main looper until a given open failure arrives or 30
 * seconds pass. It then checks the order of the events and that the cover's error view is visible.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The video view chain (BasePlayVideoView → UIHandlerVideoView → NetVideoView, cover
 * PlayerCoverStatusPager) opening a url over the psplayer stand-in, which has no decoder: the
 * page's listener hears the open start and the failure, and the cover shows its error.
 * PlayVideoView, the app's own leaf, waits for its controller, so a leaf of the test's supplies the
 * four members a page fills in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetVideoViewTest {

    /**
     * Gives no-op bodies to the members a page would fill in, and a start position of zero.
     */
    static class PageVideoView extends NetVideoView {
        PageVideoView(Context context) {
            super(context);
        }

        @Override
        protected long getStartPosition() {
            return 0;
        }

        @Override
        protected void setControllerFileName() {
        }

        @Override
        public void onBackPressed() {
        }

        @Override
        public void next() {
        }
    }

    @Test
    public void aFailedOpenReachesThePagesListenerAndTheCoverShowsTheError() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PageVideoView view = new PageVideoView(activity);
        activity.setContentView(view);
        view.onCreate();
        final List<String> events = new ArrayList<>();
        // Records the low-level open events. The failure is stored with its second argument, so
        // the wait below can match one exact failure string.
        view.setVPlayerListener(new VPlayerCallBack.SimpleVPlayerListener() {
            @Override
            public void onOpenStart() {
                events.add("openStart");
            }

            @Override
            public void onOpenFailed(int arg1, int arg2) {
                events.add("openFailed " + arg2);
            }
        });
        // Only resultFailed and onPlayOpenStart add anything to the list; the other callbacks stay
        // empty.
        view.setPlayerListener(new PlayerListener() {
            @Override
            public void onCloseStart() {
            }

            @Override
            public void onBufferProgress() {
            }

            @Override
            public void resultFailed(int what, int extra) {
                events.add("resultFailed");
            }

            @Override
            public void onSeekTo(long position) {
            }

            @Override
            public void changeLOrP() {
            }

            @Override
            public void removeLoadingView() {
            }

            @Override
            public void onShare() {
            }

            @Override
            public void onUserBackPressed() {
            }

            @Override
            public void onPlayOpenSuccess() {
            }

            @Override
            public void onPlayOpenStart() {
                events.add("pageOpenStart");
            }
        });
        // The fake surface holder does not report a surface by itself, so each registered callback
        // is told surfaceCreated by hand before the open.
        SurfaceHolder holder = view.videoView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view.videoView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        view.playNewVideo(Uri.parse("http://video.example/lesson.mp4"), "lesson", null);
        long end = System.currentTimeMillis() + 30000;
        // The failure comes back asynchronously. Each pass sleeps, then runs 100 ms of main-looper
        // time, until the failure string appears or 30 s pass. One more idle afterwards lets
        // callbacks posted with the failure run.
        while (!events.contains("openFailed -10000") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // openStart must be first and the failure second, so nothing may be recorded between them;
        // pageOpenStart only has to appear somewhere.
        assertEquals(0, events.indexOf("openStart"));
        assertEquals(1, events.indexOf("openFailed -10000"));
        assertTrue(events.toString(), events.contains("pageOpenStart"));
        assertEquals(View.VISIBLE, view.playerCoverView.getErrorVisibility());
    }
}
