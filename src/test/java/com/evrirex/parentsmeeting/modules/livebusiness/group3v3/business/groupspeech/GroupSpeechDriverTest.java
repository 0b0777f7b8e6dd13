/*
 * Runs the group speech driver together with the divide-group driver in a bare FragmentActivity,
 * both registered on one LiveBll2 and sharing one view action and content layout. The speech test
 * signs the student in by editing UserBll's user info. It sends notice 101 to start the grouping
 * and waits for its text, then sends notice 129 with pub true and pub false. Two pieces of
 * app-wide state span tests. The RTC controller is destroyed before each test, and its worker pool
 * is drained before and after each test. The user's psimId is saved by each test and restored in
 * @After.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.base.live.framework.live.constant.LivePatterns;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.DivideGroupDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupSpeechDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The 3v3 room's group speech: once the stand-in has grouped the student (the divide-group driver's
 * main class keeps the groups and the group room's token), the teacher's notice 129 opens the
 * speech page with both groups, and its close takes the page down again.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSpeechDriverTest {

    /**
     * Applied once around the whole class, so both tests share one server.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;
    /**
     * JUnit builds a new instance for each test, so each test stores this before changing
     * anything; otherwise closeRoom would write back null.
     */
    private String psimId;

    /**
     * The RTC controller and its worker pool's thread are app-wide: an earlier test's engine work
     * ends first, and its controller is released as the room releases it on leaving.
     */
    @Before
    public void releaseEarlierRtc() {
        // Queued engine work is drained first, so destroy does not run while a task from the
        // previous test is still using the controller.
        awaitRtcWork();
        RTCControler.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    @After
    public void closeRoom() {
        // Restored before the room check, so it runs even when no room was opened.
        UserBll.getInstance().getMyUserInfoEntity().setPsimId(psimId);
        if (room != null) {
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        // Tearing the room down can queue more engine work, so the pool is drained again before
        // the next test.
        awaitRtcWork();
    }

    /** Until the RTC worker pool (one thread for every engine) has run what was handed to it. */
    private static void awaitRtcWork() {
        // Read by reflection from a private static field; it may be null if the pool was never
        // created, and the loop then does nothing.
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(RTCWorkerThreadPool.class, "poolExecutor");
        long end = System.currentTimeMillis() + 30000;
        // getTaskCount counts queued and running tasks as well as finished ones. With 5 handed in
        // and 3 completed, the loop keeps idling. After 30 seconds it returns without failing.
        while (pool != null && pool.getCompletedTaskCount() < pool.getTaskCount() && System.currentTimeMillis() < end) {
            // The main looper is idled too, so anything the tasks post back to it runs in the
            // meantime.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void teachersNoticeOpensAndClosesTheGroupSpeech() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the group room's token is asked for under the student's chat id
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").commit();
        psimId = UserBll.getInstance().getMyUserInfoEntity().getPsimId();
        // Overwritten only after the previous value was saved above.
        UserBll.getInstance().getMyUserInfoEntity().setPsimId("ps10001");
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3032");
        getInfo.setBizId(3);
        getInfo.setPattern(LivePatterns.LIVE_PATTERN_3V3_GROUP);
        getInfo.setStuId("10001");
        getInfo.setStuCouId("1003");
        getInfo.setMode("in-class");
        getInfo.setRtcConfig(new RtcConfigEngity());
        getInfo.setMainTeacherId("20001");
        getInfo.setTeacherId("20002");
        getInfo.getStudentLiveInfo().setClassId("501");
        getInfo.getStudentLiveInfo().setTeamId("1");
        getInfo.getStudentLiveInfo().setCourseId("301");
        getInfo.getLiveStatus().setStreamMode(1);
        LivePlugin group = new LivePlugin();
        // Module 101 carries the grouping, achievement and RTC token URLs, plus the polling
        // settings as strings, the way module properties hold them.
        group.moduleId = 101;
        group.properties = new HashMap<>();
        group.properties.put("getGroupV2", LiveIntegratedCfg.HTTP_HOST + "/v1/student/group3v3/getGroupV2");
        group.properties.put("getGroupAchievement", LiveIntegratedCfg.HTTP_HOST + "/v1/student/group3v3/getGroupAchievement");
        group.properties.put("gropuingGetRtcToken", LiveIntegratedCfg.HTTP_HOST + "/v1/student/group3v3/getRtcToken");
        group.properties.put("maxPollTimes", "3");
        group.properties.put("pullPeriod", "1000");
        getInfo.addLivePlugin(group);
        LiveBll2 liveBll = new LiveBll2(activity, "3032", 3, 0, getInfo);
        LiveViewActionIml viewAction = new LiveViewActionIml(activity, content, content);
        DivideGroupDriver divideGroup = new DivideGroupDriver(activity, liveBll);
        GroupSpeechDriver speech = new GroupSpeechDriver(activity, liveBll);
        // Divide-group is registered first, so it receives each call to the registered drivers
        // before the speech driver.
        liveBll.addBusinessBllCreate(divideGroup);
        liveBll.addBusinessBllCreate(speech);
        divideGroup.initViewF(viewAction, content, new AtomicBoolean(true), content);
        speech.initViewF(viewAction, content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);
        // texts returns one entry per TextView, and List.contains compares whole strings, so some
        // TextView must read exactly this text. That text shows the grouping answer has been
        // displayed.
        liveBll.onNotice("t_3_3032_1", "#3032", "{\"type\":101,\"open\":true}");
        waitFor(() -> texts(content).contains("对手 45"));

        liveBll.onNotice("t_3_3032_1", "#3032", "{\"type\":129,\"pub\":true,\"interactId\":\"speech-3032\"}");
        // isShown also needs every ancestor to be visible, so a page attached but hidden does not
        // end the wait.
        waitFor(() -> activity.findViewById(R.id.group3v3_group_speech_root) != null
                && activity.findViewById(R.id.group3v3_group_speech_root).isShown());
        liveBll.onNotice("t_3_3032_1", "#3032", "{\"type\":129,\"pub\":false,\"interactId\":\"speech-3032\"}");
        // Either removal or hiding is accepted as closing.
        waitFor(() -> activity.findViewById(R.id.group3v3_group_speech_root) == null
                || !activity.findViewById(R.id.group3v3_group_speech_root).isShown());
    }

    /**
     * There is no plugin, no views and no onGetInfoSuccess here, so the driver has no live info.
     * The test passes as long as onNotice does not throw.
     */
    @Test
    public void thumbsUpBeforeTheLiveInfoIsIgnored() {
        psimId = UserBll.getInstance().getMyUserInfoEntity().getPsimId();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3032");
        LiveBll2 liveBll = new LiveBll2(room.get(), "3032", 3, 0, getInfo);
        liveBll.addBusinessBllCreate(new GroupSpeechDriver(room.get(), liveBll));
        // the chat can bring the teacher's thumbs-up before the room hands the driver its live info
        liveBll.onNotice("t_3_3032_1", "#3032", "{\"type\":128,\"interactId\":\"speech-3032\"}");
    }

    /**
     * Collects texts depth-first, hidden views included, with a parent's text coming before its
     * children's.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
