/*
 * Builds a 3v3 group room around a Group3v3GameDriver on a plain FragmentActivity after signing in
 * through the account SDK, with module 520's courseware URL on the test server. Notice 143 goes
 * straight into LiveBll2, and the test waits for the game page's close button to appear. The After
 * hook clears ProxUtil, destroys the activity, waits for the app's outstanding requests and only
 * then logs out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.base.live.framework.live.constant.LivePatterns;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.driver.Group3v3GameDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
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

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The 3v3 room's group game: the teacher's notice 143 has the driver fetch the package's game pages
 * from the stand-in (module 520's get3v3CourseWare) and put the game page on.
 */
@RunWith(RobolectricTestRunner.class)
public class Group3v3GameDriverTest {

    /**
     * The server spans the whole class and answers both the sign-in and the courseware request.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Null when the test failed before building the room; closeRoom then skips the activity
     * teardown but still waits and logs out.
     */
    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        // Tearing the room down first means it sends nothing new while awaitAppRequests drains
        // what is already on its way.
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
    public void teachersNoticeOpensTheGamePage() {
        // Runs before the room is built and fails the test early if login returns no token.
        signIn();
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
        // The room starts in class mode and sets only class 501; unlike the grouping test, it
        // gives no RTC config, teachers or group module.
        getInfo.setMode("in-class");
        getInfo.getStudentLiveInfo().setClassId("501");
        // Module 520 carries only get3v3CourseWare, pointing the driver at the test server's
        // courseware path.
        LivePlugin game = new LivePlugin();
        game.moduleId = 520;
        game.properties = new HashMap<>();
        game.properties.put("get3v3CourseWare", LiveIntegratedCfg.HTTP_HOST + "/v1/student/3v3game/courseware");
        getInfo.addLivePlugin(game);
        LiveBll2 liveBll = new LiveBll2(activity, "3032", 3, 0, getInfo);
        Group3v3GameDriver driver = new Group3v3GameDriver(activity, liveBll);
        // Registration and initViewF come before onGetInfoSuccess, the same order the grouping
        // test's room uses.
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // Notice 143 with pub true publishes page 9001 of package 501 and courseware 601 as
        // interaction g3v3-1; the page appears only after the courseware fetch answers.
        liveBll.onNotice("t_3_3032_1", "#3032", "{\"type\":143,\"pub\":true,\"packageId\":\"501\",\"pageIds\":\"9001\","
                + "\"interactId\":\"g3v3-1\",\"coursewareId\":\"601\",\"pubTime\":1,\"pageType\":\"1\"}");
        // The game page's close button appearing shows that the page is on; otherwise waitFor
        // fails after 30 seconds.
        waitFor(() -> activity.findViewById(R.id.iv_live_business_future_course_close) != null);
    }

    /** The game's pages are asked for as the signed-in student. */
    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // Holds the token or the error message; null means neither callback has run.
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
        // Fails with the error message, or with null after a timeout, unless a TokenResp came
        // back.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    /**
     * Polls for up to 30 seconds, running due main-looper tasks and sleeping 10 ms each pass; the
     * final assertion turns a timeout into a failure.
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
