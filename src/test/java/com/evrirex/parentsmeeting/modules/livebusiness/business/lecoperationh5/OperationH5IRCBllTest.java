/*
 * Enters lesson 3031 through LiveBll2.getBigLiveInfo, with OperationH5IRCBll registered and a
 * signed-in student, and waits until the module list arrives and the student joins the class chat
 * room. The test then publishes an activity as chat room data. The H5 page must load from the
 * server's operation URL and receive the activity once it reports loaded. Its xesApp bridge must
 * return room info holding the plan id and module 1005, and the bridge's close must detach the
 * page. closeRoom destroys the room logic, then the activity, and waits for requests in flight
 * before signing out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.OperationH5IRCBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.LiveWebJsProvider;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The old room's operation H5 (module 1005): lesson 3031 entered at the stand-in names the page in
 * its module; the teacher's published activity in the room's topic opens the page over the lesson,
 * the page once loaded gets the activity and the room's data (the enter answer, the modules), and
 * its close removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationH5IRCBllTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;
    /**
     * Kept as a field so closeRoom can call onDestroy on the room logic before the activity goes.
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

    @Test
    public void teacherActivityOpensThePageWhichGetsTheRoomAndCloses() throws Exception {
        signIn();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        // No LiveGetInfo is passed; getBigLiveInfo below loads the lesson's info from the server.
        liveBll = new LiveBll2(activity, "3031", 3, 0, null);
        OperationH5IRCBll driver = new OperationH5IRCBll(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        AtomicReference<Object> modules = new AtomicReference<>();
        // The gray control listener receives the lesson's module list as its first argument. A
        // non-null value shows that the enter request has answered.
        liveBll.setGrayCtrolListener(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                modules.set(objData[0]);
            }
        });
        liveBll.getBigLiveInfo(null);
        // Also waits until the student's chat id is a member of the class room, so the room data
        // set next reaches a client that has already joined.
        waitFor(() -> modules.get() != null && server.chat().members("x_3_3031_501").contains("s_3_3031_10001"));

        // Publishes one active activity (id 14, publishType 2) under the activity_publish key,
        // which the room must turn into an open page.
        server.chat().setRoomData("x_3_3031_501", "t_3031", "activity_publish",
                "{\"activity_publish\":{\"active\":[{\"status\":\"on\",\"publishType\":2,\"info\":{\"id\":14,\"name\":\"优选课\"}}]}}", true);
        waitFor(() -> webView(content) != null);
        // The page is the SDK's WebView; getView() returns the Android WebView underneath, which
        // Robolectric's ShadowWebView can inspect.
        ShadowWebView page = shadowOf((android.webkit.WebView) webView(content).getView());
        assertEquals(server.server().url() + "/v1/operation/h5/3031", page.getLastLoadedUrl());

        // The bridge object the page calls as xesApp; the test calls it directly in the page's
        // place.
        LiveWebJsProvider bridge = (LiveWebJsProvider) page.getJavascriptInterface("xesApp");
        bridge.postMessage("{\"type\":\"loaded\"}");
        // After the loaded message, the room must hand the activity to the page through loadUrl.
        // The check looks for the listener name and the published activity's name in the last
        // loaded URL.
        waitFor(() -> page.getLastLoadedUrl().contains("nativeChatTopicListener") && page.getLastLoadedUrl().contains("优选课"));
        // getLiveRoomInfo returns a JSON string: planId and initInfo.planInfo.id must both be the
        // lesson id, and the first initPlugins entry must be module 1005.
        JSONObject info = new JSONObject(bridge.getLiveRoomInfo());
        assertEquals("3031", info.getString("planId"));
        assertEquals("3031", info.getJSONObject("initInfo").getJSONObject("planInfo").getString("id"));
        assertEquals(1005, info.getJSONArray("initPlugins").getJSONObject(0).getInt("moduleId"));

        // close on the bridge must remove the page from the content layout.
        bridge.close();
        waitFor(() -> webView(content) == null);
    }

    /**
     * Returns the web view only while it is attached to a window, so a view that is still found
     * but has been detached counts as closed.
     */
    private static WebView webView(View content) {
        View view = content.findViewById(R.id.wv_livebusiness_lec_operation_webview);
        return view != null && view.isAttachedToWindow() ? (WebView) view : null;
    }

    /**
     * Polls for at most 30 seconds. Each round advances the main looper's clock by 50 ms so
     * delayed tasks come due, then sleeps 10 ms of real time for network replies.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Initialises the TalAcc SDK, logs in by password and waits for the callback. It fails the
     * test with the error text unless a token came back.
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
