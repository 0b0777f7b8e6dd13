/*
 * Checks team PK in a live room. The test signs in and builds a content layout that holds the team
 * PK bar container. It gives LiveBll2 lesson info with team PK allowed and a module 100 whose URLs
 * point at the class's test server, and hands that info to a registered TeamPKDriver. It then
 * passes notice 101 straight into LiveBll2 and waits on the server's recorded team members, the
 * rival countdown view and the energy texts inside the bar. waitFor moves the main looper's clock
 * on by 100 ms each round, so the driver's delayed work runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.driver.TeamPKDriver;
import com.google.gson.JsonArray;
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
 * The room's team PK: the teacher starts the class (notice 101), the student is put in the
 * lesson's team with fewer members on the stand-in, the rival team's intro counts down and the
 * two teams' energy (their members' energy on the stand-in) shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamPKDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Stays null when a test fails before building its activity, and closeRoom then skips the
     * activity teardown.
     */
    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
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
    public void teacherStartsTheClassAndTheStudentJoinsATeam() {
        signIn();
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        // The energy texts are later found inside this bar, so it carries the container id and
        // sits in content before the driver gets its views.
        RelativeLayout bar = new RelativeLayout(activity);
        bar.setId(R.id.live_business_rl_teampk_container);
        content.addView(bar);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.setStuId("10001");
        getInfo.setStuCouId("7001");
        getInfo.setBigLivePrimarySchool(true);
        getInfo.setIsAllowTeamPk("1");
        getInfo.getStudentLiveInfo().setClassId("501");
        // Team id "1" here matches the groupId 1 asserted for the student below.
        getInfo.getStudentLiveInfo().setTeamId("1");
        LivePlugin teamPk = new LivePlugin();
        teamPk.moduleId = 100;
        teamPk.properties = new HashMap<>();
        // Every setting is a string in the properties map, including the number; both URLs point
        // at the test server.
        teamPk.properties.put("maxDelayMS", "1");
        teamPk.properties.put("pkForceGroupUrl", server.server().url() + "/v1/student/teampk/forceGroup");
        teamPk.properties.put("getPKResult", server.server().url() + "/v1/student/teampk/result");
        getInfo.addLivePlugin(teamPk);
        // The driver is registered and given its views before onGetInfoSuccess passes it the info.
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        TeamPKDriver driver = new TeamPKDriver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // Passed straight into LiveBll2 as if from the teacher's channel; open true starts the
        // class.
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":101,\"open\":true}");
        // The array is fetched once here, and the wait below re-reads its size.
        JsonArray members = server.server().data().object("pluginc-teampk").getAsJsonArray("members");
        // Two entries are expected: one member is there already, and the student lands at index 1
        // with group 1.
        waitFor(() -> members.size() == 2);
        assertEquals("10001", members.get(1).getAsJsonObject().get("stuId").getAsString());
        assertEquals(1, members.get(1).getAsJsonObject().get("groupId").getAsInt());
        // The countdown view is searched in the whole content, not only in the bar.
        waitFor(() -> content.findViewById(R.id.tdtx_teampk_inclass_duishou_countdown) != null);
        // the energy bar: the student's team against the rival
        TextView own = bar.findViewById(R.id.energy_left_count_tv);
        TextView rival = bar.findViewById(R.id.energy_right_count_tv);
        // Each expected text pairs a team's energy with its label, and the values depend on the
        // energy data the server holds for both teams' members.
        waitFor(() -> own.getText().toString().equals("本队35") && rival.getText().toString().equals("12对手"));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round moves the clock on by 100 ms, so delayed countdown steps fall due.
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
