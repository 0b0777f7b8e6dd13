/*
 * Drives a live room's vote from start to finish under Robolectric. It signs a student in, builds
 * a room where the vote module is the only plugin, and sends the teacher's type 108 notice through
 * LiveBll2.onNotice. It then finds the open option bar in the view tree and taps it. Finally it
 * checks the coin counts collected from GoldCoinEvent on the EventBus and the commits the test
 * server recorded. Setup order matters: the driver is added and its views are set up before
 * onGetInfoSuccess, and each vote's notice is sent before its bar is searched for.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver.LiveVoteIrcDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view.ProgressBarView;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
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

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The room's vote: the teacher's notice 108 shows the vote's options, the student's tap commits the
 * option to the stand-in through the vote module's commit url; the right option earns the vote's
 * gold (the room's GoldCoinEvent), a wrong one none, and the stand-in keeps each student's option.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVoteIrcDriverTest {

    /**
     * One server serves the whole class; its url goes into the vote module's commit property, so
     * the driver's commit requests land there and are recorded under "business-vote-commits".
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Kept so closeRoom can tear the activity down; it stays null if the test fails before
     * building the room.
     */
    private ActivityController<FragmentActivity> room;
    /**
     * Written by onGold and read by the test's polling loop, so a CopyOnWriteArrayList lets
     * waitFor check its size without locking; index 0 holds the first vote's coins, index 1 the
     * second's.
     */
    private final List<Integer> golds = new CopyOnWriteArrayList<>();

    /**
     * Only receives events after the test registers this instance; every GoldCoinEvent appends its
     * coin count, including a count of 0.
     */
    @Subscribe
    public void onGold(GoldCoinEvent event) {
        golds.add(event.getCoinNum());
    }

    @After
    public void closeRoom() {
        EventBus.getDefault().unregister(this);
        if (room != null) {
            // Drops what ProxUtil holds for this activity before the activity is paused, stopped
            // and destroyed.
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void teacherVoteTakesTheStudentsOptionRightOrWrong() {
        // Blocks until the account SDK answers, so the room is built with the student already
        // signed in.
        signIn();
        EventBus.getDefault().register(this);
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        // The same RelativeLayout is the activity's content and the parent handed to initViewF, so
        // searching from the decor view reaches the vote's views.
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        // The live id "3011" matches the "#3011" channel and the interact ids used by vote().
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.getStudentLiveInfo().setClassId("501");
        // the lesson's vote module (5), as initModule gives it
        LivePlugin votes = new LivePlugin();
        votes.moduleId = 5;
        votes.properties = new HashMap<>();
        // The commit url points at the test server, which keeps each committed option so it can be
        // counted at the end.
        votes.properties.put("commitVote", server.server().url() + "/v1/student/vote/commit");
        getInfo.addLivePlugin(votes);
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        LiveVoteIrcDriver driver = new LiveVoteIrcDriver(activity, liveBll);
        // The driver is registered before onGetInfoSuccess so that it receives the lesson
        // information when that call runs.
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);

        // the right option B earns the vote's gold
        vote(liveBll, activity, "vote-3011-1", 1);
        // Option 1 is the second bar, B; the test waits for exactly one gold event and expects 5
        // coins for it.
        waitFor(() -> golds.size() == 1);
        assertEquals(5, (int) golds.get(0));
        // the wrong option B of the next vote earns none
        vote(liveBll, activity, "vote-3011-2", 1);
        // A new interactId makes this a separate vote; the wrong answer still posts a
        // GoldCoinEvent, with 0 coins, which is why the test waits for a second entry.
        waitFor(() -> golds.size() == 2);
        assertEquals(0, (int) golds.get(1));
        // Both taps reached the server; the second commit's stored answerStat must be 2.
        assertEquals(2, server.server().data().list("business-vote-commits").size());
        assertEquals(2, server.server().data().list("business-vote-commits").get(1).getAsJsonObject().get("answerStat").getAsInt());
    }

    /**
     * Sends a published type 108 notice with two options keyed "1" and "2", waits until the bar at
     * index option is clickable, then taps it. For example, option 1 selects child 1 of
     * live_vote_content, the bar for B.
     */
    private static void vote(LiveBll2 liveBll, FragmentActivity activity, String interactId, int option) {
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":108,\"pub\":true,\"interactId\":\"" + interactId + "\","
                + "\"options\":{\"1\":{\"option\":\"A\"},\"2\":{\"option\":\"B\"}}}");
        // A one-element array lets the lambda hand the found bar out of the wait condition.
        ProgressBarView[] bar = new ProgressBarView[1];
        // Polling for a clickable bar also covers the previous vote, whose committed bars are no
        // longer clickable.
        waitFor(() -> (bar[0] = openBar(activity.getWindow().getDecorView(), option)) != null);
        // performClick on the option view stands for the student's tap, which triggers the commit.
        bar[0].getOptionView().performClick();
    }

    /** The option's bar of the vote still open (a committed vote's options are no longer clickable). */
    private static ProgressBarView openBar(android.view.View view, int option) {
        // Searches depth-first from view. At live_vote_content with more than option children, the
        // child is cast to ProgressBarView and returned only if its option view is still
        // clickable. With too few children, the search continues into the children.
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
        // null means no open bar exists yet; callers keep polling.
        return null;
    }

    private static void waitFor(BooleanSupplier condition) {
        // The wait is measured in wall-clock time, 30 seconds, because network answers arrive on
        // real threads.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as callbacks posted from network threads,
        // and the short sleep gives those threads time to post.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt ends the wait as a test failure.
            throw new AssertionError(e);
        }
    }

    private static void signIn() {
        // The SDK is set up before logging in; the callback stores either the token response or
        // the error message.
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
        // On failure, the stored error message becomes the assertion's text.
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
