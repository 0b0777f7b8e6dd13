/*
 * Signs in, starts the course page through a router path with a JSON of title, student course id,
 * course id and course type, and waits for a lesson to show. It then opens the page's menu popup
 * and clicks its record course entry. The record page built from that intent must show a chapter
 * title and both the published and unpublished labels. Clicking the published label's row must
 * start the course video page with rc1 among its extras. settle, waitFor and find drive the looper
 * and search shown text views as in the other server tests. Controllers are destroyed in finally,
 * newest first.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The course page's menu opens its record course, which lists the record chapters from the stand-in (a chapter
 * without sections as not published); a published chapter opens the course video page on it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordCourseDetailActivityTest {

    /**
     * One server shared by every test in the class, since a class rule wraps the whole class.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @After
    public void signOut() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void theMenuOpensTheRecordCourseAndAChapterItsVideos() throws Exception {
        // The router is initialised before StartPath is given a path to resolve.
        XrsARouter.init();
        signIn();
        ActivityController<Activity> from = Robolectric.buildActivity(Activity.class).setup();
        StartPath.start(from.get(), "/studycenterCourseDetail/xrsmodule",
                "{\"title\":\"三年级数学暑期培优\",\"stuCouId\":\"8101\",\"courseId\":\"c1\",\"courseType\":3}");
        // Idling lets anything StartPath posted to the main looper run before the recorded intent
        // is read from the host.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<CourseDetailActivity> course = Robolectric.buildActivity(CourseDetailActivity.class,
                shadowOf(from.get()).getNextStartedActivity()).setup().visible();
        ActivityController<RecordCourseDetailActivity> record = null;
        try {
            // Waits for the first lesson, so the course's data has come from the server before the
            // menu is used.
            waitFor(course.get().getWindow().getDecorView(), "第1讲 数图形");
            course.get().findViewById(R.id.rl_activity_detail_menu_group).performClick();
            // The menu shows as a PopupWindow; the shadow application keeps the latest one shown,
            // and its content view is searched like a page.
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View recordRow = find(menu.getContentView(), "录播课");
            // Climbs from the label to its first ancestor with a click listener, the menu row
            // itself.
            while (!recordRow.hasOnClickListeners()) {
                recordRow = (View) recordRow.getParent();
            }
            recordRow.performClick();
            Intent started = shadowOf(course.get()).getNextStartedActivity();
            assertEquals(RecordCourseDetailActivity.class.getName(), started.getComponent().getClassName());

            record = Robolectric.buildActivity(RecordCourseDetailActivity.class, started).setup().visible();
            View root = record.get().getWindow().getDecorView();
            // The returned label is kept, so its chapter row can be clicked after the other texts
            // are checked.
            View published = waitFor(root, "已发布");
            assertNotNull(find(root, "第1章 数的认识"));
            assertNotNull(find(root, "未发布"));
            // Climbs to the chapter row that holds the click listener; the label itself has none.
            while (!published.hasOnClickListeners()) {
                published = (View) published.getParent();
            }
            published.performClick();
            Intent video = shadowOf(record.get()).getNextStartedActivity();
            assertEquals(CourseVideoActivity.class.getName(), video.getComponent().getClassName());
            // The string form of the extras is searched, so rc1 matches in whichever extra carries
            // it.
            assertTrue(video.getExtras().toString(), video.getExtras().toString().contains("rc1"));
        } finally {
            if (record != null) {
                record.pause().stop().destroy();
            }
            course.pause().stop().destroy();
            from.pause().stop().destroy();
        }
    }

    /**
     * Initialises the account SDK and signs in by password, then settles; a failed sign-in prints
     * the stored error message.
     */
    private static void signIn() throws InterruptedException {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> login = new AtomicReference<>();
        TalAccApiFactory.getTalAccRequestApi().loginByPwd(null, new TalAccReq.LoginByPwdReq("13800000001", "abc123"),
                new TalAccApiCallBack<TalAccResp.TokenResp>() {
                    @Override
                    public void onSuccess(TalAccResp.TokenResp resp) {
                        login.set(resp);
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        login.set(error.getMsg());
                    }
                });
        settle();
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    /**
     * Settles and searches until the text shows or 30 s pass; unlike the preparation test, it
     * never scrolls lists.
     */
    private static View waitFor(View root, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        View found = null;
        while (found == null && System.currentTimeMillis() < end) {
            settle();
            found = find(root, text);
        }
        assertNotNull("no " + text, found);
        return found;
    }

    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep and a 500 ms looper advance, so one call moves looper time
        // by at least 5 s. Running HTTP calls are waited for under one shared 30 s deadline.
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * Exact match through contentEquals on shown text views, searched depth-first; the first match
     * wins.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
