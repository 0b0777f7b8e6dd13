/*
 * Builds an old-style live room around CollectiveSpeechDriver and checks the teacher's speech
 * notices of type 133. openRoom signs in, stores an empty speech config, grants RECORD_AUDIO, adds
 * a plugin-153 entry whose getRTCToken property points at the test server, registers the driver,
 * initialises its views and then delivers the info. A published notice must record one join on the
 * server and show the microphone view, while an unpublished one removes the view. The second test
 * starts the speech through onTopic and stops it before its delay runs out, then checks that no
 * join and no view appear.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.driver.CollectiveSpeechDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.google.gson.JsonObject;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import org.json.JSONObject;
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
 * The old room's collective speech (plugin 153): the teacher's notice 133 opens the speech pager and
 * the student's RTC token is asked of the stand-in for that interaction; the teacher's stop
 * closes the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectiveSpeechDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;
    /**
     * Kept in a field so a test can call onTopic on the driver directly.
     */
    private CollectiveSpeechDriver driver;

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
    public void teachersNoticeOpensTheSpeechAndAsksTheStudentsToken() {
        LiveBll2 liveBll = openRoom();
        FragmentActivity activity = room.get();

        // pub true opens the speech; the driver then requests the token, which the server records
        // as a join.
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":133,\"pub\":true,\"interactId\":\"cs-3011-1\",\"from\":\"t\"}");
        waitFor(() -> server.server().data().list("business-collective-joins").size() == 1);
        JsonObject join = server.server().data().list("business-collective-joins").get(0).getAsJsonObject();
        assertEquals("cs-3011-1", join.get("interactionId").getAsString());
        // 55 comes from setStuId("55") in openRoom.
        assertEquals(55, join.get("stuId").getAsInt());
        // The microphone background id shows that the speech pager is on screen.
        waitFor(() -> activity.findViewById(R.id.iv_livebusiness_gold_microphone_bg) != null);

        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":133,\"pub\":false,\"interactId\":\"cs-3011-1\",\"from\":\"t\"}");
        // The unpublished notice for the same interaction must remove the pager's view.
        waitFor(() -> activity.findViewById(R.id.iv_livebusiness_gold_microphone_bg) == null);
    }

    /** A topic start waits 1.5 s; the teacher's stop within it keeps the speech from starting. */
    @Test
    public void stopWithinTheTopicsDelayKeepsTheSpeechClosed() throws Exception {
        LiveBll2 liveBll = openRoom();
        // The topic carries the same type-133 published entry under group_speak, with its own
        // interaction id cs-3011-2.
        driver.onTopic(new LiveTopic(), new JSONObject("{\"group_speak\":{\"type\":\"133\",\"pub\":true,\"interactId\":\"cs-3011-2\",\"from\":\"t\"}}"), false);
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":133,\"pub\":false,\"interactId\":\"cs-3011-2\",\"from\":\"t\"}");
        // Advances the main looper's clock by 2 s, past the delay, so a start that was not
        // cancelled would run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waits for any request that the delayed start might have sent, so the check below sees it
        // if it happened.
        ServerRule.awaitAppRequests();
        // Searching the whole list's text for the id catches any join for this interaction,
        // whatever its field order.
        assertFalse(server.server().data().list("business-collective-joins").toString().contains("cs-3011-2"));
        assertNull(room.get().findViewById(R.id.iv_livebusiness_gold_microphone_bg));
    }

    private LiveBll2 openRoom() {
        signIn();
        // Puts an empty JSON config under the speech's key before the driver starts.
        ShareDataManager.getInstance().put("sp_live_collectivespeech", "{}", 1);
        // The speech uses the microphone, so the permission is granted on the shadow application
        // beforehand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.setStuId("55");
        getInfo.setPsId("p55");
        // The mode is set alongside the ids on the info given to the driver.
        getInfo.setMode("in-class");
        LivePlugin speech = new LivePlugin();
        speech.moduleId = 153;
        speech.properties = new HashMap<>();
        // The token endpoint comes from this plugin property and points at the test server.
        speech.properties.put("getRTCToken", server.server().url() + "/v1/student/collective/getRtcToken");
        getInfo.addLivePlugin(speech);
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        driver = new CollectiveSpeechDriver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        // Info is delivered after the driver is registered and its views exist, the same order as
        // the card and H5 room tests.
        liveBll.onGetInfoSuccess(getInfo);
        return liveBll;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // Loops for up to 30 s and asserts once more after, so a timeout fails on the condition.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Runs the main looper's due tasks, then sleeps 10 ms so background requests can answer.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void signIn() {
        // Same sign-in as the room tests: the SDK is initialised, then a login result or error
        // message is awaited and asserted.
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
