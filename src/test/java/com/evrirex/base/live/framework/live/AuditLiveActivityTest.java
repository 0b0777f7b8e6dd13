/*
 * Drives the sit-in flow under Robolectric. After signing in through the account SDK, the test
 * calls the live entry class by reflection to open the sit-in room for a lesson and captures the
 * started intent. It then launches AuditLiveActivity with that intent and waits for the student to
 * join the lesson's chat room. An @After hook waits for pending app requests and signs out.
 */
package com.evrirex.base.live.framework.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.xesrouter.route.ReflexCenter;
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

@RunWith(RobolectricTestRunner.class)
public class AuditLiveActivityTest {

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

    /**
     * The study center's sit-in button (LiveCoursePager's 旁听课, by class and method name) hands the lesson to the
     * live dispatcher, which opens the parent's room for its pattern (11); the room enters from the stand-in and
     * joins the lesson's message room.
     */
    @Test
    public void sitInEntersAndJoinsTheLessonRoom() {
        signIn();
        // Granted on the application before any activity is built, so every activity this test
        // starts sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // A plain set-up activity passed as the launching Activity; the finally block destroys it
        // even if the wait throws.
        ActivityController<FragmentActivity> from = Robolectric.buildActivity(FragmentActivity.class).setup();
        Intent intent = null;
        try {
            // The arguments are the calling activity, "1001" and "3013", and the intent's
            // liveParams must later hold planId 3013.
            ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToAuditClassActivity",
                    new Class[]{Activity.class, String.class, String.class}, new Object[]{from.get(), "1001", "3013"});
            long end = System.currentTimeMillis() + 30000;
            // Polls for up to 30 s, running main-looper work between tries; on timeout intent
            // stays null and assertNotNull fails.
            while (intent == null && System.currentTimeMillis() < end) {
                idle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        } finally {
            from.pause().stop().destroy();
        }
        assertNotNull("nothing started", intent);
        assertEquals(AuditLiveActivity.class.getName(), intent.getComponent().getClassName());
        // The failure message is the liveParams string itself, so a mismatch shows exactly what
        // was sent.
        assertTrue(intent.getStringExtra("liveParams"), intent.getStringExtra("liveParams").contains("\"planId\":\"3013\""));
        ActivityController<AuditLiveActivity> controller = Robolectric.buildActivity(AuditLiveActivity.class, intent).setup();
        try {
            long end = System.currentTimeMillis() + 30000;
            // Both the room x_3_3013_501 and the student id s_3_3013_10001 carry plan 3013, and
            // the loop exits on membership or after 30 s.
            while (!server.chat().members("x_3_3013_501").contains("s_3_3013_10001") && System.currentTimeMillis() < end) {
                idle();
            }
            assertTrue(server.chat().members("x_3_3013_501").toString(),
                    server.chat().members("x_3_3013_501").contains("s_3_3013_10001"));
            assertTrue(controller.get().findViewById(com.evrirex.base.liveframework.R.id.live_chat_message_anchor_point) != null);
        } finally {
            // Destroyed in finally, so a failed assertion does not leave the room's activity
            // running.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Runs pending main-looper work, then sleeps 10 ms; an interrupt is turned into a test
     * failure.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // Holds the token response on success or the error message on failure; null means no
        // callback has run yet.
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
        // String.valueOf shows the error text when login failed, or "null" when the wait timed
        // out.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
