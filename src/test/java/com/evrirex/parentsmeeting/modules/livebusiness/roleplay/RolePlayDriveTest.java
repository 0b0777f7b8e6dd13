/*
 * Tests the role-play driver by building its room by hand rather than through PluginRoom. Each
 * test can sign in through the account SDK, create a FragmentActivity, and wire LiveGetInfo,
 * LiveBll2 and RolePlayDrive together. The tests then push notices into the driver or call the RTC
 * pre-grouping directly, and they poll with their own waitFor, which advances the main looper. The
 * fields hold what each test built, and closeRoom tears that down, waits for requests still in
 * flight, and signs out, in that order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room.BigRTCRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room.RTCRoomBridge;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.garrora.speechonline.service.SpeechService;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonObject;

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
 * The room's role-play (module 64): the teacher's role-play notice (117, status 2) opens the
 * role-play page with the roles of the question from the stand-in; the student's line goes to the
 * speech evaluation, which ends in its error here (no model), and the dialogue still ends with the
 * student's result submitted to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RolePlayDriveTest {

    /**
     * The shared server serves the role-play courseware, the submit route, the login and the RTC
     * token, and it records answers in roleplay-answers.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The fields are assigned by each test so closeRoom can find them; the RTC test leaves driver
     * null.
     */
    private ActivityController<FragmentActivity> room;
    private RolePlayDrive driver;

    /**
     * The driver is destroyed before its activity, and the sign-out comes last, after
     * awaitAppRequests.
     */
    @After
    public void closeRoom() {
        if (driver != null) {
            driver.onDestroy();
        }
        if (room != null) {
            // This clears what ProxUtil holds for this activity before the activity is torn down.
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // logout(0) ends the session, so each test that needs one signs in again.
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void teachersRolePlayOpensThePageWithItsRolesAndSubmitsTheResult() throws Exception {
        // Signing in first means the driver's requests to the server run under a session.
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        Intent speech = new Intent(app, SpeechService.class).setAction("START_SPEECH_RECOG_SERVICE");
        // Robolectric does not start bound services itself; this maps the
        // START_SPEECH_RECOG_SERVICE intent to a real SpeechService's binder, so the page's bind
        // connects to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(speech, new ComponentName(app, SpeechService.class),
                Robolectric.buildService(SpeechService.class).create().get().onBind(speech));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume.
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        // A plain RelativeLayout is the root for every view the driver adds, and the test searches
        // it later.
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        // Mode in-class is set on both the topic and the info; lesson 3011, bizId 3 and class 501
        // go into the server calls.
        LiveTopic topic = new LiveTopic();
        topic.setMode("in-class");
        LiveGetInfo getInfo = new LiveGetInfo(topic);
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.setMode("in-class");
        getInfo.getStudentLiveInfo().setClassId("501");
        LivePlugin plugin = new LivePlugin();
        // Module 64 is the role-play module; its two properties point the courseware fetch and the
        // submit at the test server.
        plugin.moduleId = 64;
        plugin.properties = new HashMap<>();
        plugin.properties.put("getCourseWare", server.server().url() + "/v1/student/roleplay/courseware");
        plugin.properties.put("speechSubmit", server.server().url() + "/v1/student/roleplay/submit");
        getInfo.addLivePlugin(plugin);
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        // The driver is registered with LiveBll2 and given its views before onGetInfoSuccess hands
        // out the lesson info.
        driver = new RolePlayDrive(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // Notice type 117 with status 2 opens interaction rp-1; the student plays Tom, with a time
        // limit of 60.
        driver.onNotice("", "", new JSONObject("{\"status\":2,\"interactId\":\"rp-1\",\"coursewareId\":\"80\","
                + "\"packageId\":\"801\",\"pageIds\":\"1\",\"role\":\"Tom\",\"time\":60}"), 117);
        // The grid may not be inflated yet, or may have no adapter yet, so every step is checked
        // for null before counting the two roles.
        waitFor(() -> {
            GridView roles = content.findViewById(R.id.gv_live_roleplayer_headshow);
            return roles != null && roles.getAdapter() != null && roles.getAdapter().getCount() == 2;
        });
        GridView roles = content.findViewById(R.id.gv_live_roleplayer_headshow);
        // Role order follows the question the server returns: Tom first, then Amy.
        assertEquals("Tom", roleName(roles, 0));
        assertEquals("Amy", roleName(roles, 1));

        // The submit arrives without any further input, because the dialogue ends after the speech
        // evaluation's error.
        waitFor(() -> server.server().data().list("roleplay-answers").size() == 1);
        JsonObject answer = server.server().data().list("roleplay-answers").get(0).getAsJsonObject();
        assertEquals("rp-1", answer.get("interactionId").getAsString());
        // speechAnswerDetail holds one entry, for the student's one line.
        assertEquals(1, answer.getAsJsonArray("speechAnswerDetail").size());
    }

    @Test
    public void aLikeBeforeAnyQuestionIsIgnored() throws Exception {
        signIn();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        driver = new RolePlayDrive(room.get(), new LiveBll2(room.get(), "3011", 3, 0, getInfo));

        // type 100 is another student's like; no question has been loaded yet
        driver.onNotice("", "", new JSONObject().put("body",
                new JSONObject().put("data", "{\"type\":100,\"uid\":\"9\"}").toString()), 10151);
    }

    @Test
    public void aRefusedRtcTokenIsReportedToTheRoomsCaller() {
        // This test needs no sign-in and no driver; it calls BigRTCRoom on its own with a bare
        // activity.
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        LiveHttpManager http = new LiveHttpManager(room.get());
        RolePlayRequesEntity request = new RolePlayRequesEntity();
        request.setLiveHttpAction(http);
        request.setLiveId("3011");
        request.setBizId("3");
        request.setInteractionId("rp-1");
        AtomicBoolean error = new AtomicBoolean();
        // group 0: the stand-in refuses the token (未分组)
        new BigRTCRoom(room.get(), null).preGrouping(new LiveBusinessRolePlayerHttpManager(room.get(), http), request,
                new RTCRoomBridge.CallBack<String>() {
                    @Override
                    public void getDataSuccess(String token) {
                    }

                    @Override
                    public void pmDataError() {
                        // Only this error callback sets the flag, so the wait below succeeds only
                        // on the refusal path.
                        error.set(true);
                    }
                });
        waitFor(error::get);
    }

    /**
     * Builds the item view from the adapter with no view to reuse and reads its role-name text.
     */
    private static String roleName(GridView roles, int position) {
        TextView name = roles.getAdapter().getView(position, null, roles).findViewById(R.id.tv_live_roleplayer_item_rolename);
        return name.getText().toString();
    }

    /**
     * Each round advances the main looper by 100 ms of scheduled time and sleeps 10 ms of real
     * time, for up to 30 seconds of real time; the final assert turns a timeout into a failure.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than a checked exception.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void signIn() {
        // The SDK is set up again in each test, with default tourist settings, before the password
        // login.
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
        // Either callback sets the reference, so the wait ends on success and on error alike.
        waitFor(() -> login.get() != null);
        // On failure the assertion message shows the SDK's error text instead of a token.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
