/*
 * Checks that H5CourseLoadPageView reloads a stalled first load. The page is loaded from a
 * courseware url on the test server. The main looper's clock is then moved 21 s ahead, and the
 * reload count of the underlying platform WebView is read through its Robolectric shadow.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.ServerRule;

/**
 * The future courseware's page: a first load that takes the preloaded way and has not finished in
 * time is loaded again online.
 */
@RunWith(RobolectricTestRunner.class)
public class H5CourseLoadPageViewTest {

    /**
     * The class-wide server provides the courseware url.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        if (room != null) {
            room.pause().stop().destroy();
        }
        // Waits for the page's pending app requests to finish after the activity is destroyed.
        ServerRule.awaitAppRequests();
    }

    @Test
    public void stalledPreloadedFirstLoadIsLoadedAgainOnline() {
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        H5CourseLoadPageView page = new H5CourseLoadPageView(room.get(), getInfo, "h5-3011-1", false, null, false);

        page.load(server.server().url() + "/courseware/index.html", "0");
        // Runs every task due within 21 simulated seconds, which must include the page's timed
        // check of the unfinished first load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));

        // The layout's WebView wraps a platform android.webkit.WebView, which getView returns and
        // Robolectric can shadow.
        WebView web = page.getRootView().findViewById(R.id.wv_livevideo_subject_web);
        // Exactly one reload() call is expected, not zero and not repeated reloads.
        assertEquals(1, shadowOf((android.webkit.WebView) web.getView()).getReloadInvocations());
    }
}
