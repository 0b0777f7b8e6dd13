/*
 * Opens SwitchModeActivity for an account whose guardian mode is on with password 2580. It waits
 * until the server's state fills the describe title, then checks the shown time and the switch
 * label. Next it clicks the switch and the time link and reads the intents the activity started.
 * The switch is checked to open PasswordActivity with PWD_STATUS 3, and the time link carries
 * PWD_STATUS 5 together with the time and lock state. setUp seeds the server before login, so the
 * account starts in that state.
 */
package com.evrirex.common.antiaddiction;

import static org.junit.Assert.assertEquals;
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
import com.evrirex.common.base.BaseApplication;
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
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The guardian mode page: it shows the mode and trigger time the stand-in holds for the signed-in
 * account, and both switching the mode and opening the time settings first ask for the password.
 * Plain Application (the app's start is not run): the test gives BaseApplication its instance and
 * runs its onCreate, and signs in through the account SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchModeActivityTest {

    /**
     * A fresh server per test, so the seeded start state applies to this test only.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.initContext(app);
        FrameUtilsContext.init(app);
        // BaseApplication's static instance is set by reflection before onCreate, since the plain
        // Application never creates one.
        Field instance = BaseApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        BaseApplication base = new BaseApplication(app, 0, false, 0, 0, new Intent());
        instance.set(null, base);
        base.onCreate();
        // the account's mode is on with its password set (the stand-in's start: lock on, 40 minutes)
        JsonObject start = server.server().data().object("guardian").getAsJsonObject("start");
        start.addProperty("isOpen", true);
        start.addProperty("password", "2580");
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
        // Idles the looper 100 ms per round until a login callback arrives or 30 s pass; the
        // assertion then separates success from an error or no answer.
        long end = System.currentTimeMillis() + 30000;
        while (login.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    @After
    public void signOut() {
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void openModeShowsTheTimeAndAsksForThePasswordBeforeChanges() throws Exception {
        // Built with no intent extras; everything shown comes from the server.
        SwitchModeActivity activity = Robolectric.buildActivity(SwitchModeActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_describe_title);
        // The title changes only once the server's state is bound, so it is polled for up to 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!"家长监督模式已开启".equals(title.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("家长监督模式已开启", title.getText().toString());
        // 40 comes from the server's start state and is shown with the minutes suffix.
        assertEquals("40分钟", ((TextView) activity.findViewById(R.id.tv_set_time_time)).getText().toString());
        assertEquals("关闭家长监督模式", ((TextView) activity.findViewById(R.id.tv_switch_mode)).getText().toString());

        activity.findViewById(R.id.tv_switch_mode).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // before the next click.
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), verify.getComponent().getClassName());
        // 3 is the switch-off mode that PasswordActivityTest drives.
        assertEquals(3, verify.getIntExtra("PWD_STATUS", 0));

        activity.findViewById(R.id.tv_jump).performClick();
        Intent time = shadowOf(activity).getNextStartedActivity();
        // The time link hands on mode 5 with the shown time 40 and the lock state true.
        assertEquals(5, time.getIntExtra("PWD_STATUS", 0));
        assertEquals(40, time.getIntExtra("time", 0));
        assertTrue(time.getBooleanExtra("isLock", false));
    }
}
