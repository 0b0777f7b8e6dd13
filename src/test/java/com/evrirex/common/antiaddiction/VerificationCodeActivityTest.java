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

import com.evrirex.common.antiaddiction.widget.AuthCodeLayout;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.FrameUtilsContext;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.TaskDispatcher;
import com.evrirex.parentsmeeting.base.R;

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
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.ServerRule;

/**
 * Forgotten guardian password: the code is sent (the button then counts down), Next opens only at
 * six characters, and a code the server accepts leads to setting a new password, a refused one keeps
 * the screen. Plain Application (the app's start is not run): the test gives BaseApplication its
 * instance and runs its onCreate, and gives the launch tasks (the account SDK's) their context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerificationCodeActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private int sent;
    private int checked;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.initContext(app);
        FrameUtilsContext.init(app);
        TaskDispatcher.init(app);
        Field instance = BaseApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        BaseApplication base = new BaseApplication(app, 0, false, 0, 0, new Intent());
        instance.set(null, base);
        base.onCreate();
        server.server().route("/guardian/send", call -> ++sent);
        server.server().route("/guardian/check", call -> {
            checked++;
            if (!"246810".equals(call.param("code"))) {
                throw new AppServer.Refusal("验证码错误");
            }
            return "";
        });
    }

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
        EditText code = (EditText) codeLayout.getChildAt(0);
        TextView getCode = (TextView) codeLayout.getChildAt(1);
        TextView next = activity.findViewById(R.id.next_btn);

        getCode.performClick();
        idleUntil(() -> getCode.getText().toString().startsWith("重新获取("));
        assertEquals(1, sent);
        assertFalse("no second code while counting down", getCode.isEnabled());

        code.setText("24681");
        assertFalse(next.isEnabled());
        code.setText("135790");
        assertTrue(next.isEnabled());
        next.performClick();
        idleUntil(() -> checked == 1);
        long answered = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > answered);
        assertFalse("a refused code keeps the screen", activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        code.setText("246810");
        next.performClick();
        idleUntil(activity::isFinishing);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("PWD_STATUS", 0));
    }
}
