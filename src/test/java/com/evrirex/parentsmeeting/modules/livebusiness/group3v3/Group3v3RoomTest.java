package com.evrirex.parentsmeeting.modules.livebusiness.group3v3;

import static com.evrirex.common.download.DownloadServiceTest.dropDownloadHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.download.DownloadService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.dispatch.NewLiveAbTestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessGroupClassFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanActivityV2;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import host.AppHost;
import server.ServerRule;

/**
 * A 3v3 group lesson from the study tab: the course's plan list (PlanActivityV2, as the course row
 * opens it) shows the lesson in progress; its button goes through the "livevideo" dispatcher, which
 * the app config's live room switch (newLiveConfig) sends to the old room model for pattern 11: the
 * big live room puts on the group class fragment, whose 3v3 drivers group the student (the room is
 * entered in class) and show both groups' members from the stand-in; the tutor's supervision
 * (145, module 245's RtcMonitorDriver) watches the student and turns a classmate off; the tutor's video
 * call (167, TutorVideoMicDriver) opens its waiting page; the teacher's
 * group photo (146) from the chat stand-in opens the photo page.
 */
@RunWith(RobolectricTestRunner.class)
public class Group3v3RoomTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void signOut() throws ReflectiveOperationException {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
        dropDownloadHelper();
    }

    @Test
    public void groupLessonOfTheStudyTabOpensTheGroupRoomWithItsMembers() throws ReflectiveOperationException {
        dropDownloadHelper();
        AppHost.bindOnFirstUse(RuntimeEnvironment.getApplication(),
                new Intent(RuntimeEnvironment.getApplication(), DownloadService.class), DownloadService.class);
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        appLogin();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the app config the start fetches, with the live room switch
        PzcenterBll.getInstance().getAppConfig();
        waitFor(() -> PzcenterBll.getInstance().getObjectConfigure("newLiveConfig", NewLiveAbTestInfo.class) != null);

        Intent plans = new Intent(RuntimeEnvironment.getApplication(), PlanActivityV2.class)
                .putExtra("stuCouId", "8102").putExtra("code", "1");
        ActivityController<PlanActivityV2> list = Robolectric.buildActivity(PlanActivityV2.class, plans).setup();
        try {
            AtomicReference<View> enter = new AtomicReference<>();
            waitFor(() -> enter.updateAndGet(v -> find(list.get().getWindow().getDecorView(), "进入小组课")) != null);
            enter.get().performClick();
            AtomicReference<Intent> next = new AtomicReference<>();
            waitFor(() -> next.updateAndGet(i -> i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(BigLiveVideoActivity.class.getName(), next.get().getComponent().getClassName());
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            ActivityController<BigLiveVideoActivity> room = Robolectric.buildActivity(BigLiveVideoActivity.class, next.get()).setup();
            try {
                View window = room.get().getWindow().getDecorView();
                waitFor(() -> room.get().getFragmentManager().findFragmentByTag("liveVideo") instanceof LiveBusinessGroupClassFragment);
                waitFor(() -> texts(window).containsAll(Arrays.asList("小明", "小红", "小刚", "小丽", "小强", "小芳")));

                waitFor(() -> server.chat().members("x_3_3032_501").contains("s_3_3032_10001"));
                // the tutor's supervision (module 245): the student is watched, a classmate's video and audio are turned off
                server.chat().sendRoomMessage("x_3_3032_501", "t_3_3032_20001",
                        "{\"type\":145,\"stuids\":[10001],\"disabled\":[10002],\"nonce\":\"m1\"}", 2);
                waitFor(() -> RTCControler.getUserRTCStatus(room.get(), 10002).getTeacherMuteVideo() == 1);
                assertTrue(RTCControler.getUserRTCStatus(room.get(), 10001).isMonitor());
                assertEquals(0, RTCControler.getUserRTCStatus(room.get(), 10003).getTeacherMuteVideo());

                // the tutor's video call (167, module 245's TutorVideoMicDriver) lowers the main teacher in the room's
                // GroupSpeechVideo, which the room's onLiveInit registers, and opens the waiting page
                server.chat().sendRoomMessage("x_3_3032_501", "f_3_3032_20002",
                        "{\"type\":167,\"business\":1}", 2);
                waitFor(() -> room.get().findViewById(R.id.iv_livebusiness_agree) != null);

                server.chat().sendRoomMessage("x_3_3032_501", "t_3_3032_20001",
                        "{\"type\":146,\"operateType\":1,\"interactId\":\"photo-3032\"}", 2);
                waitFor(() -> room.get().findViewById(R.id.tv_group_photo_title) != null);
                assertTrue(((TextView) room.get().findViewById(R.id.tv_group_photo_title)).getText().toString().contains("合影"));
            } finally {
                room.pause().stop().destroy();
            }
        } finally {
            list.pause().stop().destroy();
        }
    }

    /** The account's sign-in, then the app's own login (it keeps the tal_token the big live room asks for). */
    private static void appLogin() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> token = new AtomicReference<>();
        TalAccApiFactory.getTalAccRequestApi().loginByPwd(null, new TalAccReq.LoginByPwdReq("13800000001", "abc123"),
                new TalAccApiCallBack<TalAccResp.TokenResp>() {
                    @Override
                    public void onSuccess(TalAccResp.TokenResp resp) {
                        token.set(resp);
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        token.set(error.getMsg());
                    }
                });
        waitFor(() -> token.get() != null);
        assertTrue(String.valueOf(token.get()), token.get() instanceof TalAccResp.TokenResp);
        AtomicReference<Object> login = new AtomicReference<>();
        new LoginProcessBll(new LoginHttpManager(RuntimeEnvironment.getApplication())).realLogin(((TalAccResp.TokenResp) token.get()).code, "", null,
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
        waitFor(() -> login.get() != null);
        assertEquals(true, login.get());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static View find(View view, String text) {
        for (View v : all(view)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        return null;
    }

    private static List<View> all(View view) {
        List<View> views = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            views.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.addAll(all(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return views;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
