/*
 * Drives PasswordActivity through its PWD_STATUS modes 1, 2 and 3 by typing into the PsdInputView
 * and checking the title, the toasts and the account state on the server. setUp wires the contexts
 * and BaseApplication before each test. signIn runs only in tests that reach the server and opens
 * the user's share store afterwards. Each test gets its own ServerRule, so the guardian "start"
 * values set before signIn seed the account that account() later reads back. signOut waits for app
 * requests before logging out so that none of them lands in the next test.
 */
package com.evrirex.common.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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
import com.evrirex.common.antiaddiction.view.PsdInputView;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.sharedata.ShareDataManager;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * Setting the guardian password: the first four digits move the screen to the confirm step, a
 * confirm entry that differs is refused and cleared, and a matching one is saved on the server and
 * turns the guardian mode on; a wrong password, where one is asked for, is refused with the server's
 * message. The app's start is not run (plain Application), so the test gives BaseApplication its
 * instance and runs its onCreate, which the screen's GuardianBll reads, and signs in through the
 * account SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.initContext(app);
        FrameUtilsContext.init(app);
        // BaseApplication's instance field is static, as set(null, ...) shows, and is filled by
        // reflection because the plain Application never creates a BaseApplication.
        Field instance = BaseApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        BaseApplication base = new BaseApplication(app, 0, false, 0, 0, new Intent());
        instance.set(null, base);
        // Runs after the field is set, so code that reaches BaseApplication's instance during
        // onCreate finds it.
        base.onCreate();
        // The SDK is initialised here but login is left to signIn, so the mismatch test runs with
        // no session.
        TalAccSdk.getInstance().init("test-client", app, new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
    }

    @Test
    public void newPasswordAsksForConfirmationAndRefusesAMismatch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class).putExtra("PWD_STATUS", 1);
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        PsdInputView input = activity.findViewById(R.id.piv_password);
        // Mode 1 opens on the first-entry title.
        assertEquals("输入密码", title.getText().toString());

        // Four digits complete an entry; idling 300 ms of looper time lets the screen's delayed
        // move to the confirm step run, after which the field is empty.
        input.setText("1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("确认密码", title.getText().toString());
        assertEquals("", input.getText().toString());

        // The mismatch toast is read with no idling in between, so it is shown synchronously; its
        // text sits in the custom toast view's tv_common_toast.
        input.setText("4321");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_common_toast);
        assertEquals("两次密码不一致，请重新输入", toast.getText().toString());
        assertEquals("", input.getText().toString());
        // A mismatch keeps the screen on the confirm step rather than going back to the first
        // entry.
        assertEquals("确认密码", title.getText().toString());
    }

    @After
    public void signOut() {
        // Lets the app's in-flight requests finish under the session before logout.
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    /**
     * Advances the main looper's clock by 100 ms per round and sleeps 20 ms so background answers
     * can post back; it stops when done holds or after 30 s of wall time without failing, so
     * callers assert afterwards.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Logs in through the SDK initialised in setUp; a TokenResp ends the wait, and anything else
     * fails with the error message.
     */
    private static void signIn() throws InterruptedException {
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
        // the mode flags live in the signed-in user's store, which login opens
        ShareDataManager.getInstance().initUserSP("10001");
    }

    /** The state the stand-in keeps for the signed-in account (10001), or null before its first request. */
    private JsonObject account() {
        return server.server().data().object("guardian").getAsJsonObject("accounts").getAsJsonObject("10001");
    }

    @Test
    public void matchingConfirmationSavesThePasswordAndTurnsTheModeOn() throws Exception {
        // Signs in before the screen opens, since saving the password goes to the server under the
        // session.
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class).putExtra("PWD_STATUS", 1);
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        PsdInputView input = activity.findViewById(R.id.piv_password);
        // The same four digits twice: the 300 ms idle between them moves the screen to the confirm
        // step, so the second entry is the confirmation.
        input.setText("2580");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        input.setText("2580");
        // Saving waits on the server's answer, so the looper is idled until the screen finishes.
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("2580", account().get("password").getAsString());
        assertTrue(account().get("isOpen").getAsBoolean());
        // Both mode flags read 1 from the store that signIn opened; the default 0 would mean the
        // flag was never written.
        assertEquals(1, ShareDataManager.getInstance().getInt("xes_common_antiaddiction_flag", 0, 1));
        assertEquals(1, ShareDataManager.getInstance().getInt("xes_common_antiaddiction_flag_set_pass_first", 0, 1));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneSwitchesTheModeOff() throws Exception {
        // Seeded before signIn so the account starts with the mode on and password 2580.
        JsonObject start = server.server().data().object("guardian").getAsJsonObject("start");
        start.addProperty("isOpen", true);
        start.addProperty("password", "2580");
        signIn();
        // The local flags are set to match the server's open state, so the screen starts as if the
        // mode were already on.
        ShareDataManager.getInstance().put("xes_common_antiaddiction_flag", 1, 1);
        ShareDataManager.getInstance().put("xes_common_antiaddiction_flag_set_pass_first", 1, 1);
        // Mode 3 asks for the current password to switch the mode off, as the title shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class).putExtra("PWD_STATUS", 3);
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        PsdInputView input = activity.findViewById(R.id.piv_password);
        assertEquals("关闭家长监督模式", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        input.setText("1111");
        // A refused password clears the field once the server answers, so waiting for the empty
        // field marks that answer.
        idleUntil(() -> input.getText().length() == 0);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_common_toast);
        assertEquals("密码错误，请重新输入", toast.getText().toString());
        assertFalse(activity.isFinishing());
        // The wrong try leaves the mode on at the server.
        assertTrue(account().get("isOpen").getAsBoolean());

        input.setText("2580");
        idleUntil(activity::isFinishing);
        // The right password turns isOpen off on the server and writes 0 to the local flag; the
        // default here is 1, so a missing flag would fail.
        assertFalse(account().get("isOpen").getAsBoolean());
        assertEquals(0, ShareDataManager.getInstance().getInt("xes_common_antiaddiction_flag", 1, 1));
    }

    @Test
    public void changingThePasswordAsksForTheCurrentOneAgainAfterLeaving() throws Exception {
        JsonObject start = server.server().data().object("guardian").getAsJsonObject("start");
        start.addProperty("isOpen", true);
        start.addProperty("password", "2580");
        signIn();
        // Mode 2 starts by asking for the current password.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class).putExtra("PWD_STATUS", 2);
        ActivityController<PasswordActivity> first = Robolectric.buildActivity(PasswordActivity.class, intent).setup();
        TextView title = first.get().findViewById(R.id.tv_title);
        assertEquals("请输入当前密码", title.getText().toString());
        ((PsdInputView) first.get().findViewById(R.id.piv_password)).setText("2580");
        // The title moves to the new-password step only after the server accepts the current one.
        idleUntil(() -> "请输入新密码".equals(title.getText().toString()));
        assertEquals("请输入新密码", title.getText().toString());
        // Ends the first screen while it sits on the new-password step.
        first.pause().stop().destroy();

        // A new screen from the same intent starts over at the current-password step, so the
        // earlier check does not outlive the screen.
        PasswordActivity again = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        assertEquals("请输入当前密码", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
    }
}
