/*
 * Drives PublicLiveCourseDetailBll on a Robolectric activity against the ServerRule server: a
 * student signs in, series 77 is loaded and reserved, then loaded and reserved again. Every
 * success reaches the shared callBack, which appends its first argument to results, so the
 * assertions read results by arrival order: 0 is the first detail, 1 the first reservation, 2 the
 * second detail and 3 the second reservation. Each call must be followed by settle(), because
 * answers come back through OkHttp's dispatcher and land through the main looper. The @After
 * method waits for leftover requests before signing out.
 */
package com.evrirex.parentsmeeting.modules.publiclive.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveSeriesCourse;
import com.evrirex.parentsmeeting.modules.publiclive.event.PublicLiveCourseEvent;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import host.AppHost;
import server.ServerRule;

/**
 * A lecture series as its pages load it, and the signed-in user's reservation of the whole series:
 * kept by the server, shown on the next load, and refused a second time.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicLiveCourseDetailBllTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Successes in the order they arrived; JUnit builds a new test instance per method, so each
     * test starts with an empty list.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * Only successes are recorded, and only their first argument, so a failed request shows up as
     * a missing index in results rather than as a message.
     */
    private final AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            results.add(objData[0]);
        }
    };

    @After
    public void signOut() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // logout(0) runs only when the session reports status 1, so a session in any other state
        // is left as it is.
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void reservesTheSeriesOnce() throws Exception {
        // the signed-in app's download module binds its service, as on a device
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        // signIn asserts that a token came back, so the test stops here if the login is refused.
        signIn();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        PublicLiveCourseDetailBll bll = new PublicLiveCourseDetailBll(page.get());

        bll.seriesLectureDetail("77", callBack);
        settle();
        PublicLiveSeriesCourse series = (PublicLiveSeriesCourse) results.get(0);
        assertEquals("数学思维系列", series.getName());
        List<String> ids = new ArrayList<>();
        // Each line's first lecture stands for that line, so ids holds one course id per line in
        // the series' order.
        for (PublicLiveCourseTwoEntity line : series.getPublicLiveCourseLst()) {
            ids.add(line.getPublicLiveCourseEntities().get(0).getCourseId());
        }
        assertEquals("[9002, 9005]", ids.toString());
        // Read before reserving but checked only after the reserve call, so that call runs even
        // when the status is not 1.
        int before = series.getSeriesStatus();

        bll.publicLiveSeriesCourseReserve("77", callBack);
        settle();
        PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent reserved = (PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent) results.get(1);
        assertEquals(1, before);
        // Result 1 is the accepted reservation; the repeat below must give 0 together with the
        // server's message.
        assertEquals(1, reserved.getResult());

        bll.seriesLectureDetail("77", callBack);
        settle();
        bll.publicLiveSeriesCourseReserve("77", callBack);
        settle();
        // results.get(2) is the reload sent before the second reservation, so it shows the status
        // the first reservation left: 2 where it was 1.
        assertEquals(2, ((PublicLiveSeriesCourse) results.get(2)).getSeriesStatus());
        PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent again = (PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent) results.get(3);
        assertEquals(0, again.getResult());
        assertEquals("已经预约过了", again.getData());
        // Walking the controller through pause, stop and destroy ends the activity the business
        // object was built on.
        page.pause().stop().destroy();
    }

    /**
     * Initialises the account SDK and logs in by password, then idles the main looper every 50 ms
     * for up to 30 s until either callback fills login. Success stores the token response and
     * failure stores its message, so the assertion prints that message when the login is refused,
     * or null when nothing came in time.
     */
    private static void signIn() throws InterruptedException {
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
        long end = System.currentTimeMillis() + 30000;
        while (login.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        // Runs twenty rounds. Each round sleeps 50 ms, advances the main looper's clock by 500 ms,
        // then idles while OkHttp still has calls running. One settle therefore moves looper time
        // 20 × 500 ms = 10 s. The 30 s deadline is shared by all rounds, so once it passes, later
        // rounds stop waiting for calls.
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
