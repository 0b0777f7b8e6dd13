/*
 * Drives the voice link-mic business, VideoChatIRCBll, in a Robolectric activity against the
 * ServerRule's HTTP server. openRoom signs in, grants the audio and camera permissions, and wires
 * a LiveBll2 whose link-mic plugin posts to that server. One test opens the panel with a teacher
 * notice and taps raise-hand; the other feeds a bare link-mic topic straight into LiveBll2's IRC
 * callback. Both poll with waitFor, and closeRoom destroys LiveBll2, then the activity, awaits app
 * requests and signs out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.driver.VideoChatIRCBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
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

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class VideoChatIRCBllTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;
    /**
     * Set by openRoom and kept so closeRoom and the topic test can reach it.
     */
    private LiveBll2 liveBll;

    @After
    public void closeRoom() {
        if (liveBll != null) {
            liveBll.onDestroy();
        }
        if (room != null) {
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    /**
     * The old room's voice link-mic (plugin 4): the teacher's notice 109 (status 1) opens the panel, the
     * student's raised hand is kept by the stand-in and the panel turns to its give-up button.
     */
    @Test
    public void teachersNoticeOpensTheLinkMicAndTheRaisedHandReachesTheStandIn() {
        FragmentActivity activity = openRoom();

        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":109,\"status\":1,\"interactId\":\"lm-3011-1\",\"from\":\"t\"}");
        waitFor(() -> activity.findViewById(R.id.iv_livebusiness_agora_raisehand) != null
                && activity.findViewById(R.id.iv_livebusiness_agora_raisehand).getVisibility() == View.VISIBLE);
        // The raised hand is a click on the view found above, and its request reaches the server
        // asynchronously.
        activity.findViewById(R.id.iv_livebusiness_agora_raisehand).performClick();
        // Exactly one apply record is expected, and its interactionId must match the notice's
        // interactId.
        waitFor(() -> server.server().data().list("pluginb-linkmic-applies").size() == 1);
        assertEquals("lm-3011-1", server.server().data().list("pluginb-linkmic-applies").get(0).getAsJsonObject().get("interactionId").getAsString());
        // The panel's switch to the give-up button is polled rather than asserted at once.
        waitFor(() -> activity.findViewById(R.id.tv_livebusiness_agora_cancel).getVisibility() == View.VISIBLE);
    }

    /**
     * A link-mic topic holding only open and interactId (no source, no data array) still opens the panel.
     */
    @Test
    public void linkMicTopicWithoutSourceOrDataOpensThePanel() {
        FragmentActivity activity = openRoom();

        // Reflection reaches LiveBll2's private mIRCcallback, so the topic JSON enters through
        // onTopic rather than onNotice.
        IRCCallback irc = ReflectionHelpers.getField(liveBll, "mIRCcallback");
        irc.onTopic("#3011", "{\"link_mic\":{\"open\":true,\"interactId\":\"lm-3011-2\"}}", "t", 0, true, "s_3_3011_55");
        waitFor(() -> activity.findViewById(R.id.iv_livebusiness_agora_raisehand) != null
                && activity.findViewById(R.id.iv_livebusiness_agora_raisehand).getVisibility() == View.VISIBLE);
    }

    /**
     * Shared setup for both tests. It returns the activity with LiveBll2 stored in the field and
     * the driver registered, given its views and handed the room info.
     */
    private FragmentActivity openRoom() {
        signIn();
        // Grants RECORD_AUDIO and CAMERA on the Robolectric application, so any permission check
        // the link-mic code makes finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.setStuId("55");
        getInfo.setPsId("p55");
        getInfo.setMode("in-class");
        LivePlugin linkMic = new LivePlugin();
        linkMic.moduleId = 4;
        linkMic.properties = new HashMap<>();
        // applyLinkMic is the plugin URL the raise-hand request goes to; what it posts lands in
        // the server's "pluginb-linkmic-applies" list.
        linkMic.properties.put("applyLinkMic", server.server().url() + "/v1/student/linkMic/apply");
        getInfo.addLivePlugin(linkMic);
        liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        VideoChatIRCBll driver = new VideoChatIRCBll(activity, liveBll);
        // The driver is registered and given its views before onGetInfoSuccess delivers the room
        // info carrying its plugin URL.
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);
        return activity;
    }

    /**
     * Polls for up to 30 seconds of wall time. An answer arriving after about 120 ms is seen near
     * the twelfth pass, and the closing assertTrue turns a timeout into a failure.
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
     * Initialises the account SDK and logs in by password. Both callbacks fill one reference, with
     * the token or the error text, so waitFor stops on either outcome and a refusal's text becomes
     * the assertion message.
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
