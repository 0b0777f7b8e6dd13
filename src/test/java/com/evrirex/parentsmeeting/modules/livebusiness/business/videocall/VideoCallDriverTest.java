/*
 * Drives the video-call driver end to end in a Robolectric activity against the ServerRule's HTTP
 * server. The test signs in and builds a LiveBll2 whose video-call plugin carries the server's
 * getToken and apply URLs, then registers the driver. It sends two teacher notices: the first must
 * bring up the tip view and an RTC token from the server, read by reflection through the driver's
 * mVideoCallBll; the second must take the tip view away. closeRoom destroys LiveBll2 first, then
 * the activity, awaits app requests and signs out last.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver;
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
public class VideoCallDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;
    /**
     * Kept in a field so closeRoom can call onDestroy on it even when the test fails midway.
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
     * The old room's video call (plugin 102): the teacher's notice 125 (status 1) opens the panel, whose
     * call gets the student's RTC token for the interaction from the stand-in; status 2 closes it.
     */
    @Test
    public void teachersNoticeOpensTheVideoCallWithTheStudentsToken() {
        signIn();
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
        LivePlugin videoCall = new LivePlugin();
        videoCall.moduleId = 102;
        videoCall.properties = new HashMap<>();
        // Both plugin URLs point at the ServerRule's server; the token checked below is the one
        // the server hands back.
        videoCall.properties.put("getToken", server.server().url() + "/v1/student/linkMic/getToken");
        videoCall.properties.put("apply", server.server().url() + "/v1/student/linkMic/apply");
        getInfo.addLivePlugin(videoCall);
        liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        VideoCallDriver driver = new VideoCallDriver(activity, liveBll);
        // The driver is registered and given its views before onGetInfoSuccess delivers the room
        // info carrying its plugin URLs.
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":125,\"status\":1,\"interactId\":\"vc-3011-1\",\"from\":\"t\"}");
        // The tip view only exists once the panel is attached, so the poll first checks for the
        // view and then compares its text with the expected tip.
        waitFor(() -> activity.findViewById(R.id.tv_live_business_videocall_videotip) != null
                && "老师在等待抢麦同学".equals(((TextView) activity.findViewById(R.id.tv_live_business_videocall_videotip)).getText().toString()));
        // mVideoCallBll is read once, while its token field is polled, because the token request
        // finishes asynchronously.
        Object bll = ReflectionHelpers.getField(driver, "mVideoCallBll");
        waitFor(() -> ReflectionHelpers.getField(bll, "mRTCToken") != null);
        // The whole token string must equal what the server issued, not merely be non-null.
        assertEquals("0:3011:vc-3011-1:10001", ReflectionHelpers.getField(bll, "mRTCToken"));

        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":125,\"status\":2,\"interactId\":\"vc-3011-1\",\"from\":\"t\"}");
        // Closing the panel shows as the tip view being gone from the activity, so the test polls
        // for its absence.
        waitFor(() -> activity.findViewById(R.id.tv_live_business_videocall_videotip) == null);
    }

    /**
     * Polls for up to 30 seconds of wall time; the closing assertTrue re-checks the condition, so
     * a timeout fails the test instead of returning quietly.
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
     * with the token or the error text, so waitFor stops on either outcome and a refused login
     * shows its text in the assertion message.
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
