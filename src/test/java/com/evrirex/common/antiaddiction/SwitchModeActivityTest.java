package com.evrirex.common.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.ServerRule;

/**
 * The guardian mode page: it shows the mode and trigger time the server holds, and both switching
 * the mode and opening the time settings first ask for the password. Plain Application (the app's
 * start is not run): the test gives BaseApplication its instance and runs its onCreate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchModeActivityTest {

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
        server.server().route("/guardian/getContent", call -> {
            Map<String, Object> content = new HashMap<>();
            content.put("config", new HashMap<>());
            content.put("isOpen", true);
            content.put("isSetPassword", true);
            content.put("isLock", true);
            content.put("lockTime", 40);
            return content;
        });
    }

    @Test
    public void openModeShowsTheTimeAndAsksForThePasswordBeforeChanges() throws Exception {
        SwitchModeActivity activity = Robolectric.buildActivity(SwitchModeActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_describe_title);
        long end = System.currentTimeMillis() + 30000;
        while (!"家长监督模式已开启".equals(title.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("家长监督模式已开启", title.getText().toString());
        assertEquals("40分钟", ((TextView) activity.findViewById(R.id.tv_set_time_time)).getText().toString());
        assertEquals("关闭家长监督模式", ((TextView) activity.findViewById(R.id.tv_switch_mode)).getText().toString());

        activity.findViewById(R.id.tv_switch_mode).performClick();
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(3, verify.getIntExtra("PWD_STATUS", 0));

        activity.findViewById(R.id.tv_jump).performClick();
        Intent time = shadowOf(activity).getNextStartedActivity();
        assertEquals(5, time.getIntExtra("PWD_STATUS", 0));
        assertEquals(40, time.getIntExtra("time", 0));
        assertTrue(time.getBooleanExtra("isLock", false));
    }
}
