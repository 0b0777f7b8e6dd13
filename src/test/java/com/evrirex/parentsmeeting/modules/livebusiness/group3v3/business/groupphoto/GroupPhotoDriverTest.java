/*
 * Runs the group photo driver in a bare Robolectric FragmentActivity. openRoom builds a
 * LiveGetInfo by hand, registers the driver on a LiveBll2, gives it its views and then hands the
 * room its info. The tests push teacher notices straight into LiveBll2.onNotice and poll the view
 * tree with waitFor until the driver's work has reached the main looper. The room field is shared
 * with the @After hook, so a test must open its room through openRoom for that room to be torn
 * down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.driver.GroupPhotoDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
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

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The 3v3 room's group photo: the teacher's notice 146 (operateType 1) opens the photo page of the
 * lesson with the student's honour titles of the lesson from the stand-in (module 220's
 * StuStatisticsGet); operateType 3 closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPhotoDriverTest {

    /**
     * Applied once around the whole class, so every test in it shares one server.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Set by openRoom and read by closeRoom; it stays null in a test that never opens a room,
     * which closeRoom checks for.
     */
    private ActivityController<FragmentActivity> room;
    /**
     * Kept so the tests send their notices to the same LiveBll2 the driver was registered with.
     */
    private LiveBll2 liveBll;

    @After
    public void closeRoom() {
        if (room != null) {
            // Clears what ProxUtil holds for this activity before the activity is destroyed.
            ProxUtil.getProxUtil().clear(room.get());
            // Robolectric's controller needs pause, stop and destroy in this order after setup.
            room.pause().stop().destroy();
        }
    }

    @Test
    public void teacherOpensThePhotoWithTheLessonsTitlesAndClosesIt() {
        // Lesson number 5 and the teacher name feed the title asserted below.
        FragmentActivity activity = openRoom(5, "李老师");

        liveBll.onNotice("t_3_3031_1", "#3031", "{\"type\":146,\"operateType\":1,\"interactId\":\"photo-3031\"}");
        // Polls because the page appears only after the notice has been handled on the main
        // looper; if it never appears, waitFor fails after 30 seconds.
        waitFor(() -> activity.findViewById(R.id.tv_group_photo_title) != null);
        // With planSort 5, the title begins with lesson number 5, followed by the fixed label.
        assertEquals("第5讲 本讲合影", ((TextView) activity.findViewById(R.id.tv_group_photo_title)).getText().toString());
        RecyclerView titles = activity.findViewById(R.id.rv_group_photo_video_honor_title);
        // The adapter can be attached before its data arrives, so the wait checks both; a count of
        // 2 means the lesson's statistics answer carried two honour titles.
        waitFor(() -> titles.getAdapter() != null && titles.getAdapter().getItemCount() == 2);

        liveBll.onNotice("t_3_3031_1", "#3031", "{\"type\":146,\"operateType\":3,\"interactId\":\"photo-3031\"}");
        // Waiting for null means the page is removed from the hierarchy, not merely hidden.
        waitFor(() -> activity.findViewById(R.id.tv_group_photo_title) == null);
        assertNull(activity.findViewById(R.id.rv_group_photo_video_honor_title));
    }

    @Test
    public void classmateWithoutTheClassesNameShowsTheDefaultLabel() {
        // no lesson number and no teacher name: 0 and null are what an unset room holds
        FragmentActivity activity = openRoom(0, null);
        // the classmate has set only an English name, and this is a Chinese class
        ShareDataManager.getInstance().initUserSP("10001");
        // The cache key is the prefix plus the live id "3031", the same id openRoom passes to
        // setId. Student 10001 has only a chineseName and 10002 only an englishName.
        ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_GROUP_DRIVE_CACHE + "3031", "{\"groups\":[{\"groupId\":1,"
                + "\"list\":[{\"stuId\":10001,\"extra\":{\"chineseName\":\"小明\"}},{\"stuId\":10002,\"extra\":{\"englishName\":\"Amy\"}}]}]}", 1);

        liveBll.onNotice("t_3_3031_1", "#3031", "{\"type\":146,\"operateType\":1,\"interactId\":\"photo-3031\"}");
        // RecyclerView creates its child rows only in a layout pass, so the wait needs at least
        // one laid-out row, not just the list view.
        waitFor(() -> activity.findViewById(R.id.rv_group_photo_team) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_group_photo_team)).getChildCount() > 0);
        RecyclerView team = activity.findViewById(R.id.rv_group_photo_team);
        // The first laid-out row must show the default label rather than either name from the
        // cache.
        assertEquals("网校学员", ((TextView) team.getChildAt(0).findViewById(R.id.tv_item_group_photo_team_name)).getText().toString());
    }

    private FragmentActivity openRoom(int planSort, String teacherName) {
        // Granted before the activity is built, so any permission check made while the room starts
        // finds them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        // This one RelativeLayout is also every container given to initViewF, so each view the
        // driver adds lands under the content and findViewById can reach it.
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        // "3031" must match the "#3031" channel the notices use and the cache key in the second
        // test.
        getInfo.setId("3031");
        getInfo.setBizId(3);
        getInfo.setStuId("10001");
        getInfo.setStuCouId("1003");
        getInfo.setMode("in-class");
        // the 3v3 room plays the teacher over RTC
        getInfo.setRtcConfig(new RtcConfigEngity());
        getInfo.setPlanSort(planSort);
        getInfo.setMainTeacherId("20001");
        LiveGetInfo.MainTeacherInfo teacher = new LiveGetInfo.MainTeacherInfo();
        teacher.setTeacherName(teacherName);
        getInfo.setMainTeacherInfo(teacher);
        getInfo.getStudentLiveInfo().setClassId("501");
        // Registers module 220 with its StuStatisticsGet URL, where the driver looks up the
        // lesson's honour titles.
        LivePlugin photo = new LivePlugin();
        photo.moduleId = 220;
        photo.properties = new HashMap<>();
        photo.properties.put("StuStatisticsGet", LiveIntegratedCfg.HTTP_HOST + "/v1/student/groupPhoto/getStatistics");
        getInfo.addLivePlugin(photo);
        liveBll = new LiveBll2(activity, "3031", 3, 0, getInfo);
        GroupPhotoDriver driver = new GroupPhotoDriver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        // The driver gets its views before onGetInfoSuccess, so they are in place when the info
        // arrives.
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);
        return activity;
    }

    /**
     * Each round idles the main looper, then sleeps 10 ms so background threads can post their
     * results, for about 3000 rounds at most in 30 seconds. The last assertTrue turns a timeout
     * into a failure instead of a silent return.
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
