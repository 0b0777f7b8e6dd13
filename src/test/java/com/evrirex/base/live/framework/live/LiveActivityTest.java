/*
 * Starts LiveActivity under Robolectric with a signed-in student and a lesson's JSON parameters.
 * It then polls the server's chat until the student's member id shows up in the lesson's room and
 * checks that the activity is still open. One ServerRule serves the whole class, both the account
 * SDK's login and the room's own requests. signIn runs before the activity is built so the room
 * starts with a session, and idle drives the main looper between polls.
 */
package com.evrirex.base.live.framework.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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

import host.AppHost;
import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /**
     * A class rule, so one server is started before the first test and shared by every test in the
     * class.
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

    /** A lesson in progress: the room enters from the stand-in and joins the lesson's message room. */
    @Test
    public void livingLessonEntersAndJoinsTheLessonRoom() {
        // Android's part: the app's offline download service (which the room's download module
        // binds) answers its binder, as on a device.
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        // planId 3011 and bizId 3 from these parameters reappear in the room id x_3_3011_501 and
        // the member id s_3_3011_10001 polled below, where 10001 is the signed-in account.
        intent.putExtra("liveParams", "{\"planId\":\"3011\",\"courseId\":\"c1\",\"stuCouId\":\"1001\",\"bizId\":\"3\",\"pattern\":\"1\"}");
        // setup() runs create, start, resume and visible, so the room begins entering at once.
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        try {
            // Wall-clock deadline: if the student never joins, the loop ends after 30 seconds and
            // the assertion below fails with the room's member list as its message.
            long end = System.currentTimeMillis() + 30000;
            while (!server.chat().members("x_3_3011_501").contains("s_3_3011_10001") && System.currentTimeMillis() < end) {
                idle();
            }
            assertTrue(server.chat().members("x_3_3011_501").toString(),
                    server.chat().members("x_3_3011_501").contains("s_3_3011_10001"));
            // Joining must leave the activity running, not finishing.
            assertTrue(!controller.get().isFinishing());
        } finally {
            // Runs even when an assertion fails, so the activity's lifecycle ends before signOut
            // waits on its requests.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Runs every task due on the paused main looper, then sleeps 10 ms so answers from other
     * threads can post back; an interrupt becomes a test failure.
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
        // The SDK must be initialised against the test application before any of its request APIs
        // are used.
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // Holds the TokenResp on success or the error's message string on failure, and stays null
        // until either callback runs.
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
        // The main looper is idled so callbacks posted to it can run; a timeout leaves null, which
        // the assertion then prints as "null".
        while (login.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        // Only a TokenResp passes; an error string becomes the failure message.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
