/*
 * Robolectric tests run the old RTC video replay business inside a LiveBackBll built on a bare
 * FragmentActivity whose content view is one RelativeLayout. The gold test signs in through the
 * account SDK, registers OldRTCVideoBackBll with the replay, runs onCreate and then initViewF, and
 * polls the main looper until the gold TextView reads 12. The fields replay and liveBackBll carry
 * the controller and the replay to closeReplay. closeReplay destroys them, waits for the app's
 * pending requests and only then logs out. The second test passes as long as showQuestion with
 * all-null arguments returns without throwing.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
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

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The old 1v2 group class replay's video seats (BusinessBackConfig's old 1v2 list): as the replay
 * builds its views, OldRTCVideoBackBll puts up the seats and shows the student's gold of the plan,
 * which it asks the replay's getStuGoldCount for.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRTCVideoBackBllTest {

    /**
     * As a ClassRule it is applied once around the whole class, so every test talks to the same
     * server.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Kept in a field so closeReplay can pause, stop and destroy the activity; it stays null if a
     * test fails before building it, which closeReplay checks.
     */
    private ActivityController<FragmentActivity> replay;
    /**
     * Null until a test builds the replay; closeReplay destroys it only when set.
     */
    private LiveBackBll liveBackBll;

    @After
    public void closeReplay() {
        // The replay's businesses are destroyed before the activity they were built on.
        if (liveBackBll != null) {
            liveBackBll.onDestroy();
        }
        if (replay != null) {
            // ProxUtil's entries for this activity are cleared while the activity still exists,
            // since replay.get() is needed to name it.
            ProxUtil.getProxUtil().clear(replay.get());
            // Walks the activity down through the lifecycle in Android's order before the next
            // test builds a new one.
            replay.pause().stop().destroy();
        }
        // the replay's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // Logout comes last, after awaitAppRequests has returned.
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void replayShowsTheSeatsWithTheStudentsGold() {
        // Sign-in happens before the replay exists, so its gold request goes out with a signed-in
        // session.
        signIn();
        // setup() takes the activity through create, start and resume before the views are
        // attached.
        replay = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = replay.get();
        // One RelativeLayout serves as every container initViewF is given, so the gold view can be
        // found from content alone.
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        // Plan 3041 with biz id 3; the same id is given to the play-back entity as its live id, so
        // both describe one class.
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3041");
        getInfo.setBizId(3);
        // An empty RecordStandliveEntity is set, so the replay has one rather than none.
        getInfo.setRecordStandliveEntity(new RecordStandliveEntity());
        VideoLivePlayBackEntity entity = new VideoLivePlayBackEntity();
        entity.setLiveId("3041");
        entity.setStuCourseId("1004");
        // An empty question list, so the replay has no questions to schedule.
        entity.setLstVideoQuestion(Collections.emptyList());
        liveBackBll = new LiveBackBll(activity, entity);
        // Room data must be set before onCreate, since that is when the registered businesses are
        // created with it.
        liveBackBll.setRommInitData(getInfo);
        OldRTCVideoBackBll bll = new OldRTCVideoBackBll(activity, liveBackBll);
        liveBackBll.addBusinessBll(bll);
        // onCreate runs before initViewF, so the business is created before it is asked for its
        // views.
        liveBackBll.onCreate();
        bll.initViewF(new LiveViewActionIml(activity, content, content), content, content, new AtomicBoolean(true));

        // 小明's gold of plan 3041 at the stand-in
        waitFor(() -> content.findViewById(R.id.tv_groupclass_rtc_me_gold) != null
                && "12".equals(((TextView) content.findViewById(R.id.tv_groupclass_rtc_me_gold)).getText().toString()));
        // The gold is also stored back on the LiveGetInfo, not only shown in the TextView.
        assertTrue(getInfo.getGoldCount() == 12);
    }

    @Test
    public void noQuestionAtThePlayPointShowsNothing() {
        // No sign-in and a default entity: the call below needs neither a session nor room data.
        replay = Robolectric.buildActivity(FragmentActivity.class).setup();
        liveBackBll = new LiveBackBll(replay.get(), new VideoLivePlayBackEntity());
        // With all three arguments null the call must return without throwing; the test has no
        // assertion beyond that.
        new OldRTCVideoBackBll(replay.get(), liveBackBll).showQuestion(null, null, null);
    }

    /**
     * Polls for up to 30000 ms: each round drains the main looper and sleeps 10 ms. If the
     * condition is still false at the deadline, the closing assertTrue fails the test. A condition
     * met on the first check returns at once.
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

    /**
     * Initialises the account SDK, logs in by password and blocks, through waitFor, until one of
     * the two callbacks has stored its result.
     */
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
                        // On failure the error message is stored as a String, so the assertion
                        // below fails with that text as its message.
                        login.set(error.getMsg());
                    }
                });
        waitFor(() -> login.get() != null);
        // Passes only for a token response; the error string from onError fails it.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
