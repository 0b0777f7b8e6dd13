/*
 * Builds a bare FragmentActivity as a live room. It wires LiveBll2 to an achievement driver and a
 * red-package driver that share one content layout. Against the ServerRule server, it checks that
 * the gold bar shows the student's total and then grows by the gold of a claimed package. The test
 * signs in through TalAccSdk first, so the room's requests carry a session. closeRoom tears the
 * room down, then waits for outstanding app requests before signing out. waitFor polls the main
 * looper with short real sleeps, because answers come back from network threads.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.driver.LiveAchievementDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.RedPackageDriver;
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

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The room's achievement bar: when the lesson starts it shows the gold the stand-in counts for the
 * student (module 55's honourGet), and a red package the student claims in the lesson adds its
 * gold to the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAchievementDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The room is kept in a field so closeRoom can release it even when the test fails part way
     * through.
     */
    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        // room is null if the test failed before building the activity; then only the request wait
        // and the sign-out run.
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
    public void barShowsTheStandInsGoldAndAClaimedPackageAddsToIt() {
        signIn();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        RelativeLayout bar = new RelativeLayout(activity);
        // The gold view is later looked up inside this container, so the plain layout has to carry
        // the id the driver fills.
        bar.setId(R.id.live_business_rl_achive_container);
        content.addView(bar);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.getStudentLiveInfo().setClassId("501");
        LivePlugin achievement = new LivePlugin();
        // Module 55 with honourGet makes the achievement plugin present and gives it the address
        // to fetch the student's gold from; liveSkin is passed as it stands.
        achievement.moduleId = 55;
        achievement.properties = new HashMap<>();
        achievement.properties.put("liveSkin", "2");
        achievement.properties.put("honourGet", server.server().url() + "/v1/student/achievement/get");
        getInfo.addLivePlugin(achievement);
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        LiveViewActionIml viewAction = new LiveViewActionIml(activity, content, content);
        LiveAchievementDriver achievementDriver = new LiveAchievementDriver(activity, liveBll);
        RedPackageDriver redPackageDriver = new RedPackageDriver(activity, liveBll);
        // Both drivers are registered before onGetInfoSuccess, so each one receives the room info
        // when it is delivered.
        liveBll.addBusinessBllCreate(achievementDriver);
        liveBll.addBusinessBllCreate(redPackageDriver);
        // Every parent passed here is the same content layout, so the red package's views land
        // where activity.findViewById can reach them.
        achievementDriver.initViewF(viewAction, content, new AtomicBoolean(true), content);
        redPackageDriver.initViewF(viewAction, content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // the stand-in's gold of the student (what the earlier lessons gave), shown as the bar's total
        TextView gold = bar.findViewById(R.id.live_business_tv_achieve_goldnum);
        // gold is looked up only once, so if it is null the wait can only end after 30 seconds
        // with a failed assertion. The text becomes numeric once the server's answer is shown.
        waitFor(() -> gold != null && gold.getText().toString().matches("\\d+"));
        // before is whatever the server holds for this student, so the test checks only the
        // difference.
        int before = Integer.parseInt(gold.getText().toString());

        // A notice of type 105 with an interactId opens a red package in the room; the same id is
        // later looked for in the server's claims.
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":105,\"interactId\":\"red-3011-achieve\"}");
        waitFor(() -> activity.findViewById(R.id.lv_live_busi_red_pack_light) != null);
        activity.findViewById(R.id.lv_live_busi_red_pack_light).performClick();
        // the lesson's subject (maths) gives 8, flown into the bar
        waitFor(() -> gold.getText().toString().equals(String.valueOf(before + 8)));
        // The server's claim list shows that the claim request reached it with this package's id.
        assertTrue(server.server().data().list("plugina-red-claims").toString().contains("red-3011-achieve"));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // Each round advances the main looper's clock by 100 ms, then sleeps 10 ms of real time so
        // background threads can deliver. The final assert turns a timeout after 30 seconds into a
        // failure.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void signIn() {
        // The SDK is set up before signing in. The login callbacks store either the token response
        // or the error message in one reference, which waitFor watches.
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
        // An error message becomes the assertion text, so a failed login shows its reason.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
