package com.evrirex.parentsmeeting.modules.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evrirex.common.download.DownloadServiceTest.dropDownloadHelper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.download.DownloadService;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.driver.LiveIRCMessageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusiness1v2Fragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessFragment;
import com.evrirex.parentsmeeting.modules.livevideo.activity.DeviceDetectionActivity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanActivityV2;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import host.AppHost;
import server.ServerRule;

/**
 * Entering a lesson's live room: from the study tab's plan list of a course (PlanActivityV2, as the
 * course row opens it), whose lesson in progress shows its quick button 进入教室, and from the other
 * modules' reflective call of LiveVideoEnter; both go through the "livevideo" module's dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoEnterTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /** The account SDK's session and the app-wide download helper outlive the test: drop both. */
    @After
    public void signOut() throws ReflectiveOperationException {
        // the room's requests still in flight answer on the main looper: let them land in this test
        long end = System.currentTimeMillis() + 30000;
        while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            idle();
        }
        idle();
        TalAccApiFactory.getTalAccSession().logout(0);
        dropDownloadHelper();
    }

    @Test
    public void lessonInProgressEntersTheLiveRoomFromThePlanList() throws ReflectiveOperationException {
        // Android's part: the app's download services (which the plan list binds) answer their
        // binders, as on a device.
        dropDownloadHelper();
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        AppHost.bindOnFirstUse(RuntimeEnvironment.getApplication(),
                new Intent(RuntimeEnvironment.getApplication(), DownloadService.class), DownloadService.class);
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanActivityV2.class)
                .putExtra("stuCouId", "8101").putExtra("code", "1");
        ActivityController<PlanActivityV2> controller = Robolectric.buildActivity(PlanActivityV2.class, intent).setup();
        try {
            View enter = null;
            long end = System.currentTimeMillis() + 30000;
            while (enter == null && System.currentTimeMillis() < end) {
                idle();
                enter = find(controller.get().getWindow().getDecorView(), "进入教室");
            }
            assertNotNull("no 进入教室 on the plan list", enter);
            enter.performClick();
            assertLiveRoom();
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The call OtherModuleEnter.intentToLiveVideoActivity makes, by class name and signature. */
    @Test
    public void liveVideoEnterOpensTheLiveRoomOfALessonInProgress() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToLiveVideoActivity",
                    new Class[]{Activity.class, String.class, String.class, String.class, int.class},
                    new Object[]{controller.get(), "1001", "c1", "3011", 2});
            assertLiveRoom();
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A lesson of an old room pattern (50) goes through the old dispatcher to the big live room,
     * which enters the lesson at the stand-in and puts the room fragment of its pattern on
     * (LiveBusinessFragment), which creates its base businesses and joins the lesson's chat room:
     * the teacher's emergency notice from the chat stand-in reaches its driver, which shows it.
     */
    @Test
    public void oldPatternLessonOpensTheBigLiveRoom() {
        appLogin();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            LiveVideoEnter.intentToLiveVideoActivity(controller.get(), "1001", "c1", "3016", 2);
            Intent next = null;
            long end = System.currentTimeMillis() + 30000;
            while (next == null && System.currentTimeMillis() < end) {
                idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull("nothing started", next);
            assertEquals(BigLiveVideoActivity.class.getName(), next.getComponent().getClassName());
            // on Wi-Fi (on mobile data the room first asks whether to go on)
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            ActivityController<BigLiveVideoActivity> room = Robolectric.buildActivity(BigLiveVideoActivity.class, next).setup();
            try {
                android.app.Fragment fragment = null;
                end = System.currentTimeMillis() + 30000;
                while (fragment == null && System.currentTimeMillis() < end) {
                    idle();
                    fragment = room.get().getFragmentManager().findFragmentByTag("liveVideo");
                }
                assertNotNull("no room fragment", fragment);
                assertTrue(fragment.getClass().getName(), fragment instanceof LiveBusinessFragment);
                assertEquals(50, room.get().getIntent().getIntExtra("pattern", 0));
                // the room created the base businesses BusinessConfig lists, the chat driver among them
                List<String> created = new ArrayList<>();
                for (LiveBaseBll bll : ProxUtil.getProxUtil().get(room.get(), LiveBll2.class).getBusinessBlls()) {
                    created.add(bll.getClass().getName());
                }
                assertTrue(created.toString(), created.contains(LiveIRCMessageBll.class.getName())
                        && created.contains(BusinessConfig.getBaseBusinessCfg().get(0).className));
                assertEquals("第4讲 老直播间", LiveRoomDataManager.getInstance().getLiveInfo(3,
                        LiveAppUserInfo.getInstance().getStuId(), "3016").getName());
                end = System.currentTimeMillis() + 30000;
                while (!server.chat().members("x_3_3016_501").contains("s_3_3016_10001") && System.currentTimeMillis() < end) {
                    idle();
                }
                server.chat().sendRoomMessage("x_3_3016_501", "t_3_3016_20001",
                        "{\"type\":10133,\"title\":\"紧急通知\",\"content\":\"老师网络中断，请稍候\"}", 2);
                View notice = null;
                end = System.currentTimeMillis() + 30000;
                while (notice == null && System.currentTimeMillis() < end) {
                    idle();
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    notice = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), "老师网络中断，请稍候");
                }
                assertNotNull("the teacher's notice did not show", notice);
                // the chat area: the teacher's line from the chat stand-in shows, the student's line goes to the room
                server.chat().sendRoomMessage("x_3_3016_501", "t_3_3016_20001", "{\"type\":\"130\",\"name\":\"主讲老师\",\"msg\":\"同学们好\"}", 99);
                View line = null;
                end = System.currentTimeMillis() + 30000;
                while (line == null && System.currentTimeMillis() < end) {
                    idle();
                    line = find(room.get().getWindow().getDecorView(), "同学们好", true);
                }
                assertNotNull("the teacher's line did not show", line);
                ((TextView) room.get().findViewById(R.id.et_livevideo_message_content)).setText("老师好");
                room.get().findViewById(R.id.bt_livevideo_message_send).performClick();
                end = System.currentTimeMillis() + 30000;
                while (!server.chat().history("x_3_3016_501", System.currentTimeMillis() + 1000, 20).toString().contains("老师好")
                        && System.currentTimeMillis() < end) {
                    idle();
                }
                assertTrue(server.chat().history("x_3_3016_501", System.currentTimeMillis() + 1000, 20).toString().contains("老师好"));
                // no page of this room holds the back press: the room leaves
                room.get().onBackPressed();
                assertTrue(room.get().isFinishing());
            } finally {
                room.pause().stop().destroy();
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A 1v2 group lesson (pattern 8, the old model) opens its room fragment, which asks for the
     * lesson's virtual classmates once its plugin list names the 1v2 module (200) and keeps them for
     * the subgroup business; the student's seat shows their gold of the lesson from the stand-in,
     * asked at the url of the module's honourGetUrl.
     */
    @Test
    public void groupClass1v2LessonFetchesItsVirtualClassmates() {
        appLogin();
        // the 1v2 room enters once the camera and microphone are allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            LiveVideoEnter.intentToLiveVideoActivity(controller.get(), "1001", "c1", "3020", 2);
            Intent next = null;
            long end = System.currentTimeMillis() + 30000;
            while (next == null && System.currentTimeMillis() < end) {
                idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull("nothing started", next);
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            ActivityController<BigLiveVideoActivity> room = Robolectric.buildActivity(BigLiveVideoActivity.class, next).setup();
            try {
                end = System.currentTimeMillis() + 30000;
                while (!hasVirtualClassmate(room.get(), "小明") && System.currentTimeMillis() < end) {
                    idle();
                }
                assertTrue(room.get().getFragmentManager().findFragmentByTag("liveVideo") instanceof LiveBusiness1v2Fragment);
                assertTrue(hasVirtualClassmate(room.get(), "小明"));
                TextView gold = null;
                end = System.currentTimeMillis() + 30000;
                while ((gold == null || !"15".contentEquals(gold.getText())) && System.currentTimeMillis() < end) {
                    idle();
                    gold = room.get().findViewById(com.evrirex.parentsmeeting.modules.groupclass.R.id.tv_groupclass_rtc_me_gold);
                }
                assertEquals("15", String.valueOf(gold.getText()));
                // the student's back press with 50 of the class's 60 minutes to go: the class report business keeps them in
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                room.get().onBackPressed();
                View reminder = null;
                end = System.currentTimeMillis() + 30000;
                while (reminder == null && System.currentTimeMillis() < end) {
                    idle();
                    reminder = find(room.get().getWindow().getDecorView(), "距离完课只差", true);
                }
                assertNotNull("no exit reminder", reminder);
                assertFalse(room.get().isFinishing());
            } finally {
                room.pause().stop().destroy();
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** On mobile data, declining the room's alert closes the room and ends its process (System.exit), which the manifest runs apart: the app goes on. */
    @Test
    public void decliningMobileDataEndsTheRoomsProcessAlone() {
        appLogin();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            LiveVideoEnter.intentToLiveVideoActivity(controller.get(), "1001", "c1", "3016", 2);
            Intent next = null;
            long end = System.currentTimeMillis() + 30000;
            while (next == null && System.currentTimeMillis() < end) {
                idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull("nothing started", next);
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            ActivityController<BigLiveVideoActivity> room = Robolectric.buildActivity(BigLiveVideoActivity.class, next).setup();
            room.get().getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(room.get().isFinishing());
            assertFalse(controller.get().isFinishing());
            room.pause().stop().destroy();
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Tapping the room's floating window starts the room again with no extras: that room closes, it does not crash. */
    @Test
    public void roomStartedWithoutExtrasClosesInsteadOfCrashing() {
        appLogin();
        Intent relaunch = new Intent(RuntimeEnvironment.getApplication(), BigLiveVideoActivity.class);
        ActivityController<BigLiveVideoActivity> room = Robolectric.buildActivity(BigLiveVideoActivity.class, relaunch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(room.get().isFinishing());
        room.pause().stop().destroy();
    }

    /** The lesson's info holds the virtual classmate of the name (the subgroup business's data). */
    private static boolean hasVirtualClassmate(Activity room, String name) {
        LiveBll2 liveBll = ProxUtil.getProxUtil().get(room, LiveBll2.class);
        return liveBll != null && liveBll.getGetInfo() != null && liveBll.getGetInfo().getSubGroupEntity() != null
                && String.valueOf(liveBll.getGetInfo().getSubGroupEntity().getDataJson()).contains(name);
    }

    /** The account's sign-in, then the app's own login (it keeps the tal_token the big live room asks for). */
    private static void appLogin() {
        // the room's download helper binds the app's download service, which answers its binder as on a device
        AppHost.bindOnFirstUse(RuntimeEnvironment.getApplication(),
                new Intent(RuntimeEnvironment.getApplication(), DownloadService.class), DownloadService.class);
        String code = signIn().code;
        AtomicReference<Object> login = new AtomicReference<>();
        new LoginProcessBll(new LoginHttpManager(RuntimeEnvironment.getApplication())).realLogin(code, "", null,
                new LoginProcessCallback<String, String>() {
                    @Override
                    public void onSuccess(String s) {
                        login.set(true);
                    }

                    @Override
                    public void onFailure(String s) {
                        login.set(s);
                    }
                });
        long end = System.currentTimeMillis() + 30000;
        while (login.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(true, login.get());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** With the device notice on, the old room is not entered: the device detection page opens and lists the checks. */
    @Test
    public void deviceNoticeOpensTheDeviceDetectionPage() {
        // the signed-in student's own preferences, where the app keeps the flag
        ShareDataManager.getInstance().initUserSP("10001");
        ShareDataManager.getInstance().put("app_device_notice_flag", true, 1);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            LiveVideoEnter.intentToBigLiveVideoActivity(controller.get(), "1001", "c1", "3016", 0, true, null, 0, "", false);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DeviceDetectionActivity.class.getName(), next.getComponent().getClassName());
            ActivityController<DeviceDetectionActivity> page = Robolectric.buildActivity(DeviceDetectionActivity.class, next).setup();
            String result = ((TextView) page.get().findViewById(R.id.tv_device_detection_result)).getText().toString();
            assertTrue(result, result.contains("机型：") && result.contains("摄像头："));
            page.get().findViewById(R.id.btn_device_detection_finish).performClick();
            assertTrue(page.get().isFinishing());
            page.pause().stop().destroy();
        } finally {
            ShareDataManager.getInstance().put("app_device_notice_flag", false, 1);
            controller.pause().stop().destroy();
        }
    }

    /** The next page the app started (from whichever of its activities) is the live room of lesson 3011. */
    private static void assertLiveRoom() {
        Intent next = null;
        long end = System.currentTimeMillis() + 30000;
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing started", next);
        assertEquals("com.evrirex.base.live.framework.live.LiveActivity", next.getComponent().getClassName());
        assertTrue(next.getStringExtra("liveParams"), next.getStringExtra("liveParams").contains("\"planId\":\"3011\""));
    }

    private static View find(View view, String text) {
        return find(view, text, false);
    }

    /** A visible text view with the text (or, with part, holding it). */
    private static View find(View view, String text, boolean part) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (part ? ((TextView) view).getText().toString().contains(text) : text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper, its clock 100 ms on (the download client retries after a delay). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static TalAccResp.TokenResp signIn() {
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
            idle();
        }
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
        return (TalAccResp.TokenResp) login.get();
    }
}
