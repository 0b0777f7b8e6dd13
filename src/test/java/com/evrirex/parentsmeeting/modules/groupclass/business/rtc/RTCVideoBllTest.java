package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import static org.junit.Assert.assertFalse;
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
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.classreport.ClassReportBll;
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
import java.util.concurrent.atomic.AtomicReference;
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
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void groupedStudentSeesBothSeatsInTheGroupRoom() {
        RelativeLayout content = openRoom(1, System.currentTimeMillis() / 1000);

        // the grouping ceremony names the classmate; the student confirms it
        waitFor(() -> content.findViewById(R.id.tv_groupclass_sub_group_confirm) != null
                && content.findViewById(R.id.tv_groupclass_sub_group_confirm).isShown());
        content.findViewById(R.id.tv_groupclass_sub_group_confirm).performClick();
        waitFor(() -> texts(content).containsAll(Arrays.asList("Tom", "12", "Lucy")));
        ViewGroup mySeat = content.findViewById(R.id.fl_groupclass_rtc_me_video);
        assertTrue(mySeat.getChildAt(0) instanceof SurfaceView);
    }

    /**
     * A virtual group's class (partner type 2) past 90% of its time: the student's back press, as
     * the room hands it to its pagers, is held by the class report bll (the 1v2 list names it),
     * which shows the class summary from the stand-in's report of the student's group row; the
     * room stays until the summary's countdown closes it.
     */
    @Test
    public void backPressNearTheEndShowsTheClassReport() {
        signIn();
        RelativeLayout content = openRoom(2, System.currentTimeMillis() / 1000 - 2750);
        waitFor(() -> liveBll.getAllLiveBasePagerIml().onUserBackPressed());
        assertFalse(room.get().isFinishing());
        waitFor(() -> content.findViewById(R.id.ll_groupclass_class_report_load_suc) != null
                && content.findViewById(R.id.ll_groupclass_class_report_load_suc).isShown());
        // the summary (not its failure page) comes from the stand-in's report; its countdown closes the room
        assertTrue(content.findViewById(R.id.rl_groupclass_class_report_load_fail).getVisibility() != View.VISIBLE);
        waitFor(() -> texts(content).contains("1s后关闭"));
        waitFor(() -> room.get().isFinishing());
    }

    /** The 1v2 group class of plan 3041 begun at sTime (its class lasts 3000 s), with its subgroup, RTC video and class report businesses. */
    private RelativeLayout openRoom(int partnerType, long sTime) {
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
        getInfo.setsTime(sTime);
        getInfo.seteTime(sTime + 3000);
        getInfo.getStudentLiveInfo().setClassId("501");
        RecordStandliveEntity standlive = new RecordStandliveEntity();
        standlive.setPartnerType(partnerType);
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
        LiveViewActionIml viewAction = new LiveViewActionIml(activity, content, content);
        for (com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll bll : Arrays.asList(
                new SubgroupDriver(activity, liveBll), new RTCVideoBll(activity, liveBll), new ClassReportBll(activity, liveBll))) {
            liveBll.addBusinessBllCreate(bll);
            bll.initViewF(viewAction, content, new AtomicBoolean(true), content);
        }
        liveBll.onGetInfoSuccess(getInfo);
        liveBll.startGroupClassTimer();
        return content;
    }

    /** The account SDK's sign-in of student 10001, whose session the report request carries. */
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
