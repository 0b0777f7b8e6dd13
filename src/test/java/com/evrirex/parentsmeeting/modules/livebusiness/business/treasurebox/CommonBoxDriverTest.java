/*
 * Drives the treasure-box driver end to end inside a Robolectric activity against the ServerRule's
 * HTTP server. The test signs in and builds a LiveBll2 from hand-made room info whose box plugin
 * points at that server. It registers the driver and sends a teacher notice, then polls the
 * server's records and the window's views through waitFor, which alternates main-looper idling
 * with short sleeps. closeRoom undoes the activity, waits for app requests and signs out, in that
 * order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.driver.CommonBoxDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The room's treasure box: the teacher's notice 168 has the driver claim the student's box on the
 * stand-in (module 91's boxReceive), which keeps the lesson's gold for the student; the box shows,
 * the student's tap opens it with that gold, and it closes itself after its countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonBoxDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        if (room != null) {
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void teacherBoxOpensWithTheLessonsGold() {
        // Signing in comes before the room is built, so the driver's box request goes out under a
        // session.
        signIn();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.setStuId("10001");
        getInfo.getStudentLiveInfo().setClassId("501");
        LivePlugin box = new LivePlugin();
        box.moduleId = 91;
        box.properties = new HashMap<>();
        // The boxReceive property is what points the driver at the server; the claim lands in that
        // server's "pluginb-box-receives" list.
        box.properties.put("boxReceive", server.server().url() + "/v1/student/box/receive");
        getInfo.addLivePlugin(box);
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        CommonBoxDriver driver = new CommonBoxDriver(activity, liveBll);
        // The driver is registered and given its views before onGetInfoSuccess hands out the room
        // info, so it can read its plugin and has a parent for the box.
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":168,\"pub\":true,\"interactId\":\"box-3011-1\"}");
        // The claim is sent asynchronously, so the test polls until exactly one record exists
        // instead of asserting at once.
        waitFor(() -> server.server().data().list("pluginb-box-receives").size() == 1);
        JsonObject kept = server.server().data().list("pluginb-box-receives").get(0).getAsJsonObject();
        // The notice's interactId comes back in the record under the key interactionId.
        assertEquals("box-3011-1", kept.get("interactionId").getAsString());
        assertEquals(8, kept.get("gold").getAsInt());
        // A one-slot array lets the polling lambda, which can only capture effectively final
        // locals, hand back the view it found.
        View[] boxView = new View[1];
        waitFor(() -> (boxView[0] = activity.getWindow().getDecorView().findViewById(R.id.treasure_base_shak_lottie_view)) != null);
        boxView[0].performClick();
        TextView gold = activity.getWindow().getDecorView().findViewById(R.id.tv_treasure_chest_gold);
        assertEquals(View.VISIBLE, gold.getVisibility());
        assertEquals("+8", gold.getText().toString());
        // the opened box closes itself after its countdown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> activity.getWindow().getDecorView().findViewById(R.id.treasure_base_shak_lottie_view) == null);
    }

    /**
     * Polls for up to 30 seconds of wall time: an answer arriving after about 120 ms is seen near
     * the twelfth pass. The closing assertTrue re-checks the condition, so a timeout fails the
     * test instead of returning quietly.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs the main-looper tasks that are due, then sleeps 10 ms so background request threads can
     * progress before the next check.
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
     * Initialises the account SDK and logs in by password. Both callbacks fill the same reference,
     * with the token on success or the error text on failure, so waitFor stops on either outcome
     * and the assertion message shows a refusal's text.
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
