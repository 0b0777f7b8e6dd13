/*
 * Checks that the common H5 driver opens and closes an H5 page as teacher notices arrive. The test
 * builds a room activity, registers the driver with LiveBll2, gives it views and starts the room
 * with onGetInfoSuccess. It then reads the page manager out of ProxUtil for the activity. Notices
 * are fed straight into liveBll.onNotice, and waitFor drives the main looper until the
 * asynchronous effect of each notice shows up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5ManagerAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewLiveCommonH5Driver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The old room's common H5 (module 523): the teacher's notice 172 published opens the H5 page of
 * its url over the lesson, and the same interaction unpublished closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLiveCommonH5DriverTest {

    /**
     * One ServerRule serves the whole class, and the H5 url in the notices is built from its
     * address.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        // Null when the test failed before building the room, so teardown must not touch it.
        if (room != null) {
            // Drops what ProxUtil holds for this activity, the same registry the test reads the
            // manager from, before the activity is destroyed.
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
    }

    @Test
    public void teacherNoticeOpensAndClosesTheH5Page() {
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.getStudentLiveInfo().setClassId("501");
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        NewLiveCommonH5Driver driver = new NewLiveCommonH5Driver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        // The single RelativeLayout serves as every container the driver is handed, so any page
        // view the driver adds ends up under content.
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);
        // Read only after onGetInfoSuccess, the call after which the test expects the driver's
        // manager to be registered for this activity.
        NewCommonH5ManagerAction manager = ProxUtil.getProxUtil().get(activity, NewCommonH5ManagerAction.class);
        String url = server.server().url() + "/h5/interact.html";
        // The %s takes the pub flag. The same interactId and url go out first with "true" and then
        // with "false", so the second notice targets the page the first one opened.
        String h5 = "{\"type\":172,\"pub\":%s,\"h5Type\":0,\"interactId\":\"h5-3011\",\"h5Url\":\"" + url + "\"}";

        liveBll.onNotice("t_3_3011_1", "#3011", String.format(h5, "true"));
        // Pagers are looked up by their url, so a non-null result means the published notice has
        // been handled.
        waitFor(() -> manager.getCommonH5PagerById(url) != null);
        NewCommonH5Pager pager = manager.getCommonH5PagerById(url);
        // A found pager is not enough. The test also waits for isOpen and for its root view to be
        // attached to a parent.
        waitFor(() -> pager.isOpen && pager.getRootView().getParent() != null);
        assertEquals("h5-3011", pager.getInteractionId());

        liveBll.onNotice("t_3_3011_1", "#3011", String.format(h5, "false"));
        // Unpublishing detaches the same pager's root view, and the manager then holds no pager at
        // all.
        waitFor(() -> pager.getRootView().getParent() == null);
        assertTrue(manager.getAllCommonH5Pager().isEmpty());
    }

    /**
     * Polls for up to 30 s of wall time. Each round runs every task due on the main looper, then
     * sleeps 10 ms so work on other threads can post results.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition still false at the deadline fails the
        // test here.
        assertTrue(condition.getAsBoolean());
    }
}
