/*
 * Opens a finished lesson's replay through BigLiveBackVideoActivity.intentTo and checks its
 * failure and retry path. signIn logs in through the account SDK and then through the app's own
 * login. The test then marks the network as connected Wi-Fi and calls intentTo from a plain
 * FragmentActivity. The intent it started is read back from the shadow application and used to
 * build the replay activity. The test waits for the "liveVideo" fragment and its view, checks the
 * pattern, waits for the error tip and retry button, and clicks retry to see the error come back.
 */
package com.evrirex.parentsmeeting.modules.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity;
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
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The old room model's replay from its own entry (BigLiveBackVideoActivity.intentTo): lesson 3019,
 * finished, enters at the stand-in's playback endpoint, puts on the replay fragment of its pattern
 * (LiveBusinessBackFragment), which opens the replay's video; the player stand-in plays nothing,
 * so the replay's error page shows with its retry, and a retry opens the video again.
 */
@RunWith(RobolectricTestRunner.class)
public class BigLiveBackVideoActivityTest {

    /**
     * A single server for the whole class, so signOut waits for the app's pending requests before
     * logging out.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void signOut() {
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // logout(0) drops the session, so the next test signs in from scratch.
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void replayOpensAndThePlayersFailureShowsTheErrorPageWithRetry() {
        signIn();
        // The replay reads a connected Wi-Fi network instead of whatever connectivity the shadow
        // reports by default.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<FragmentActivity> from = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Nested try/finally destroys the replay first and then the launching activity, even when
        // an assertion fails.
        try {
            Bundle bundle = new Bundle();
            // intentTo reads these keys: lesson 3019, bizId 3, course id "1001" and liveType 3.
            bundle.putString("planId", "3019");
            bundle.putInt("bizId", 3);
            bundle.putString("vStuCourseId", "1001");
            bundle.putInt("liveType", 3);
            BigLiveBackVideoActivity.intentTo(from.get(), bundle, "study", 0);
            // Robolectric records the started intent but does not launch it, so the test builds
            // the activity from that intent itself.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(BigLiveBackVideoActivity.class.getName(), next.getComponent().getClassName());
            ActivityController<BigLiveBackVideoActivity> replay = Robolectric.buildActivity(BigLiveBackVideoActivity.class, next).setup();
            try {
                // Waits for both the fragment and its view, because the fragment can be found by
                // tag before its view exists.
                waitFor(() -> replay.get().getFragmentManager().findFragmentByTag("liveVideo") != null
                        && replay.get().getFragmentManager().findFragmentByTag("liveVideo").getView() != null);
                android.app.Fragment fragment = replay.get().getFragmentManager().findFragmentByTag("liveVideo");
                assertTrue(fragment.getClass().getName(), fragment instanceof LiveBusinessBackFragment);
                // The bundle carried no pattern, so 19 is the value that intentTo put on the
                // intent.
                assertEquals(19, replay.get().getIntent().getIntExtra("pattern", 0));
                View retry = replay.get().findViewById(R.id.btn_layout_video_resfresh);
                TextView tip = replay.get().findViewById(R.id.tv_course_video_errortip);
                // retry is null-checked inside the condition, so a missing button fails the wait
                // and not the lambda.
                waitFor(() -> retry != null && retry.isShown() && tip.getText().toString().startsWith("视频播放失败"));
                // Clearing the tip means the next wait passes only on a failure text written after
                // the retry, not on the one already shown.
                tip.setText("");
                retry.performClick();
                waitFor(() -> retry.isShown() && tip.getText().toString().startsWith("视频播放失败"));
            } finally {
                replay.pause().stop().destroy();
            }
        } finally {
            from.pause().stop().destroy();
        }
    }

    /**
     * Polls for up to 30 s of wall time, moving the main looper 100 ms per pass, and then asserts
     * the condition once more so that a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The account's sign-in and the app's own login after it (it keeps the token the live endpoints ask for). */
    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> account = new AtomicReference<>();
        // The callback stores either the token or the error text, and the assertion below prints
        // the error text on failure.
        TalAccApiFactory.getTalAccRequestApi().loginByPwd(null, new TalAccReq.LoginByPwdReq("13800000001", "abc123"),
                new TalAccApiCallBack<TalAccResp.TokenResp>() {
                    @Override
                    public void onSuccess(TalAccResp.TokenResp resp) {
                        account.set(resp);
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        account.set(error.getMsg());
                    }
                });
        waitFor(() -> account.get() != null);
        assertTrue(String.valueOf(account.get()), account.get() instanceof TalAccResp.TokenResp);
        AtomicReference<Object> login = new AtomicReference<>();
        // The token's code is exchanged for the app's own login. Success stores true and failure
        // stores its message, which assertEquals then shows.
        new LoginProcessBll(new LoginHttpManager(RuntimeEnvironment.getApplication())).realLogin(((TalAccResp.TokenResp) account.get()).code, "", null,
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
}
