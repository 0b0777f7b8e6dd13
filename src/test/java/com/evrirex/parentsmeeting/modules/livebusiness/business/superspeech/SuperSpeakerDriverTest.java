/*
 * Covers the old room's super speech driver in two tests that share the class's test server. The
 * first builds LiveBll2 without lesson info and lets getBigLiveInfo fetch it. It creates the
 * driver inside the gray-control callback when module 186 is listed, then publishes the teacher's
 * slide_speaker data into the chat room the student has joined. It waits for the recording view,
 * the camera status report and the close. The second builds the driver by hand on a bare module
 * 186 and checks that a mode change still lands.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.driver.SuperSpeakerDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The old room's super speech (module 186): lesson 3033 names it with its settings; the teacher's
 * slide_speaker topic opens the recording page over the lesson, its camera status reaches the
 * stand-in, and the teacher's close before any recording closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperSpeakerDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;
    /**
     * Kept so closeRoom can destroy the room's business layer before the activity.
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
    public void teacherPublishesTheSpeechShowAndClosesIt() {
        // Camera, audio and storage are granted before the room exists, so the recording page does
        // not wait on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        // There is no lesson info yet; getBigLiveInfo below fetches it for lesson 3033 from the
        // test server.
        liveBll = new LiveBll2(activity, "3033", 3, 0, null);
        AtomicReference<Object> modules = new AtomicReference<>();
        // as the room fragment's plugin loading: a module of the lesson's initModule creates its driver
        liveBll.setGrayCtrolListener(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                for (LivePlugin plugin : ((LiveModuleConfigInfo) objData[0]).plugins) {
                    if (plugin.moduleId == 186) {
                        SuperSpeakerDriver driver = new SuperSpeakerDriver(activity, liveBll);
                        liveBll.addBusinessBllCreate(driver);
                        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
                        driver.onLiveInited(liveBll.getGetInfo());
                    }
                }
                // Set after the loop, so a non-null value means every listed module 186 already
                // has its driver.
                modules.set(objData[0]);
            }
        });
        liveBll.getBigLiveInfo(null);
        // Waits for both the module list and the student's membership in class chat room
        // x_3_3033_501, so the room data set next goes to a room the student is already in.
        waitFor(() -> modules.get() != null && server.chat().members("x_3_3033_501").contains("s_3_3033_10001"));

        // Set under the teacher's key t_3033. pub true with interactId ss-2 opens the page, whose
        // recording view is added inside content.
        server.chat().setRoomData("x_3_3033_501", "t_3033", "slide_speaker",
                "{\"slide_speaker\":{\"pub\":true,\"interactId\":\"ss-2\",\"coursewareId\":\"7003\",\"packageId\":803,"
                        + "\"pageIds\":\"9003\",\"gold\":5,\"recordTime\":60,\"time\":120}}", true);
        waitFor(() -> content.findViewById(R.id.sfv_livevideo_super_speaker_record_video) != null);
        // Exactly one camera status, carrying the published interaction id and class id 501 as a
        // number.
        waitFor(() -> server.server().data().list("speech12-camera-status").size() == 1);
        JsonObject status = server.server().data().list("speech12-camera-status").get(0).getAsJsonObject();
        assertEquals("ss-2", status.get("interactionId").getAsString());
        assertEquals(501, status.get("classId").getAsInt());

        // Same interactId with pub false; the close comes before any recording has started.
        server.chat().setRoomData("x_3_3033_501", "t_3033", "slide_speaker",
                "{\"slide_speaker\":{\"pub\":false,\"interactId\":\"ss-2\"}}", true);
        waitFor(() -> content.findViewById(R.id.sfv_livevideo_super_speaker_record_video) == null);
        assertNull(content.findViewById(R.id.sfv_livevideo_super_speaker_record_video));
    }

    /**
     * Module 186 comes without its settings: super speech stays off and the room goes on through a
     * mode change.
     */
    @Test
    public void modeChangeWithoutTheModuleSettingsKeepsTheRoom() {
        signIn();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        // Here module 186 has no properties map, unlike the settings the first test's fetched info
        // carries.
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3033");
        LivePlugin speech = new LivePlugin();
        speech.moduleId = 186;
        getInfo.addLivePlugin(speech);
        liveBll = new LiveBll2(activity, "3033", 3, 0, getInfo);
        SuperSpeakerDriver driver = new SuperSpeakerDriver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        // The driver gets the info directly through onLiveInited, with no fetch.
        driver.onLiveInited(getInfo);

        // The room must come through the change without failing; afterwards the mode is the second
        // argument.
        liveBll.onModeChange("in-training", "in-class");
        assertEquals("in-class", getInfo.getMode());
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the main looper's clock on by 50 ms and runs what falls due, so
            // delayed posts fire too, where a bare idle would run only what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void signIn() {
        // The SDK is initialised before its request API is used.
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // Holds the token response or the error text, so one null check tells that either callback
        // ran.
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
        // The message argument shows the error text when the login was refused.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
