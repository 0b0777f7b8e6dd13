package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.driver.SubgroupDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RecordStandliveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The 1v2 group class's video seats: as the class runs, the subgroup driver has the stand-in group
 * the student with a classmate (module 200's grouping and its RTC token); the RTC video bll then puts
 * up the two seats once the student confirms the grouping, its own seat in the group's RTC room,
 * each with the member's name, and the student's gold of the plan.
 */
@RunWith(RobolectricTestRunner.class)
public class RTCVideoBllTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;
    private LiveBll2 liveBll;
    private String englishName;

    @After
    public void closeRoom() {
        // the signed-in user is kept across test classes: give back its English name
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setEnglishName(englishName).commit();
        if (liveBll != null) {
            liveBll.onDestroy();
        }
        if (room != null) {
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
    }

    @Test
    public void groupedStudentSeesBothSeatsInTheGroupRoom() {
        englishName = UserBll.getInstance().getMyUserInfoEntity().getEnglishName();
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").setEnglishName("Tom").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3041");
        getInfo.setBizId(3);
        getInfo.setStuId("10001");
        getInfo.setStuCouId("1004");
        getInfo.setMainTeacherId("20001");
        getInfo.setsTime(System.currentTimeMillis() / 1000);
        getInfo.getStudentLiveInfo().setClassId("501");
        RecordStandliveEntity standlive = new RecordStandliveEntity();
        standlive.setPartnerType(1);
        getInfo.setRecordStandliveEntity(standlive);
        LivePlugin group = new LivePlugin();
        group.moduleId = 200;
        group.properties = new HashMap<>();
        group.properties.put("groupingReportUrl", LiveIntegratedCfg.HTTP_HOST + "/v1/student/grouping/report");
        group.properties.put("groupingGetUrl", LiveIntegratedCfg.HTTP_HOST + "/v1/student/grouping/get");
        group.properties.put("groupingGetRtcTokenUrl", LiveIntegratedCfg.HTTP_HOST + "/v1/student/grouping/getRtcToken");
        group.properties.put("honourGetUrl", LiveIntegratedCfg.HTTP_HOST + "/v1/student/grouping/honour");
        getInfo.addLivePlugin(group);
        liveBll = new LiveBll2(activity, "3041", 3, 0, getInfo);
        SubgroupDriver subgroupDriver = new SubgroupDriver(activity, liveBll);
        RTCVideoBll rtcVideoBll = new RTCVideoBll(activity, liveBll);
        LiveViewActionIml viewAction = new LiveViewActionIml(activity, content, content);
        for (com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll bll : Arrays.asList(subgroupDriver, rtcVideoBll)) {
            liveBll.addBusinessBllCreate(bll);
            bll.initViewF(viewAction, content, new AtomicBoolean(true), content);
        }
        liveBll.onGetInfoSuccess(getInfo);
        liveBll.startGroupClassTimer();

        // the grouping ceremony names the classmate; the student confirms it
        waitFor(() -> content.findViewById(R.id.tv_groupclass_sub_group_confirm) != null
                && content.findViewById(R.id.tv_groupclass_sub_group_confirm).isShown());
        content.findViewById(R.id.tv_groupclass_sub_group_confirm).performClick();
        waitFor(() -> texts(content).containsAll(Arrays.asList("Tom", "12", "Lucy")));
        ViewGroup mySeat = content.findViewById(R.id.fl_groupclass_rtc_me_video);
        assertTrue(mySeat.getChildAt(0) instanceof SurfaceView);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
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
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
