/*
 * Drives VerificationCodeActivity's AuthCodeLayout, whose child 0 is the code field and child 1
 * the send button. setUp also initialises TaskDispatcher and sets the xes.sms.code system property
 * before login, and signOut clears it, so the code the server accepts is fixed for each test. The
 * first test sends a code and checks the countdown, the six-character gate on Next, a refused
 * code, and then the accepted code leading to PasswordActivity with PWD_STATUS 4. The second test
 * makes the send route throw a Refusal and checks that the button comes back.
 */
package com.evrirex.common.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.evrirex.common.antiaddiction.widget.AuthCodeLayout;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.FrameUtilsContext;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.TaskDispatcher;
import com.evrirex.parentsmeeting.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.ServerRule;

/**
 * Forgotten guardian password: the code is sent (the button then counts down), Next opens only at
 * six characters, and the code the stand-in sent (-Dxes.sms.code, the one read on the phone) leads
 * to setting a new password, a wrong one is refused with the server's message and keeps the screen.
 * Plain Application (the app's start is not run): the test gives BaseApplication its instance and
 * runs its onCreate, gives the launch tasks (the account SDK's) their context, and signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerificationCodeActivityTest {

    /**
     * A fresh server per test, so a route replaced in one test does not reach the others.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.initContext(app);
        FrameUtilsContext.init(app);
        TaskDispatcher.init(app);
        // BaseApplication's static instance is set by reflection before onCreate, since the plain
        // Application never creates one.
        Field instance = BaseApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        BaseApplication base = new BaseApplication(app, 0, false, 0, 0, new Intent());
        instance.set(null, base);
        base.onCreate();
        // Set before any send request, so the code the server sends and accepts is 246810.
        System.setProperty("xes.sms.code", "246810");
        TalAccSdk.getInstance().init("test-client", app, new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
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
    }

    @After
    public void signOut() {
        // Cleared first, so a later test does not inherit the code even if the waiting below
        // fails.
        System.clearProperty("xes.sms.code");
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    /**
     * Reads the text of the latest toast's custom view; it throws if no toast has been shown yet,
     * which is why the wait below checks getLatestToast first.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_common_toast)).getText().toString();
    }

    /**
     * Advances the looper 100 ms per round and sleeps 20 ms; it stops at done or after 30 s
     * without failing, leaving the verdict to the caller.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void sentCodeUnlocksPasswordResetOnlyWhenTheServerAcceptsIt() throws Exception {
        VerificationCodeActivity activity = Robolectric.buildActivity(VerificationCodeActivity.class).setup().get();
        AuthCodeLayout codeLayout = activity.findViewById(R.id.auto_code);
        // Children are taken by index, so a change in AuthCodeLayout's child order breaks these
        // casts.
        EditText code = (EditText) codeLayout.getChildAt(0);
        TextView getCode = (TextView) codeLayout.getChildAt(1);
        TextView next = activity.findViewById(R.id.next_btn);

        getCode.performClick();
        // The button's text takes the countdown prefix once the send succeeds.
        idleUntil(() -> getCode.getText().toString().startsWith("重新获取("));
        assertFalse("no second code while counting down", getCode.isEnabled());

        // Five characters keep Next off and six turn it on; 135790 has six characters but is not
        // the sent code.
        code.setText("24681");
        assertFalse(next.isEnabled());
        code.setText("135790");
        assertTrue(next.isEnabled());
        next.performClick();
        // The send's own toast may still be the latest, so the wait skips it and stops at the next
        // toast.
        idleUntil(() -> ShadowToast.getLatestToast() != null && !"验证码已发送".equals(toast()));
        assertEquals("验证码错误，请重新输入", toast());
        assertFalse("a refused code keeps the screen", activity.isFinishing());
        // A refused code starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        code.setText("246810");
        next.performClick();
        // The accepted code finishes this screen after the server answers.
        idleUntil(activity::isFinishing);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), started.getComponent().getClassName());
        // 4 is the mode this reset path hands to PasswordActivity.
        assertEquals(4, started.getIntExtra("PWD_STATUS", 0));
    }

    @Test
    public void aRefusedSendGivesTheCodeButtonBack() throws Exception {
        // Replaces this test's send route so that every send is refused with a Refusal.
        server.server().route("/guardian/send", call -> {
            throw new AppServer.Refusal("服务繁忙");
        });
        VerificationCodeActivity activity = Robolectric.buildActivity(VerificationCodeActivity.class).setup().get();
        TextView getCode = (TextView) ((AuthCodeLayout) activity.findViewById(R.id.auto_code)).getChildAt(1);

        getCode.performClick();
        // The button is off right after the click, before any answer arrives.
        assertFalse(getCode.isEnabled());
        // It comes back on once the refusal is handled; a countdown running instead would keep it
        // off until the timeout, and the assertion would fail.
        idleUntil(getCode::isEnabled);
        assertTrue("a refused send lets the code be asked for again", getCode.isEnabled());
    }
}
