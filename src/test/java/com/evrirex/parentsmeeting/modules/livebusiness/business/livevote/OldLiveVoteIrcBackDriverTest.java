/*
 * Replays an old-style vote (category 45) under Robolectric and checks that it submits the option
 * and then closes. It signs a student in, builds a LiveBackBll with a single vote question whose
 * data marks B as right, and adds OldLiveVoteIrcBackDriver. Scanning the playback to a point
 * inside the question's window should show the options. The test taps B, expects 4 coins from a
 * GoldCoinEvent and an "old vote" commit with option B on the test server, then scans past the
 * window and expects no open bar.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver.OldLiveVoteIrcBackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view.ProgressBarView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The old vote of a replay (category 45, BusinessBackConfig's OldLiveVoteIrcBackDriver): when the
 * replay reaches the vote, its options show; the student's right option is submitted to the
 * stand-in and earns the vote's gold; leaving the vote's time closes the options.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLiveVoteIrcBackDriverTest {

    /**
     * One server for the class; it records submitted options under "business-old-vote-commits".
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Kept for teardown in closeReplay; it is null if building failed.
     */
    private ActivityController<FragmentActivity> replay;
    /**
     * Kept so closeReplay can destroy the replay logic before the activity goes away.
     */
    private LiveBackBll liveBackBll;
    /**
     * Appended to by onGold and polled by the test thread, so it is a copy-on-write list.
     */
    private final List<Integer> golds = new CopyOnWriteArrayList<>();

    /**
     * Each GoldCoinEvent posted while this instance is registered adds its coin count.
     */
    @Subscribe
    public void onGold(GoldCoinEvent event) {
        golds.add(event.getCoinNum());
    }

    @After
    public void closeReplay() {
        EventBus.getDefault().unregister(this);
        if (liveBackBll != null) {
            // The replay logic is destroyed before the activity is paused, stopped and destroyed.
            liveBackBll.onDestroy();
        }
        if (replay != null) {
            replay.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void replaysVoteSubmitsTheOptionAndClosesAfterItsTime() {
        // The test waits until the account SDK returns a token, so the replay starts with a
        // student signed in.
        signIn();
        EventBus.getDefault().register(this);
        replay = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = replay.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3019");
        getInfo.setBizId(3);
        VideoQuestionEntity vote = new VideoQuestionEntity();
        // Category 45 selects the old vote; the window runs from insert time 10 to end time 40,
        // which the scans at 15000 and 45000 fall inside and past.
        vote.setvCategory(45);
        vote.setvQuestionInsretTime(10);
        vote.setvEndTime(40);
        // The question data has id "vote-3019-1", is open, and has two options, with B marked
        // right; B is child 1 of the vote's layout.
        vote.setOrgDataStr("{\"id\":\"vote-3019-1\",\"open\":\"open\",\"options\":[{\"option\":\"A\"},{\"option\":\"B\",\"right\":\"1\"}]}");
        VideoLivePlayBackEntity entity = new VideoLivePlayBackEntity();
        entity.setLiveId("3019");
        entity.setStuCourseId("1001");
        // The playback entity carries this one question, which scanQuestion finds by playback
        // position.
        entity.setLstVideoQuestion(Collections.singletonList(vote));
        liveBackBll = new LiveBackBll(activity, entity);
        // The room data is set before the driver is created, and onCreate runs after the driver is
        // added, so the driver takes part in the replay's creation.
        liveBackBll.setRommInitData(getInfo);
        OldLiveVoteIrcBackDriver driver = new OldLiveVoteIrcBackDriver(activity, liveBackBll);
        liveBackBll.addBusinessBll(driver);
        liveBackBll.onCreate();
        // The content layout is passed as the view parents, so openBar can find the options from
        // the decor view.
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, content, new AtomicBoolean(true));

        // This position lands inside the vote's window and should open its options.
        liveBackBll.scanQuestion(15000);
        ProgressBarView[] bar = new ProgressBarView[1];
        // The test waits until the second bar is present and clickable, then taps it as the
        // student would.
        waitFor(() -> (bar[0] = openBar(activity.getWindow().getDecorView(), 1)) != null);
        bar[0].getOptionView().performClick();
        waitFor(() -> golds.size() == 1);
        // The right option earns 4 coins; the server's first recorded submit carries "B".
        assertEquals(4, (int) golds.get(0));
        assertEquals("B", server.server().data().list("business-old-vote-commits").get(0).getAsJsonObject().get("option").getAsString());
        // a submitted vote is closed; past the vote's time nothing of it stays
        liveBackBll.scanQuestion(45000);
        // A single idle runs whatever the scan posted to the main looper before the check.
        idle();
        // Passes when no clickable first bar remains, whether the options were removed or only
        // made unclickable.
        assertNull(openBar(activity.getWindow().getDecorView(), 0));
    }

    /** The option's bar of the vote still open (a committed vote's options are no longer clickable). */
    private static ProgressBarView openBar(android.view.View view, int option) {
        // Searches depth-first. Only a live_vote_content with more than option children is
        // indexed, and its child is returned only while the option view is clickable. Otherwise
        // the search continues into the children.
        if (view.getId() == R.id.live_vote_content && ((ViewGroup) view).getChildCount() > option) {
            ProgressBarView bar = (ProgressBarView) ((ViewGroup) view).getChildAt(option);
            return bar.getOptionView().isClickable() ? bar : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ProgressBarView bar = openBar(((ViewGroup) view).getChildAt(i), option);
                if (bar != null) {
                    return bar;
                }
            }
        }
        // null tells callers that nothing open was found yet.
        return null;
    }

    private static void waitFor(BooleanSupplier condition) {
        // A 30-second wall-clock limit, since the submit answer comes back on a network thread.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        // The final check turns a timeout into a failed assertion.
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Runs the main looper's queued tasks, and the sleep lets background threads post more.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void signIn() {
        // Sets up the account SDK, then logs in by password; the callback stores the token or the
        // error message.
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
        // The stored message explains a failed login.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
