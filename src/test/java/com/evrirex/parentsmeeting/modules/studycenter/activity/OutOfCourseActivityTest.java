/*
 * Signs a student in, opens the expired-courses page through its static opener from a plain host
 * activity, and checks what the page shows from the test server. A first-grade course name and the
 * subject tab must be shown, a third-grade course name must not, and the item's end-date line must
 * read the expired wording. The controller field keeps the page so tearDown can destroy it before
 * waiting out requests and signing out. Unlike the similar helpers in the other tests, waitFor
 * here fails the test on time-out, and find matches by the end of a text.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The expired courses page (OutOfCourseActivity, opened by its class: no route or caller names it): the
 * signed-in student's expired courses from the stand-in, one tab a subject.
 */
@RunWith(RobolectricTestRunner.class)
public class OutOfCourseActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Stays null when the test fails before the page is built, and tearDown then skips destroy.
     */
    private ActivityController<OutOfCourseActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // The page is destroyed first, and only then are the requests it left running awaited.
            controller.destroy();
        }
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void listsTheExpiredCoursesBySubject() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The opener records a start on the host, and the page is built from that intent, so
        // whatever extras the opener adds are kept.
        OutOfCourseActivity.openOutOfCourseActivity(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(OutOfCourseActivity.class, intent).setup();
        View page = controller.get().getWindow().getDecorView();
        // Waits until the first course has come from the server; the lookups that follow read the
        // tree as it stands.
        waitFor(() -> find(page, "一年级数学思维训练") != null);
        assertNotNull(find(page, "数学"));
        // A course that must not be shown here; because find checks isShown, a matching view that
        // exists but is hidden does not count.
        assertNull(find(page, "三年级数学暑期培优"));
        // findViewById returns the first view with that id in tree order, so this reads the first
        // item's end-date line.
        assertEquals("此课程已过期", ((TextView) page.findViewById(R.id.tv_study_outof_item_last_enddate)).getText().toString());
    }

    /**
     * Initialises the account SDK and signs in by password; the stored value is the token response
     * or the error message, so a failed sign-in prints the server's message.
     */
    private static void signIn() {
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
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * The same idle-and-sleep loop with 5 ms sleeps and a 30 s limit, but it ends with an
     * assertion, so a time-out fails as "timed out" rather than at a later lookup.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.met());
    }

    /** A shown text view whose text ends with the given text (course names follow their badges). */
    private static View find(View view, String text) {
        // Matching by suffix means a view reading a badge followed by 一年级数学思维训练 matches. The short
        // text 数学 matches any shown text ending in it, and the first in tree order wins.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().endsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
