/*
 * Drives the livevideo dispatch from a plan-list action through MoudleActionMgr and checks which
 * activity comes out: status 2 leads to the live room, and status 4 leads to the replay activity.
 * The test signs in through the account SDK, grants storage permissions and calls enter twice on
 * one host activity. Each time, enter polls the main looper until Robolectric records a started
 * activity or 30 seconds pass. A class rule keeps the test server up, and the After hook waits for
 * the app's outstanding requests before logging out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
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
 * A lesson's enter button on the plan list (MoudleActionMgr → the "livevideo" module → this
 * dispatcher): a lesson in progress opens the live room, a finished one asks its room version and
 * opens its replay.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoDispatcherTest {

    /**
     * As a ClassRule the server wraps the whole class rather than each test, so the sign-in and
     * both dispatches talk to the same running server.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /** Robolectric keeps the account SDK's session between test classes: sign out again. */
    @After
    public void signOut() {
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void livingLessonOpensTheLiveRoomAndFinishedOneItsReplay() {
        // signIn fails the test at once unless a token comes back, so a later failure to start an
        // activity is not a login problem.
        signIn();
        // Granted on the application shadow, so the permissions hold for every activity and
        // context of this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() takes the host through create, start, postCreate, resume and visible, so the
        // dispatcher works from a resumed activity.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            // Status and rstatus 2 with pattern 1 mark the lesson in progress; plan 3011 is what
            // the live room's liveParams must carry.
            Intent live = enter(controller.get(), "{\"planId\":\"3011\",\"stuCouId\":\"1001\",\"courseId\":\"c1\",\"status\":\"2\",\"rstatus\":\"2\",\"pattern\":1}");
            assertEquals("com.evrirex.base.live.framework.live.LiveActivity", live.getComponent().getClassName());
            // The extra itself is the assertion message, so a failure prints the whole liveParams
            // JSON.
            assertTrue(live.getStringExtra("liveParams"), live.getStringExtra("liveParams").contains("\"planId\":\"3011\""));

            // Same host and course but status 4. getNextStartedActivity removes what it returns,
            // so this call of enter sees only the replay's start, not the live room's.
            Intent replay = enter(controller.get(), "{\"planId\":\"3012\",\"stuCouId\":\"1001\",\"courseId\":\"c1\",\"status\":\"4\",\"rstatus\":\"4\",\"pattern\":1}");
            assertEquals("com.evrirex.base.live.framework.playback.LivePlaybackActivity", replay.getComponent().getClassName());
            // The Bundle's string form is searched for 3012, so the check does not depend on which
            // key holds the plan id.
            assertTrue(replay.getExtras().toString(), String.valueOf(replay.getExtras()).contains("3012"));
        } finally {
            // In finally so the host is torn down even after a failed assertion.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds an Action aimed at the livevideo module with the act and variety set below, hands it
     * to MoudleActionMgr.start with the lesson JSON as its data, and returns the first activity
     * the host starts.
     */
    private static Intent enter(Activity activity, String json) {
        Action action = new Action();
        action.setAct("1");
        action.setTarget("livevideo");
        action.setVariety("1");
        MoudleActionMgr.start(action, activity, json);
        Intent next = null;
        // The dispatch may post its start only after a request answers on another thread, so the
        // loop alternates draining the main looper and short sleeps, giving up after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // On timeout next is still null, and the failure names the JSON that started nothing.
        assertNotNull("nothing started for " + json, next);
        return next;
    }

    /**
     * Runs every task due now on the main looper, then sleeps 10 ms so background threads can post
     * their results before the next pass.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // Holds the token on success or the error message on failure; null means neither callback
        // has run yet, which is what the loop waits on.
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
        long end = System.currentTimeMillis() + 30000;
        while (login.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        // Only a TokenResp passes; an error message, or null after the 30-second timeout, fails
        // with its string form as the message.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
