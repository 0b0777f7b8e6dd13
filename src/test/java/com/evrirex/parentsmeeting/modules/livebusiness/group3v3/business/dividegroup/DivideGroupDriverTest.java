/*
 * Builds a 3v3 group room by hand on a plain FragmentActivity. It fills a LiveGetInfo with class,
 * team and course ids, adds module 101's group URLs on the test server, and attaches a
 * DivideGroupDriver to a LiveBll2 before onGetInfoSuccess. After that, notices and mode changes
 * are fed straight into LiveBll2. Two tests share openClass: one only checks the grouped class,
 * and the other then destroys LiveBll2 and checks that the camera tip ignores RTCControler's
 * action type. A third test feeds two grouping pushes of type 10139 and steps the looper one task
 * at a time to catch the join toast.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.DivideGroupDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.base.live.framework.live.constant.LivePatterns;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The 3v3 room's grouping: class starts (the teacher's notice 101), the divide-group driver has the
 * stand-in put the student in a group (module 101's getGroupV2) and the main class fetches both
 * groups' members (getGroupAchievement); when the teacher switches the room to class, the class
 * structure shows the student's and the rival group with their members and energy.
 */
@RunWith(RobolectricTestRunner.class)
public class DivideGroupDriverTest {

    /**
     * Serves the group endpoints that openClass points at through LiveIntegratedCfg.HTTP_HOST.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Set by whichever test builds a room; it stays null if a test failed before that, which
     * closeRoom checks.
     */
    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        if (room != null) {
            // Clears what ProxUtil keeps for this activity before destroying it, since each test
            // builds a new activity.
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
    }

    @Test
    public void classStartGroupsTheStudentAndShowsBothGroups() {
        // openClass holds all the waits and assertions, so reaching its end is the whole test.
        openClass();
    }

    @Test
    public void closedRoomsClassStructureHearsNoMoreOfTheRtcController() {
        LiveBll2 liveBll = openClass();
        // The activity is still alive after liveBll.onDestroy, so this view can be read
        // afterwards.
        View cameraTip = room.get().findViewById(R.id.rl_camera_acknowledge);
        liveBll.onDestroy();
        // an interaction of the next room would hide the closed room's camera tip
        RTCControler.setActionType("interactive");
        // Runs whatever the action type change posted to the main looper before the visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Read into a local so that the static action type is reset to idle before the assertion,
        // which may throw.
        int visibility = cameraTip.getVisibility();
        RTCControler.setActionType(RTCControler.ActionType.TYPE_IDLE);
        assertEquals(View.VISIBLE, visibility);
    }

    private LiveBll2 openClass() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        // A bare RelativeLayout is the whole content; it is passed as every container to initViewF
        // and is also the root that texts searches.
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        // Room 3032 of business 3, with student 10001 in class 501 and team 1; the notices below
        // come from a sender named with the same business and room.
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3032");
        getInfo.setBizId(3);
        getInfo.setPattern(LivePatterns.LIVE_PATTERN_3V3_GROUP);
        getInfo.setStuId("10001");
        getInfo.setStuCouId("1003");
        getInfo.setMode("in-training");
        getInfo.setRtcConfig(new RtcConfigEngity());
        getInfo.setMainTeacherId("20001");
        getInfo.setTeacherId("20002");
        getInfo.getStudentLiveInfo().setClassId("501");
        getInfo.getStudentLiveInfo().setTeamId("1");
        getInfo.getStudentLiveInfo().setCourseId("301");
        getInfo.getLiveStatus().setStreamMode(1);
        // Module 101 maps each endpoint name the driver reads to a path on the test server; the
        // keys are spelled as the driver looks them up.
        LivePlugin group = new LivePlugin();
        group.moduleId = 101;
        group.properties = new HashMap<>();
        group.properties.put("getGroupV2", LiveIntegratedCfg.HTTP_HOST + "/v1/student/group3v3/getGroupV2");
        group.properties.put("getGroupAchievement", LiveIntegratedCfg.HTTP_HOST + "/v1/student/group3v3/getGroupAchievement");
        group.properties.put("gropuingGetRtcToken", LiveIntegratedCfg.HTTP_HOST + "/v1/student/group3v3/getRtcToken");
        getInfo.addLivePlugin(group);
        LiveBll2 liveBll = new LiveBll2(activity, "3032", 3, 0, getInfo);
        DivideGroupDriver driver = new DivideGroupDriver(activity, liveBll);
        // Registration and initViewF both come before onGetInfoSuccess, so the driver is in place
        // with its views when the room info is handed out.
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // Notice 101 with open true starts class; the wait that follows counts texts whether shown
        // or not, because the structure is still hidden in training.
        liveBll.onNotice("t_3_3032_1", "#3032", "{\"type\":101,\"open\":true}");
        waitFor(() -> texts(content, false).contains("对手 45"));
        // in training the class structure stays hidden; the teacher's switch to class shows it
        assertFalse(texts(content, true).contains("小明"));
        liveBll.onModeChange("in-training", "in-class");
        // the class structure follows the mode change after a moment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Now only shown texts count: the six member names and both groups' energy lines must all
        // be visible.
        waitFor(() -> texts(content, true).containsAll(Arrays.asList("小明", "小红", "小刚", "小丽", "小强", "小芳", "60 本队", "对手 45")));
        return liveBll;
    }

    /**
     * Builds the same room as openClass, but as room 3039 and without module 101, so the driver
     * has no group URLs and only the pushes' own data matter.
     */
    @Test
    public void groupingPushWithoutTheStudentsGroupKeepsTheJoinToastForTheRealOne() {
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3039");
        getInfo.setBizId(3);
        getInfo.setPattern(LivePatterns.LIVE_PATTERN_3V3_GROUP);
        getInfo.setStuId("10001");
        getInfo.setStuCouId("1003");
        getInfo.setMode("in-training");
        getInfo.setRtcConfig(new RtcConfigEngity());
        getInfo.setMainTeacherId("20001");
        getInfo.setTeacherId("20002");
        getInfo.getStudentLiveInfo().setClassId("501");
        getInfo.getStudentLiveInfo().setTeamId("1");
        getInfo.getStudentLiveInfo().setCourseId("301");
        getInfo.getLiveStatus().setStreamMode(1);
        LiveBll2 liveBll = new LiveBll2(activity, "3039", 3, 0, getInfo);
        DivideGroupDriver driver = new DivideGroupDriver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // the student is not placed yet, so no group of the push is the student's
        String groups = "\"groups\":[{\"groupId\":1,\"groupName\":\"火箭队\",\"list\":[{\"stuId\":10002}]},"
                + "{\"groupId\":2,\"groupName\":\"闪电队\",\"list\":[{\"stuId\":10003}]}]";
        // The first push carries groupId 0, matching neither listed group, and is drained fully;
        // the second names group 1, the first group in the list.
        liveBll.onNotice("t_3_3039_1", "#3039", "{\"type\":10139,\"pkId\":7,\"groupId\":0," + groups + "}");
        shadowOf(Looper.getMainLooper()).idle();
        liveBll.onNotice("t_3_3039_1", "#3039", "{\"type\":10139,\"pkId\":7,\"groupId\":1," + groups + "}");
        // the join toast shows with the push itself, before the members' fetch answers
        String join = "你已加入火箭队，开始PK吧！";
        // Stepping one task at a time stops as soon as the toast matches, before later tasks can
        // replace it; the loop also ends once the looper is idle, and the assertion then reports
        // the last toast.
        while (!join.equals(toastText()) && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(join, toastText());
    }

    /**
     * Reads the text view of the common toast layout from the latest toast; returns null when no
     * toast was shown.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(com.evrirex.lib.frameutils.R.id.tv_common_toast)).getText().toString();
    }

    /**
     * Collects TextView texts depth-first. With shownOnly set, a view counts only if isShown
     * holds, which needs it and every ancestor visible in an attached window; hidden children are
     * still walked.
     */
    private static List<String> texts(View view, boolean shownOnly) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && (view.isShown() || !shownOnly)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), shownOnly));
            }
        }
        return texts;
    }

    /**
     * Polls for up to 30 seconds, idling the main looper and sleeping 10 ms between checks, then
     * asserts once more, so a timeout fails here.
     */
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
