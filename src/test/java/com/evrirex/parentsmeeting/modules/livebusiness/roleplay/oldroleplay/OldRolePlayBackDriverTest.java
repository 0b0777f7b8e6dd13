/*
 * Drives a replay's old role-play question end to end under Robolectric against the ServerRule
 * server. The test signs an account in, hands the shadow application a real SpeechService binder,
 * and grants permissions. It then builds a bare FragmentActivity whose content is a RelativeLayout
 * and assembles a LiveBackBll from hand-built replay and question entities, with
 * OldRolePlayBackDriver registered as its business. Scanning a replay position makes the driver
 * fill the role grid and submit a result, and waitFor polls for both. The two fields keep what the
 * test built so closeReplay can tear it down, drain open HTTP calls and sign out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.entity.ReleaseedInfos;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.garrora.speechonline.service.SpeechService;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The old role play of a replay (category 1001, release type 5, BusinessBackConfig's
 * OldRolePlayBackDriver): when the replay reaches it, OldRolePlayDrive fetches the question from the
 * stand-in and shows its roles; the student's line ends in the speech evaluation's error here (no
 * model) and the result is still submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRolePlayBackDriverTest {

    /**
     * One server serves every test in the class, so a response landing late could reach the next
     * test; closeReplay drains the calls to prevent that.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Kept as fields rather than locals so that closeReplay can release them even when an
     * assertion fails partway through the test.
     */
    private ActivityController<FragmentActivity> replay;
    private LiveBackBll liveBackBll;

    @After
    public void closeReplay() {
        // Both can still be null when the test failed early, for example in signIn's assertion,
        // before anything was built.
        if (liveBackBll != null) {
            liveBackBll.onDestroy();
        }
        if (replay != null) {
            replay.pause().stop().destroy();
        }
        // requests still on their way answer here, signed in, and not in the next test's setup
        long end = System.currentTimeMillis() + 30000;
        // The loop is bounded at 30 seconds of wall time. Each pass moves the main looper clock
        // 100 ms so that posted callbacks run, and sleeps 10 ms so that OkHttp's threads can
        // finish.
        while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs the callbacks that the last finished calls posted, before the session they rely on
        // is dropped.
        shadowOf(Looper.getMainLooper()).idle();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void replaysRolePlayShowsItsRolesAndSubmitsTheResult() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        Intent speech = new Intent(app, SpeechService.class).setAction("START_SPEECH_RECOG_SERVICE");
        // Any bindService with this intent now connects to the binder of a SpeechService that was
        // actually created, since Robolectric would not start the service by itself.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(speech, new ComponentName(app, SpeechService.class),
                Robolectric.buildService(SpeechService.class).create().get().onBind(speech));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so views can be attached to
        // it straight away.
        replay = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = replay.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        // The id 3019 and bizId 3 match the live id set on the replay entity below.
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3019");
        getInfo.setBizId(3);
        // The release's id matches the question id, and its role is the one the submitted result
        // must carry as roler.
        ReleaseedInfos release = new ReleaseedInfos();
        release.setId("rp-old-1");
        release.setType("5");
        release.setRole("Amy");
        VideoQuestionEntity rolePlay = new VideoQuestionEntity();
        rolePlay.setvCategory(1001);
        rolePlay.setvQuestionID("rp-old-1");
        rolePlay.setTimer(60);
        rolePlay.setReleaseInfos(Collections.singletonList(release));
        // The insert time of 10 and end time of 400 set the question's window. The scanQuestion
        // call below uses a position the test relies on to reach this question.
        rolePlay.setvQuestionInsretTime(10);
        rolePlay.setvEndTime(400);
        VideoLivePlayBackEntity entity = new VideoLivePlayBackEntity();
        entity.setLiveId("3019");
        entity.setStuCourseId("1001");
        entity.setLstVideoQuestion(Collections.singletonList(rolePlay));
        // Room data is set and the driver added before onCreate is called on the business.
        liveBackBll = new LiveBackBll(activity, entity);
        liveBackBll.setRommInitData(getInfo);
        OldRolePlayBackDriver driver = new OldRolePlayBackDriver(activity, liveBackBll);
        liveBackBll.addBusinessBll(driver);
        liveBackBll.onCreate();
        // The driver gets the activity's content layout as its parents, so the role grid it
        // inflates can be found through content.
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, content, new AtomicBoolean(true));

        // Nothing shows until this scan. The grid only appears after the question has been
        // fetched, so the wait checks for a non-null view, a non-null adapter and exactly two
        // roles.
        liveBackBll.scanQuestion(15000);
        waitFor(() -> {
            GridView roles = content.findViewById(R.id.gv_live_roleplayer_headshow);
            return roles != null && roles.getAdapter() != null && roles.getAdapter().getCount() == 2;
        });
        // Looked up again because the view the lambda found is not visible outside it.
        GridView roles = content.findViewById(R.id.gv_live_roleplayer_headshow);
        // The grid keeps the server's order, and the student's release role sits at position 1.
        assertEquals("Tom", roleName(roles, 0));
        assertEquals("Amy", roleName(roles, 1));

        // The speech evaluation fails here, yet exactly one result must reach the server's
        // "roleplay-old-results" list.
        waitFor(() -> server.server().data().list("roleplay-old-results").size() == 1);
        JsonObject result = server.server().data().list("roleplay-old-results").get(0).getAsJsonObject();
        assertEquals("rp-old-1", result.get("testId").getAsString());
        assertEquals("Amy", result.get("roler").getAsString());
    }

    /**
     * Builds the row through the adapter with no recycled view and reads its name text, so no
     * measure or layout pass is needed.
     */
    private static String roleName(GridView roles, int position) {
        TextView name = roles.getAdapter().getView(position, null, roles).findViewById(R.id.tv_live_roleplayer_item_rolename);
        return name.getText().toString();
    }

    /**
     * Polls the condition for up to 30 s of wall time, moving the main looper 100 ms per pass. A
     * condition that turns true after three passes costs 300 ms of looper time. The final
     * assertTrue re-checks, so a timeout fails the test instead of falling through.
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

    /**
     * Initialises the account SDK, then logs in by password. The callback stores either the token
     * or the error message, and the wait ends once either one arrives.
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
                        // Storing the message makes it the failure text of the assertion below
                        // when login fails.
                        login.set(error.getMsg());
                    }
                });
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }
}
