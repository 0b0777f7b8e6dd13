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

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.releaseprogresslock.view.MobileNumberAuthCodeLayout;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.ServerRule;

/**
 * Releasing the progress lock: the page shows the lock the server holds, turning it off goes
 * through the phone-code screen, which submits the code with the operation and closes, and the
 * page then shows the lock off. Plain Application (the app's start is not run): the test gives
 * BaseApplication its instance and runs its onCreate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReleaseProgressLockActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private String lockStatus = "1";
    private int codesSent;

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
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setUserName("parent1");
        user.setStuId("1001");
        user.setMobile("13800000000");
        UserBll.getInstance().saveMyUserInfo(user);
        server.server().route("/v1/student/playback/lockStatus", call -> status(call));
        server.server().route("/v1/student/sms/sendCode", call -> ++codesSent);
        server.server().route("/v1/student/playback/updateLockStatus", call -> {
            if (!"8888".equals(call.json.get("verify_code").getAsString())) {
                throw new AppServer.Refusal("验证码错误");
            }
            lockStatus = "off".equals(call.json.get("operate").getAsString()) ? "0" : "1";
            return status(call);
        });
    }

    private Map<String, Object> status(AppServer.Call call) {
        Map<String, Object> status = new HashMap<>();
        status.put("stu_id", call.json.get("stu_id").getAsInt());
        status.put("lock_status", lockStatus);
        return status;
    }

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
        idleUntil(() -> "家长关闭进度锁".equals(button.getText().toString()));
        assertEquals("家长已开启进度锁", ((TextView) page.get().findViewById(R.id.tv_describe_title)).getText().toString());

        button.performClick();
        Intent verify = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("off", verify.getStringExtra("operate"));
        page.pause().stop();

        MobileNumberVerificationActivity verification = Robolectric.buildActivity(MobileNumberVerificationActivity.class, verify).setup().get();
        MobileNumberAuthCodeLayout codeLayout = verification.findViewById(R.id.mnacl_update_lock_status_send_code);
        TextView submit = verification.findViewById(R.id.mntv_update_lock_status);
        assertEquals("13800000000", ((TextView) verification.findViewById(R.id.mnnv_phone_number)).getText().toString());
        assertFalse(submit.isEnabled());
        codeLayout.getChildAt(1).performClick();
        idleUntil(() -> codesSent == 1);
        ((EditText) codeLayout.getChildAt(0)).setText("8888");
        assertTrue(submit.isEnabled());
        submit.performClick();
        idleUntil(verification::isFinishing);
        assertEquals("0", lockStatus);

        page.restart().start().resume();
        idleUntil(() -> "家长开启进度锁".equals(button.getText().toString()));
        assertEquals("家长已关闭进度锁", ((TextView) page.get().findViewById(R.id.tv_describe_title)).getText().toString());
    }
}
