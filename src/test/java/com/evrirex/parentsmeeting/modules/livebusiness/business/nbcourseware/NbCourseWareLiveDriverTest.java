/*
 * Checks the NB experiment in a live room (module 69). The plugin's four urls point at the test
 * server. A published type 116 notice should attach the subject web view and load the experiment
 * player for resource 61. The test then plays the page's part through its "xesApp" bridge object:
 * a loaded event, then a result with three right steps. It expects one submit recorded by the
 * server with the notice's interaction id and rightStep 3, and a result page loaded whose url
 * carries that id. Signing in covers both the account SDK and the app's own login, since the app
 * login keeps the user info.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.business.UserBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.dirver.NbCourseWareLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.preload.NbJsBridge;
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
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The old room's NB experiment (module 69): the teacher's notice 116 published has the student signed
 * in to the experiment and its page fetched from the stand-in and opened over the lesson; the page's
 * result, once the page reports it through its bridge, is submitted and kept by the stand-in, which
 * counts its gold, and the result page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NbCourseWareLiveDriverTest {

    /**
     * One server for the class; it answers login, test info, submit and statistic requests and
     * records submits under "busd-nb-submits".
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Kept for teardown; it is null if the test failed before building it.
     */
    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        // Clears the user info that the app's own login stored in signIn.
        UserBll.getInstance().clearUserInfo();
        if (room != null) {
            // Drops what ProxUtil holds for this activity before destroying it.
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void teacherNoticeOpensTheExperimentAndItsResultIsSubmitted() {
        signIn();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        // Class 501 and live id 3011 travel with the lesson information the driver receives.
        getInfo.getStudentLiveInfo().setClassId("501");
        LivePlugin nb = new LivePlugin();
        nb.moduleId = 69;
        nb.properties = new HashMap<>();
        nb.properties.put("nbLogin", server.server().url() + "/v1/student/nb/login");
        nb.properties.put("getNBTestInfo", server.server().url() + "/v1/student/nb/testInfo");
        nb.properties.put("submitNBResult", server.server().url() + "/v1/student/nb/submit");
        nb.properties.put("getNBStatisticResult", server.server().url() + "/v1/student/nb/statistic");
        // All four NB urls are registered on module 69 before the room gets its information.
        getInfo.addLivePlugin(nb);
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        NbCourseWareLiveDriver driver = new NbCourseWareLiveDriver(activity, liveBll);
        // The driver is registered and its views are set up before onGetInfoSuccess.
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // A published type 116 notice for interact id "nb-3011-1" with resource "61"; the test
        // expects the page for that resource to load.
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":116,\"pub\":true,\"experiType\":0,\"interactId\":\"nb-3011-1\","
                + "\"coursewareId\":7101,\"packageId\":811,\"pageIds\":\"9101\",\"resourceIds\":\"61\"}");
        // The test waits until the web view is attached and its last url carries sourceid=61 from
        // the notice's resourceIds.
        waitFor(() -> page(content) != null && String.valueOf(page(content).getLastLoadedUrl()).contains("sourceid=61"));
        ShadowWebView page = page(content);
        // The expected player url carries the resource id, a token, the student id and isexam=1,
        // all joined onto the server's base url.
        assertEquals(server.server().url() + "/v1/student/nb/player?sourceid=61&token=nb-10001-3011&pid=10001&isexam=1",
                page.getLastLoadedUrl());

        // the experiment page reports it loaded, then its result: all three steps right
        NbJsBridge bridge = (NbJsBridge) page.getJavascriptInterface("xesApp");
        bridge.onEvent(1, "");
        // Event 5 carries the result; three right steps are what the server must receive.
        bridge.onEvent(5, "{\"rightStep\":3}");
        // The result page loading signals that the submit has finished, so the recorded submits
        // can then be checked.
        waitFor(() -> page.getLastLoadedUrl().contains("nbexperiment/index.html"));
        assertTrue(page.getLastLoadedUrl().contains("interactionId=nb-3011-1"));
        assertEquals(1, server.server().data().list("busd-nb-submits").size());
        JsonObject submit = server.server().data().list("busd-nb-submits").get(0).getAsJsonObject();
        assertEquals("nb-3011-1", submit.get("interactionId").getAsString());
        assertEquals(3, submit.get("rightStep").getAsInt());
    }

    private static ShadowWebView page(View content) {
        // Returns the ShadowWebView only when the subject web view exists and is attached. The
        // Tencent WebView wrapper is unwrapped with getView() to the platform WebView that
        // Robolectric shadows.
        View view = content.findViewById(R.id.wv_livevideo_subject_web);
        return view != null && view.isAttachedToWindow() ? shadowOf((android.webkit.WebView) ((WebView) view).getView()) : null;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the paused looper's clock forward by 50 ms each round, so delayed
            // posts run as well as queued ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                throw new AssertionError(e);
            }
        }
        // One more check after the deadline makes a timeout fail the test.
        assertTrue(condition.getAsBoolean());
    }

    private static void signIn() {
        // The account SDK must be set up before loginByPwd.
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
        // the app's own sign-in with the account's code keeps the student's user info
        AtomicReference<Object> app = new AtomicReference<>();
        // The token's code is exchanged through the app's own login, which stores the student's
        // user info that the NB requests use.
        new LoginProcessBll(new LoginHttpManager(RuntimeEnvironment.getApplication())).realLogin(((TalAccResp.TokenResp) login.get()).code, "", null,
                new LoginProcessCallback<String, String>() {
                    @Override
                    public void onSuccess(String s) {
                        app.set(true);
                    }

                    @Override
                    public void onFailure(String s) {
                        app.set(s);
                    }
                });
        waitFor(() -> app.get() != null);
        // true means the app login succeeded; otherwise the failure text is compared and shown.
        assertEquals(true, app.get());
    }
}
