/*
 * Signs a fixed account in before each test and exercises the lecture detail and series pages,
 * each opened with a liveId and the lecture "from" type. open waits until the page's button shows
 * the expected text and its requests are answered. Two tests click the reserve button, wait for
 * the reserved text, then open a fresh page and check that it starts in the reserved state, which
 * must come from the server. The other two click 进入直播 or 观看回放 and follow the started intent into
 * the room. They then check that LiveRoomDataManager holds the lecture's or the replay's info for
 * bizId 2. await is the shared polling loop: it sleeps 50 ms of real time and moves the main
 * looper's clock 500 ms on each step.
 */
package com.evrirex.parentsmeeting.modules.publiclive.activity;

import static com.evrirex.common.download.DownloadServiceTest.dropDownloadHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.evrirex.common.download.DownloadService;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightLiveVideoFragment;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.publiclive.R;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import host.AppHost;
import server.ServerRule;

/**
 * The lecture pages: a lecture's detail page (from its id, as PublicLiveEnter opens it) and a series'
 * page reserve for the signed-in user, and the page shows the reservation when it is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicLiveDetailActivityTest {

    /**
     * One server for the whole class, shared by every test; reservations made in one test stay in
     * its data.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void signIn() throws InterruptedException {
        // The offline download service is bound first, before the SDK is initialised and the
        // account signs in.
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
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
        // Polls every 50 ms for up to 30 s; the assertion below shows the error message when the
        // login failed, or null when it timed out.
        long end = System.currentTimeMillis() + 30000;
        while (login.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    @After
    public void signOut() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void reservesALectureFromItsDetail() throws Exception {
        // open waits for 立即预约, so the page starts with the lecture not yet reserved.
        ActivityController<PublicLiveDetailActivity> page = open(PublicLiveDetailActivity.class, "9001", "立即预约");
        Activity detail = page.get();
        // The course name is checked with contains because the shown name holds more than the
        // lecture's title.
        assertTrue(text(detail, R.id.tv_public_livecourse_detail_course_name).contains("巧算加减法"));
        assertEquals("用凑十法巧算加减法", text(detail, R.id.tv_public_livecourse_detail_instructions));
        assertEquals("立即预约", text(detail, R.id.bt_public_livecourse_detail_subscribe));

        detail.findViewById(R.id.bt_public_livecourse_detail_subscribe).performClick();
        // waitFor returns quietly on a timeout, so the assertEquals that follows is what reports
        // the failure.
        waitFor(() -> "已预约".equals(text(detail, R.id.bt_public_livecourse_detail_subscribe)));
        assertEquals("已预约", text(detail, R.id.bt_public_livecourse_detail_subscribe));
        // The page is taken through pause, stop and destroy before the next one is opened, so each
        // test holds one detail page at a time.
        page.pause().stop().destroy();

        // A new page has no state from the click; reading 已预约 here means the reservation was
        // stored by the server and loaded again.
        page = open(PublicLiveDetailActivity.class, "9001", "已预约");
        assertEquals("已预约", text(page.get(), R.id.bt_public_livecourse_detail_subscribe));
        page.pause().stop().destroy();
    }

    @Test
    public void reservesASeriesFromItsPage() throws Exception {
        ActivityController<PublicLiveSeriesReserveActivity> page = open(PublicLiveSeriesReserveActivity.class, "77", "预约全部");
        Activity series = page.get();
        assertTrue(text(series, R.id.tv_public_livecourse_detail_course_name).endsWith("数学思维系列"));
        // The button is kept and polled directly, because the same view changes its text after the
        // click.
        Button reserve = series.findViewById(R.id.bt_public_livecourse_detail_subscribe);
        assertEquals("预约全部", reserve.getText().toString());

        reserve.performClick();
        waitFor(() -> "已预约全部".equals(reserve.getText().toString()));
        assertEquals("已预约全部", reserve.getText().toString());
        page.pause().stop().destroy();

        page = open(PublicLiveSeriesReserveActivity.class, "77", "已预约全部");
        assertEquals("已预约全部", text(page.get(), R.id.bt_public_livecourse_detail_subscribe));
        page.pause().stop().destroy();
    }

    /**
     * A lecture in progress: its detail's 进入直播 goes through the livevideo module's dispatcher and the
     * old room model's dispatcher to the lecture room, which enters the lecture (bizId 2) at the stand-in.
     */
    @Test
    public void entersALectureInProgress() throws Exception {
        // Read and write storage are granted to the application before the room is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the room's download service answers its binder, as on a device
        dropDownloadHelper();
        AppHost.bindOnFirstUse(RuntimeEnvironment.getApplication(),
                new Intent(RuntimeEnvironment.getApplication(), DownloadService.class), DownloadService.class);
        ActivityController<PublicLiveDetailActivity> page = open(PublicLiveDetailActivity.class, "9004", "进入直播");
        assertEquals("进入直播", text(page.get(), R.id.bt_public_livecourse_detail_subscribe));
        page.get().findViewById(R.id.bt_public_livecourse_detail_subscribe).performClick();
        // getNextStartedActivity returns null until an activity has been started, and it removes
        // the intent it returns, so it is read only once.
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("nothing started", next);
        assertEquals(LightLiveVideoActivity.class.getName(), next.getComponent().getClassName());
        // The room is built from the started intent so it receives the extras the dispatchers put
        // in.
        ActivityController<LightLiveVideoActivity> room = Robolectric.buildActivity(LightLiveVideoActivity.class, next).setup();
        // getLiveInfo stays null until the room's enter request has been answered, so await polls
        // it while the looper runs.
        LiveGetInfo lecture = await(() -> LiveRoomDataManager.getInstance().getLiveInfo(2, LiveAppUserInfo.getInstance().getStuId(), "9004"));
        assertNotNull("the lecture was not entered", lecture);
        assertEquals("数的认识", lecture.getName());
        // The fragment is found through the platform FragmentManager under the tag "liveVideo".
        assertTrue(room.get().getFragmentManager().findFragmentByTag("liveVideo") instanceof LightLiveVideoFragment);
        // The room is destroyed before the page that opened it, and the download helper is dropped
        // again at the end, as at the start.
        room.pause().stop().destroy();
        page.pause().stop().destroy();
        dropDownloadHelper();
    }

    /**
     * A finished lecture with its replay: its detail's 观看回放 goes through the livevideo module's dispatcher and the
     * old room model's dispatcher to the replay room, which enters the lecture's replay (bizId 2) at the stand-in.
     */
    @Test
    public void watchesAFinishedLecturesReplay() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        dropDownloadHelper();
        AppHost.bindOnFirstUse(RuntimeEnvironment.getApplication(),
                new Intent(RuntimeEnvironment.getApplication(), DownloadService.class), DownloadService.class);
        ActivityController<PublicLiveDetailActivity> page = open(PublicLiveDetailActivity.class, "9006", "观看回放");
        assertEquals("观看回放", text(page.get(), R.id.bt_public_livecourse_detail_subscribe));
        page.get().findViewById(R.id.bt_public_livecourse_detail_subscribe).performClick();
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("nothing started", next);
        assertEquals(BigLiveBackVideoActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<BigLiveBackVideoActivity> room = Robolectric.buildActivity(BigLiveBackVideoActivity.class, next).setup();
        // The replay lookup takes liveId, bizId as a string and student id, an order that differs
        // from getLiveInfo's.
        VideoLivePlayBackEntity replay = await(() -> LiveRoomDataManager.getInstance().getPlayBackInfo("9006", "2", LiveAppUserInfo.getInstance().getStuId()));
        assertNotNull("the lecture's replay was not entered", replay);
        assertEquals("认识钟表", replay.getPlayVideoName());
        room.pause().stop().destroy();
        page.pause().stop().destroy();
        dropDownloadHelper();
    }

    /** Opens the page and waits until its data has come: its button reads {@code button}, and its requests are answered. */
    private static <T extends Activity> ActivityController<T> open(Class<T> page, String liveId, String button) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        // The lecture "from" type is sent to both pages, the series reserve page included.
        intent.putExtra("from", PublicLiveDetailActivity.TYPE_LECTURE);
        intent.putExtra("liveId", liveId);
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        // This wait does not assert; if the button never shows `button`, open still returns and
        // the caller's assertions fail.
        waitFor(() -> button.equals(text(controller.get(), R.id.bt_public_livecourse_detail_subscribe)));
        // the creator's info the detail asks for next answers while the page is open
        ServerRule.awaitAppRequests();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // true becomes Boolean.TRUE and false becomes null, so await keeps polling; on a timeout
        // the null result is ignored.
        await(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    /** The first value that is there (at most 30 s), the main looper's clock moved on half a second a step. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // The value is read once before any sleep, so a value already there returns at once.
        T found = value.get();
        while (found == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // The looper's clock moves faster than real time: ten rounds sleep about half a second
            // but move the clock 5 s, so delayed posts and timers in the pages run within the 30 s
            // limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            found = value.get();
        }
        return found;
    }
}
