/*
 * Enters a 1v6 group lesson through LiveActivity, the way the app does. The test first signs the
 * student in, then builds the activity from liveParams and waits until the student has joined the
 * lesson's chat channel. It then reads the room controller's plugin maps by reflection and sends a
 * red package message into the room. The test ends when a view whose class name starts with
 * RedPackage1v6 appears. The @After hook waits for the app's requests in flight before signing
 * out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.liveroom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver.RedPackage1v6Driver;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import host.AppHost;
import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomPluginsTest {

    /**
     * Applied once around the whole class, so every test shares the server.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void signOut() {
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // Runs only after the wait above, so no late answer arrives after the sign-out.
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    /**
     * A 1v6 group lesson loads the drivers its plugin configuration (live/1v6小组课配置.json with
     * live/公共插件配置.json) lists, skipping those whose class is not in the app, and the red
     * package driver opens the red package when the teacher sends it in the lesson's room.
     */
    @Test
    public void groupLessonLoadsItsPluginsAndTheRedPackageOpens() {
        // Bound before signing in and building the activity, so the service is there when the room
        // starts.
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        // planId 3014 appears in the channel and member names waited on below.
        intent.putExtra("liveParams", "{\"planId\":\"3014\",\"courseId\":\"c1\",\"stuCouId\":\"1001\",\"bizId\":\"3\",\"pattern\":\"14\"}");
        ActivityController<LiveActivity> activity = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        try {
            // The controller's plugin maps are only read once the student has joined the room's
            // channel.
            waitFor(() -> server.chat().members("x_3_3014_501").contains("s_3_3014_10001"));
            // mLiveController is private, so it is read by reflection.
            BaseLiveController room = ReflectionHelpers.getField(activity.get(), "mLiveController");
            String red = RedPackage1v6Driver.class.getName();
            // The red package driver may be loaded after the join, so this is waited for rather
            // than asserted.
            waitFor(() -> room.getActivePluginMap().containsKey(red));
            assertTrue(room.getPluginConfDataMap().containsKey("com.evrirex.parentsmeeting.modules.livebusiness.plugin.aispeecheval.AiSpeechEvalDriver"));
            assertTrue(room.getActivePluginMap().containsKey("com.evrirex.parentsmeeting.modules.livebusiness.plugin.aispeecheval.AiSpeechEvalDriver"));
            String unbuilt = "com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClass1v6Driver";
            // Listed in the configuration but not active: the room skipped this class, which shows
            // that entries whose class is missing are dropped, not fatal.
            assertTrue(room.getPluginConfDataMap().containsKey(unbuilt));
            assertFalse(room.getActivePluginMap().containsKey(unbuilt));

            server.chat().sendRoomMessage("x_3_3014_501", "t_20001", "{\"type\":105,\"interactId\":\"red-1\",\"from\":\"t_20001\"}", 99);
            // Matches by class-name prefix, searching under the activity window's decor view.
            waitFor(() -> find(activity.get().getWindow().getDecorView(), "RedPackage1v6") != null);
        } finally {
            // The finally block destroys the activity even when an assertion fails, so the next
            // test starts without it.
            activity.pause().stop().destroy();
        }
    }

    /**
     * Depth-first search that returns the first match, hidden views included, or null.
     */
    private static View find(View view, String classPrefix) {
        if (view.getClass().getSimpleName().startsWith(classPrefix)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), classPrefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls for at most 30 seconds, then asserts once more so a timeout fails.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Lets main-looper work run, then sleeps 10 ms so background threads can post their results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Initialises the account SDK, then logs in by password. The AtomicReference holds either the
     * token response or the error text, since the callback can come from another thread. On
     * failure, the assertion message shows that error text.
     */
    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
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
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
