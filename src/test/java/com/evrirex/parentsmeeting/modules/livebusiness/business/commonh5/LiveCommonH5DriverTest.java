/*
 * Builds an old-style live room around LiveCommonH5Driver and sends three teacher notices of type
 * 137 through liveBll.onNotice, each from one format template. A published notice with h5Type 2
 * must add the webview container under the content, and the unpublished one for the same id must
 * remove it. A published exam with h5Type 1 must start ExamVerticalActivity carrying its
 * interactId and add no webview container. waitFor pumps the main looper, because each notice is
 * handled asynchronously.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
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
 * The old room's common H5 (module 112): the teacher's notice 137 published opens the H5 page of
 * its url over the lesson and unpublished closes it; an exam (h5Type 1) opens in its own portrait
 * page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCommonH5DriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        // ProxUtil is cleared for this activity before the activity is destroyed.
        if (room != null) {
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
    }

    @Test
    public void teacherNoticeOpensAndClosesTheH5PageAndAnExamOpensItsOwnPage() {
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.getStudentLiveInfo().setClassId("501");
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        LiveCommonH5Driver driver = new LiveCommonH5Driver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        // The driver is registered and its views exist before the info arrives.
        liveBll.onGetInfoSuccess(getInfo);
        // The template's placeholders are pub, h5Type and interactId; pub is inserted as a bare
        // JSON literal through %s.
        String h5 = "{\"type\":137,\"pub\":%s,\"h5Type\":%d,\"interactId\":\"%s\",\"h5Url\":\"" + server.server().url() + "/h5/interact.html\"}";

        liveBll.onNotice("t_3_3011_1", "#3011", String.format(h5, "true", 2, "h5-3011"));
        // h5Type 2 opens the page inside the room, so its container appears under the content
        // view.
        waitFor(() -> content.findViewById(R.id.live_business_live_commonh5_webview_container) != null);
        liveBll.onNotice("t_3_3011_1", "#3011", String.format(h5, "false", 2, "h5-3011"));
        // The unpublished notice for the same id "h5-3011" must take the container away again.
        waitFor(() -> content.findViewById(R.id.live_business_live_commonh5_webview_container) == null);

        liveBll.onNotice("t_3_3011_1", "#3011", String.format(h5, "true", 1, "exam-3011"));
        // peekNextStartedActivity leaves the intent in place, so the get below still finds it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent exam = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamVerticalActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("exam-3011", exam.getStringExtra("interactId"));
        // The exam opens its own page, so the in-room container must stay absent.
        assertNull(content.findViewById(R.id.live_business_live_commonh5_webview_container));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // Runs the main looper and sleeps 10 ms per pass for up to 30 s, then asserts the
        // condition once more.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
