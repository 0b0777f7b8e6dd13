/*
 * Runs a live room's sign-in flow against the test server that the class rule holds. signIn logs
 * the account in. The test then builds a bare activity and lesson info whose start is 600 s after
 * now, registers a SignInDriver with a LiveBll2 and hands it the info. waitFor pumps the main
 * looper while the app's network work runs on other threads, and the test uses it to wait for the
 * button, then the recorded sign-in request, then the success view. closeRoom tears the activity
 * down and lets pending requests finish before it logs out, so each test starts signed out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The room's sign-in: ten minutes before the lesson the driver asks the stand-in whether the
 * student has signed in (module 1's getSignStatusURL), the sign-in prompt shows, and its button
 * signs the student in (signExecuteURL); the stand-in keeps the sign-in and the prompt shows the
 * success in place of the button.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInDriverTest {

    /**
     * Shared by every test in the class: a class rule is set up once before the first test and
     * closed after the last. It serves the URLs put into the plugin properties and keeps what the
     * app sends, which the assertions read back through data().
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Stays null when a test fails before building its activity, and closeRoom then skips the
     * activity teardown.
     */
    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        if (room != null) {
            // What ProxUtil holds for this activity is dropped before the activity goes through
            // pause, stop and destroy, so it does not carry into the next test.
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void studentSignsInBeforeTheLesson() {
        // The account session must exist before the room is built, since the room's requests are
        // answered as signed in (see closeRoom).
        signIn();
        // the signed-in student's info, as the app keeps it after the login
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").commit();
        // setup() takes the activity through create, start and resume, so it has a window whose
        // decor view the later lookups search.
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        // Empties the sign-in preferences file, so a record left by an earlier test in the same
        // process cannot change what the driver shows.
        activity.getSharedPreferences("live_business_sigin_in", 0).edit().clear().commit();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        // The stuId 10001 here matches the user info above and the stuId the server must receive,
        // and id 3011 comes back as the planId of the recorded request.
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.setStuId("10001");
        getInfo.getStudentLiveInfo().setClassId("501");
        getInfo.setMode("in-class");
        // Both times are in seconds: with now = 1000, sTime = 1600, a start 600 s (ten minutes)
        // away.
        long now = System.currentTimeMillis() / 1000;
        getInfo.setNowTime(now);
        getInfo.setsTime(now + 600);
        LivePlugin sign = new LivePlugin();
        sign.moduleId = 1;
        sign.properties = new HashMap<>();
        // Both URLs point at the test server, so the status check and the sign-in itself are
        // answered and recorded there.
        sign.properties.put("getSignStatusURL", server.server().url() + "/v1/student/sign/status");
        sign.properties.put("signExecuteURL", server.server().url() + "/v1/student/sign/execute");
        getInfo.addLivePlugin(sign);
        // Lesson id 3011 and biz id 3 match the info. The driver is registered and given its views
        // before onGetInfoSuccess passes the info on and starts the flow.
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        SignInDriver driver = new SignInDriver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // A one-element array lets the waitFor lambda keep the button it finds, since a lambda
        // cannot assign a local variable.
        View[] button = new View[1];
        waitFor(() -> (button[0] = activity.getWindow().getDecorView().findViewById(R.id.iv_signin_button)) != null);
        View success = activity.getWindow().getDecorView().findViewById(R.id.class_sign_in_success);
        // Hidden before the click, so the later VISIBLE check shows the click caused the change.
        assertEquals(View.INVISIBLE, success.getVisibility());
        button[0].performClick();
        // Waits for exactly one entry, so two recorded sign-ins would also fail this wait once its
        // 30 s run out.
        waitFor(() -> server.server().data().list("plugina-signins").size() == 1);
        JsonObject signIn = server.server().data().list("plugina-signins").get(0).getAsJsonObject();
        assertEquals("3011", signIn.get("planId").getAsString());
        assertEquals("10001", signIn.get("stuId").getAsString());
        // The button is already found, so this polls its visibility until the server's answer
        // hides it.
        waitFor(() -> button[0].getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, success.getVisibility());
    }

    /**
     * Checks the condition again and again, running the main looper between checks, until it holds
     * or 30 000 ms pass. The closing assert turns a timeout into a failure instead of letting the
     * test go on.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // idle runs only the tasks already due on the main looper; the 10 ms sleep gives the
        // threads doing network work time to post their results.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Rethrown as an unchecked error, since neither waitFor nor its callers declare
            // InterruptedException.
            throw new AssertionError(e);
        }
    }

    private static void signIn() {
        // The SDK is initialised before its request API is used.
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // Holds the token response or the error message, so one null check tells that either
        // callback ran.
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
        // The message argument shows the error text when the login was refused.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
