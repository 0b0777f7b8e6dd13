package com.evrirex.common.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evrirex.common.antiaddiction.view.PsdInputView;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.FrameUtilsContext;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.base.R;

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
import java.util.HashMap;
import java.util.Map;

import server.ServerRule;

/**
 * Setting the guardian password: the first four digits move the screen to the confirm step, a
 * confirm entry that differs is refused and cleared, and a matching one is saved on the server and
 * turns the guardian mode on. The app's start is not run (plain
 * Application), so the test gives BaseApplication its instance and runs its
 * onCreate, which the screen's GuardianBll reads.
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
        Field instance = BaseApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        BaseApplication base = new BaseApplication(app, 0, false, 0, 0, new Intent());
        instance.set(null, base);
        base.onCreate();
    }

    @Test
    public void newPasswordAsksForConfirmationAndRefusesAMismatch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class).putExtra("PWD_STATUS", 1);
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        PsdInputView input = activity.findViewById(R.id.piv_password);
        assertEquals("输入密码", title.getText().toString());

        input.setText("1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("确认密码", title.getText().toString());
        assertEquals("", input.getText().toString());

        input.setText("4321");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_common_toast);
        assertEquals("两次密码不一致，请重新输入", toast.getText().toString());
        assertEquals("", input.getText().toString());
        assertEquals("确认密码", title.getText().toString());
    }

    @Test
    public void matchingConfirmationSavesThePasswordAndTurnsTheModeOn() throws Exception {
        // The mode flags live in the signed-in user's store, which login opens.
        ShareDataManager.getInstance().initUserSP("1001");
        Map<String, String> saved = new HashMap<>();
        server.server().route("/guardian/setPassword", call -> {
            saved.putAll(call.params);
            return "";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class).putExtra("PWD_STATUS", 1);
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        PsdInputView input = activity.findViewById(R.id.piv_password);
        input.setText("2580");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        input.setText("2580");
        long end = System.currentTimeMillis() + 30000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals("2580", saved.get("password"));
        assertEquals("1", saved.get("type"));
        assertEquals(1, ShareDataManager.getInstance().getInt("xes_common_antiaddiction_flag", 0, 1));
        assertEquals(1, ShareDataManager.getInstance().getInt("xes_common_antiaddiction_flag_set_pass_first", 0, 1));
    }
}
