/*
 * Robolectric test of the room's red package with RedPackageDriver registered on LiveBll2 for
 * lesson 3011 and class 501. The test class subscribes itself to EventBus and collects each
 * GoldCoinEvent's coin count in golds. A red package notice shows the package view, and tapping it
 * must yield one gold event of 8 and one claim recorded by the local ServerRule server. Tapping
 * again must add neither. closeRoom unregisters from EventBus before tearing the room down, then
 * waits for requests and signs out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.RedPackageDriver;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The room's red package: the teacher's notice 105 opens the red package, the student's tap claims
 * it from the stand-in through RedPackageHttpManager and the gold the stand-in gives the lesson's
 * subject comes back as the room's GoldCoinEvent; the same package claimed again is refused as already received.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPackageDriverTest {

    /**
     * Started once for the class; its data records each claim under plugina-red-claims.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;
    /**
     * Written by onGold on whichever thread posts the event and read by the test thread, hence a
     * concurrent list.
     */
    private final List<Integer> golds = new CopyOnWriteArrayList<>();

    /**
     * Called by EventBus while this test is registered; keeps only each event's coin count.
     */
    @Subscribe
    public void onGold(GoldCoinEvent event) {
        golds.add(event.getCoinNum());
    }

    @After
    public void closeRoom() {
        // Unregistered first so no gold event reaches this instance during teardown or after the
        // test.
        EventBus.getDefault().unregister(this);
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
    public void teacherNoticeOpensThePackageAndTheTapClaimsItsGoldOnce() {
        signIn();
        // Registered after signing in and before the room is built, so the claim's gold event is
        // caught; EventBus accepts this class because onGold carries @Subscribe.
        EventBus.getDefault().register(this);
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.getStudentLiveInfo().setClassId("501");
        // LiveBll2 gets the activity, the lesson id "3011", 3, 0 and the same getInfo.
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        RedPackageDriver driver = new RedPackageDriver(activity, liveBll);
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        // Comes last, once the driver is registered and its views are set.
        liveBll.onGetInfoSuccess(getInfo);

        // Red package notice for interaction red-3011-2.
        liveBll.onNotice("t_3_3011_1", "#3011", "{\"type\":105,\"interactId\":\"red-3011-2\"}");
        // The package view appears under the activity once the driver handles the notice.
        waitFor(() -> activity.findViewById(R.id.lv_live_busi_red_pack_light) != null);
        activity.findViewById(R.id.lv_live_busi_red_pack_light).performClick();
        // Waits until the claim's gold event has come through EventBus.
        waitFor(() -> golds.size() == 1);
        // the lesson's subject (maths) gives 8
        assertEquals(8, (int) golds.get(0));
        // Exactly one claim has been recorded by the server.
        assertEquals(1, server.server().data().list("plugina-red-claims").size());

        // the same package again: the stand-in refuses it as received, no more gold
        activity.findViewById(R.id.lv_live_busi_red_pack_light).performClick();
        // A single idle pass, after which the gold count and the claim count must still be 1.
        idle();
        assertEquals(1, golds.size());
        assertEquals(1, server.server().data().list("plugina-red-claims").size());
    }

    /**
     * Polls up to 30 s of wall time, idling between checks, and asserts once more at the end.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Runs the main looper's due tasks, then sleeps 10 ms so background threads can post.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the account SDK and logs in, failing with the error message unless a token response
     * came back.
     */
    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // Null until a callback arrives; then the token response or the error message string.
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
}
