/*
 * Opens SettingTimeActivity with the lock on and 30 minutes already chosen, waits for the list of
 * durations the server returns, and finds the checked row by laying the RecyclerView out and
 * looking for a visible iv_check. Unlike PasswordActivityTest, setUp signs in itself, so every
 * test here runs with a session, and signOut waits for app requests before logging out. Clicking a
 * row sends the new duration to the server. The test then reads the account's lockTime and isLock
 * back from the server's data.
 */
package com.evrirex.common.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * Setting the trigger time: the durations come from the server, the one the caller passed is
 * checked, and picking another reports it with the lock on, which the server keeps; the check then
 * follows the server's answer. Plain Application (the app's start is not run): the test gives
 * BaseApplication its instance and runs its onCreate, which GuardianBll and the app's HTTP layer
 * read, and signs in through the account SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingTimeActivityTest {

    /**
     * A fresh server per test, so the account's saved lockTime starts anew each time.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.initContext(app);
        FrameUtilsContext.init(app);
        // BaseApplication's static instance is filled by reflection because the plain Application
        // never creates one; onCreate then runs with the instance in place.
        Field instance = BaseApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        BaseApplication base = new BaseApplication(app, 0, false, 0, 0, new Intent());
        instance.set(null, base);
        base.onCreate();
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
        // idleUntil returns on either callback or on timeout, and the assertion below tells
        // success apart from an error or no answer.
        idleUntil(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    @After
    public void signOut() {
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    /**
     * Advances the looper 100 ms per round and sleeps 20 ms for answers from other threads; it
     * gives up silently after 30 s, so the caller's assertion reports the failure.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Returns the adapter position of the first laid-out child whose iv_check is visible, or -1 if
     * none is. The list is measured and laid out at exactly 480×800 on each call so its children
     * reflect the adapter's current data.
     */
    private static int checkedRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE) {
                // Child index and adapter position can differ, so the position is asked of the
                // list.
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        return -1;
    }

    @Test
    public void pickingADurationReportsItAndTheCheckFollowsTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingTimeActivity.class)
                .putExtra("IS_LOCK", true).putExtra("HAD_SELECTED", 30);
        SettingTimeActivity activity = Robolectric.buildActivity(SettingTimeActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_setting_time);
        // The adapter is set only once the server's durations arrive.
        idleUntil(() -> list.getAdapter() != null);
        // the stand-in's durations: 20, 30, 40 and 60 minutes
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // HAD_SELECTED 30 is the second of 20, 30, 40 and 60, so row 1 is the checked one.
        assertEquals(1, checkedRow(list));

        // Child 3 is the 60-minute row.
        list.getChildAt(3).performClick();
        // The check moves to row 3 only after the server's answer is bound.
        idleUntil(() -> checkedRow(list) == 3);
        assertEquals(3, checkedRow(list));
        JsonObject account = server.server().data().object("guardian").getAsJsonObject("accounts").getAsJsonObject("10001");
        // The server keeps 60 minutes, with isLock true as IS_LOCK passed.
        assertEquals(60, account.get("lockTime").getAsInt());
        assertTrue(account.get("isLock").getAsBoolean());
    }
}
