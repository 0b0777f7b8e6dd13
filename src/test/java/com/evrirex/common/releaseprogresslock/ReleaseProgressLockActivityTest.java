/*
 * setUp gives BaseApplication its static instance through reflection and runs its onCreate. It
 * then signs in with the account SDK against the ServerRule server and saves a local user whose
 * mobile the verification screen shows. The test moves between two activities: it captures the
 * Intent the lock page starts and builds the verification activity from it. Meanwhile it reads the
 * server's JSON for account 10001 to see the code request and the lock change. The SMS code
 * property is set before the code is requested and cleared after each test.
 */
package com.evrirex.common.releaseprogresslock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonObject;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.releaseprogresslock.view.MobileNumberAuthCodeLayout;
import com.evrirex.lib.frameutils.FrameUtilsContext;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * Releasing the progress lock: the page shows the lock the server holds, turning it off goes
 * through the phone-code screen, which submits the code the stand-in sent (-Dxes.sms.code) with the
 * operation and closes, and the page then shows the lock off. Plain Application (the app's start is
 * not run): the test gives BaseApplication its instance and runs its onCreate, and signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReleaseProgressLockActivityTest {

    /**
     * A per-test Rule, not a ClassRule, so each test starts with its own server state.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.initContext(app);
        FrameUtilsContext.init(app);
        // The plain Application never sets this static field, so reflection writes it before
        // base.onCreate() runs.
        Field instance = BaseApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        BaseApplication base = new BaseApplication(app, 0, false, 0, 0, new Intent());
        instance.set(null, base);
        base.onCreate();
        // Must match the code later typed into the verification screen, or submit would carry the
        // wrong code.
        System.setProperty("xes.sms.code", "246810");
        TalAccSdk.getInstance().init("test-client", app, new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // Holds either the token or the error message, so a failed sign-in prints its reason in
        // the assertion.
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
        idleUntil(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
        // The saved mobile equals the sign-in phone, and the verification screen is expected to
        // show it.
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setUserName("parent1");
        user.setStuId("10001");
        user.setMobile("13800000001");
        UserBll.getInstance().saveMyUserInfo(user);
    }

    @After
    public void signOut() {
        System.clearProperty("xes.sms.code");
        // Requests still in flight are answered while signed in, before logout runs.
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    /** The state the stand-in keeps for the signed-in account (10001). */
    private JsonObject account() {
        // Read afresh on every call, so it reflects the server's latest writes.
        return server.server().data().object("guardian").getAsJsonObject("accounts").getAsJsonObject("10001");
    }

    /**
     * Advances the main looper 100 ms per step and sleeps 20 ms so network threads can answer, for
     * up to 30 s. It does not fail on timeout; the caller's assertion does.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void turningTheLockOffGoesThroughThePhoneCode() throws Exception {
        ActivityController<ReleaseProgressLockActivity> page = Robolectric.buildActivity(ReleaseProgressLockActivity.class).setup();
        TextView button = page.get().findViewById(R.id.tv_release_progress_lock);
        // The button text changes only after the server's lock state has loaded, so waiting on it
        // waits for that load.
        idleUntil(() -> "家长关闭进度锁".equals(button.getText().toString()));
        assertEquals("家长已开启进度锁", ((TextView) page.get().findViewById(R.id.tv_describe_title)).getText().toString());

        button.performClick();
        // The click starts the verification screen; the captured Intent, with its "operate" extra,
        // is used to build it.
        Intent verify = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("off", verify.getStringExtra("operate"));
        // The page is paused and stopped, as when the next screen covers it.
        page.pause().stop();

        MobileNumberVerificationActivity verification = Robolectric.buildActivity(MobileNumberVerificationActivity.class, verify).setup().get();
        MobileNumberAuthCodeLayout codeLayout = verification.findViewById(R.id.mnacl_update_lock_status_send_code);
        TextView submit = verification.findViewById(R.id.mntv_update_lock_status);
        assertEquals("13800000001", ((TextView) verification.findViewById(R.id.mnnv_phone_number)).getText().toString());
        assertFalse(submit.isEnabled());
        // Child 1 of the code layout sends the code and child 0 is its input field. The server
        // records lockCode once the code is sent.
        codeLayout.getChildAt(1).performClick();
        idleUntil(() -> account().has("lockCode"));
        ((EditText) codeLayout.getChildAt(0)).setText("246810");
        // Submit stays disabled until a code is entered.
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Submission ends with the screen finishing itself. Only then is the server expected to
        // hold progressLock "0".
        idleUntil(verification::isFinishing);
        assertEquals("0", account().get("progressLock").getAsString());

        // Bringing the page back reloads the state, so the button switches to the turn-on text.
        page.restart().start().resume();
        idleUntil(() -> "家长开启进度锁".equals(button.getText().toString()));
        assertEquals("家长已关闭进度锁", ((TextView) page.get().findViewById(R.id.tv_describe_title)).getText().toString());
    }
}
