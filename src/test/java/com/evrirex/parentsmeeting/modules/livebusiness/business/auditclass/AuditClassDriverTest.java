/*
 * Runs the sit-in path end to end under Robolectric. It signs in to the account SDK and to the
 * app, starts the sit-in through LiveVideoEnter, and catches the started BigLiveVideoActivity
 * intent. It then builds that activity and polls until the student info pager shows values from
 * the ServerRule server. Every wait goes through idle(), which advances the main looper by 100 ms
 * and sleeps 10 ms so network threads can deliver. signOut waits until OkHttp's default dispatcher
 * has no running calls before logging out, so late answers do not arrive after the session has
 * ended.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.download.DownloadService;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.LiveBusinessSimpleFragment;
import com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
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
import java.util.concurrent.atomic.AtomicReference;

import host.AppHost;
import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AuditClassDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void signOut() {
        long end = System.currentTimeMillis() + 30000;
        // Requests still running after the test would be answered after logout. Waiting up to 30
        // seconds for the dispatcher to drain keeps them inside the signed-in session.
        while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            idle();
        }
        // One more idle lets callbacks posted by the last finished call run.
        idle();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    /**
     * A sit-in of an old room lesson (3017, pattern 13): the dispatcher's startAudit opens the big live room with
     * isAudit, whose RTC room fragment loads BusinessConfig's audit list; AuditClassDriver shows the student's
     * pager with the study in the lesson from the stand-in (10 minutes in, not signed in, first by gold).
     */
    @Test
    public void sitInOfAnOldRoomLessonShowsTheStudentsInfo() {
        appLogin();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            // The start is recorded on the shadow application rather than launched, so the test
            // builds the room itself from the recorded intent.
            LiveVideoEnter.intentToAuditClassActivity(controller.get(), "1017", "3017");
            Intent next = null;
            long end = System.currentTimeMillis() + 30000;
            // The intent is started only after requests complete, so the loop polls for up to 30
            // seconds. getNextStartedActivity consumes what it returns, so it is read once per
            // round until it is non-null.
            while (next == null && System.currentTimeMillis() < end) {
                idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull("nothing started", next);
            assertEquals(BigLiveVideoActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("isAudit", false));
            // A connected Wi-Fi network is reported, so the room's connectivity checks find one.
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            ActivityController<BigLiveVideoActivity> room = Robolectric.buildActivity(BigLiveVideoActivity.class, next).setup();
            try {
                // the room first asks the lesson's courseware packages, which the stand-in does not answer: the
                // manager gives up after its fourth try, ten seconds apart
                TextView online = null;
                // 60 seconds leaves room beyond the roughly 30 seconds that four tries ten seconds
                // apart take. Each round also advances the looper by 500 ms of shadow time, so
                // delayed retries fire sooner than they would in real time.
                end = System.currentTimeMillis() + 60000;
                while ((online == null || online.getText().length() == 0) && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    idle();
                    online = room.get().findViewById(R.id.tv_livevideo_student_online);
                }
                // The fragment is looked up through the platform FragmentManager under the tag
                // "liveVideo".
                assertTrue(room.get().getFragmentManager().findFragmentByTag("liveVideo") instanceof LiveBusinessSimpleFragment);
                assertNotNull("no student pager", online);
                // The expected texts come from the server's data for this lesson.
                assertEquals("10分钟", online.getText().toString());
                assertEquals("未签到", ((TextView) room.get().findViewById(R.id.tv_livevideo_student_check_time)).getText().toString());
                assertEquals("第1名", ((TextView) room.get().findViewById(R.id.tv_livevideo_auditclass_myrank)).getText().toString());
            } finally {
                room.pause().stop().destroy();
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The account's sign-in, then the app's own login (it keeps the tal_token the big live room asks for). */
    private static void appLogin() {
        AppHost.bindOnFirstUse(RuntimeEnvironment.getApplication(),
                new Intent(RuntimeEnvironment.getApplication(), DownloadService.class), DownloadService.class);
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
        waitFor(login);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
        // The token response's code is the input to the app's own login. The reference is cleared
        // so the second waitFor waits for the new answer instead of returning at once.
        String code = ((TalAccResp.TokenResp) login.get()).code;
        login.set(null);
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
        waitFor(login);
        // waitFor returns quietly on timeout, so this assertion turns a missing answer, still
        // null, into a failure.
        assertEquals(true, login.get());
        // Storage, camera and microphone are granted after login, so permission checks in the room
        // pass without a permission page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Polls until the reference is set or 30 seconds pass. It makes no assertion itself, so
     * callers check the value.
     */
    private static void waitFor(AtomicReference<Object> answer) {
        long end = System.currentTimeMillis() + 30000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
