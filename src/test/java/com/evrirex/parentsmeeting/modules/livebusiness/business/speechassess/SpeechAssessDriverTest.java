/*
 * Covers speech assessment in a live room and in a replay, against the class's test server. The
 * live test passes teacher notices straight into LiveBll2 through onNotice and waits for the
 * sentence view to appear, then to go after the stop notice. The replay test gives LiveBackBll one
 * timed speech question and moves the play position through scanQuestion. Both tests sign in first
 * and grant audio recording. closeRoom destroys whichever driver or replay business the test made,
 * then the activity, and logs out only after the app's requests have settled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver.SpeechAssessBackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver.SpeechAssessDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SpeechAssessDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;
    /**
     * Only the live test sets driver, and only the replay test sets liveBackBll. JUnit builds a
     * new instance for each test, so the other field stays null and closeRoom skips it.
     */
    private SpeechAssessDriver driver;
    private LiveBackBll liveBackBll;

    @After
    public void closeRoom() {
        // The business objects are torn down before the activity they were built on.
        if (driver != null) {
            driver.onDestroy();
        }
        if (liveBackBll != null) {
            liveBackBll.onDestroy();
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
     * The teacher's speech notice (115) fetches the courseware page of module 65 from the stand-in and
     * shows its sentence; the speech engine's licence is refused, so the assessment stays in the
     * app's retry path and nothing is submitted; the teacher's stop closes the page.
     */
    @Test
    public void teacherPublishesASentenceAndStopsIt() {
        signIn();
        // Audio recording is granted before the room exists, so a permission check in the
        // assessment does not halt the flow before the sentence shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        // Only the lesson id, biz id and class id are set; the driver's course page URL comes from
        // the plugin below.
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.getStudentLiveInfo().setClassId("501");
        // the lesson's speech module (65), as initModule gives it
        LivePlugin speech = new LivePlugin();
        speech.moduleId = 65;
        speech.properties = new HashMap<>();
        // Points at the test server, which returns the page whose sentence is asserted below.
        speech.properties.put("getCourseWare", server.server().url() + "/v1/student/courseWarePage/get");
        getInfo.addLivePlugin(speech);
        // The driver is registered and given its views before onGetInfoSuccess, so it is ready
        // when the info and then the notice arrive.
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        driver = new SpeechAssessDriver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // Passed straight into LiveBll2 as if from the teacher's channel. interactId sa-b-1 ties
        // this publish to the later stop, and coursewareId, packageId and pageIds pick the page
        // that is fetched.
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":115,\"pub\":true,\"interactId\":\"sa-b-1\",\"coursewareId\":7002,"
                + "\"packageId\":802,\"pageIds\":\"9002\",\"time\":60}");
        // The view only exists after the page has been fetched and parsed, so this wait also
        // covers the network round trip.
        waitFor(() -> activity.findViewById(R.id.live_business_tv_livevideo_speecteval_content) != null);
        // Kept after the stop so its isShown can still be read once it has left the layout.
        TextView sentence = activity.findViewById(R.id.live_business_tv_livevideo_speecteval_content);
        assertEquals("I can see a triangle.", sentence.getText().toString());
        assertEquals(0, server.server().data().list("busa-courseware-submits").size());

        // The stop carries the same interactId as the publish.
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":115,\"pub\":false,\"interactId\":\"sa-b-1\"}");
        waitFor(() -> activity.findViewById(R.id.live_business_tv_livevideo_speecteval_content) == null);
        // The removed view reports isShown false even though this reference still holds it.
        assertFalse(sentence.isShown());
    }

    /**
     * In the replay the speech question ends before its courseware page arrives: the late page
     * opens no assessment.
     */
    @Test
    public void replayQuestionEndedBeforeItsPageArrivesOpensNothing() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.getStudentLiveInfo().setClassId("501");
        LivePlugin speech = new LivePlugin();
        speech.moduleId = 65;
        speech.properties = new HashMap<>();
        speech.properties.put("getCourseWare", server.server().url() + "/v1/student/courseWarePage/get");
        getInfo.addLivePlugin(speech);
        // The replay's single speech question: begin 10 and end 40, in both the list fields and
        // orgDataStr. Its properties name the same courseware, package and page as the live test,
        // under a new interaction id.
        VideoQuestionEntity question = new VideoQuestionEntity();
        question.setvCategory(112);
        question.setvQuestionInsretTime(10);
        question.setvEndTime(40);
        question.setOrgDataStr("{\"beginTime\":10,\"endTime\":40,\"properties\":{\"interactionId\":\"sa-b-2\","
                + "\"coursewareId\":7002,\"packageId\":802,\"pageIds\":\"9002\",\"timeLimit\":60}}");
        VideoLivePlayBackEntity entity = new VideoLivePlayBackEntity();
        entity.setLiveId("3011");
        entity.setStuCourseId("1001");
        entity.setLstVideoQuestion(Collections.singletonList(question));
        // The lesson info goes in through setRommInitData before the back driver is added and
        // onCreate runs.
        liveBackBll = new LiveBackBll(activity, entity);
        liveBackBll.setRommInitData(getInfo);
        SpeechAssessBackDriver backDriver = new SpeechAssessBackDriver(activity, liveBackBll);
        liveBackBll.addBusinessBll(backDriver);
        liveBackBll.onCreate();
        // The replay driver's initViewF takes the flag last, unlike the live driver's.
        backDriver.initViewF(new LiveViewActionIml(activity, content, content), content, content, new AtomicBoolean(true));

        // Play positions are in milliseconds and question times in seconds. 15000 (15 s) falls
        // inside 10 to 40 and enters the question, which asks for its page. 45000 (45 s) lies past
        // 40 and ends it. Both scans run before the main looper is pumped, so the page's answer
        // can only be handled after the end.
        liveBackBll.scanQuestion(15000);
        liveBackBll.scanQuestion(45000);
        // The page request has been answered by this point. The 50 rounds of idle give its result
        // time to reach the main looper and be handled, so the null check does not pass merely
        // because nothing has run yet.
        ServerRule.awaitAppRequests();
        for (int i = 0; i < 50; i++) {
            idle();
        }
        assertNull(activity.findViewById(R.id.live_business_tv_livevideo_speecteval_content));
    }

    /**
     * Checks the condition until it holds or 30 000 ms pass, running due main-looper tasks and
     * sleeping between checks. The last assert fails the test on a timeout.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Only tasks already due run here; the sleep lets network threads post their results.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Unchecked, since neither waitFor nor its callers declare InterruptedException.
            throw new AssertionError(e);
        }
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
