/*
 * Robolectric test that builds a replay on a bare FragmentActivity, with one photo wall question,
 * and checks that scanning the replay to a position opens that question's page. The student signs
 * in through TalAccSdk against the local server that ServerRule runs, before anything else. The
 * replay's LiveBackBll gets the room data and the PhotoWallImmediacyBackDriver, then onCreate, and
 * then the driver's views. The test then polls the main looper until the page's tv_start view
 * appears. The fields hold the replay so that closeReplay can tear it down and sign out after each
 * test.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver.PhotoWallImmediacyBackDriver;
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

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The photo wall of a replay (category 199, BusinessBackConfig's PhotoWallImmediacyBackDriver): when the
 * replay reaches the interaction the student has not answered, the photo page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallImmediacyBackDriverTest {

    /**
     * One server for the whole class, started before the first test and stopped after the last.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> replay;
    private LiveBackBll liveBackBll;

    @After
    public void closeReplay() {
        // Null when signIn failed before the replay was built.
        if (liveBackBll != null) {
            liveBackBll.onDestroy();
        }
        if (replay != null) {
            // Walks the activity through the rest of its lifecycle in order; the driver's page is
            // attached under this activity's window.
            replay.pause().stop().destroy();
        }
        // the room's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void replayOpensThePhotoPageOfTheInteraction() {
        // Signing in comes first: the replay's requests are made for the signed-in student.
        signIn();
        // Granted up front so the photo page finds camera, audio and storage access already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        replay = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = replay.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        // Room data for lesson 3019, handed to LiveBackBll through setRommInitData before the
        // driver is registered.
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3019");
        getInfo.setBizId(3);
        // The replay's only question: category 199, inserted at 10 and ending at 40; its JSON
        // carries the interaction id, the 60 time and the 4 gold.
        VideoQuestionEntity photo = new VideoQuestionEntity();
        photo.setvCategory(199);
        photo.setvQuestionInsretTime(10);
        photo.setvEndTime(40);
        photo.setOrgDataStr("{\"endTime\":40,\"properties\":{\"interactionId\":\"photo-3019-1\",\"loadType\":0,\"time\":60,\"gold\":4}}");
        VideoLivePlayBackEntity entity = new VideoLivePlayBackEntity();
        entity.setLiveId("3019");
        entity.setStuCourseId("1001");
        entity.setLstVideoQuestion(Collections.singletonList(photo));
        liveBackBll = new LiveBackBll(activity, entity);
        liveBackBll.setRommInitData(getInfo);
        // The driver takes the same LiveBackBll, added before onCreate is called on it.
        PhotoWallImmediacyBackDriver driver = new PhotoWallImmediacyBackDriver(activity, liveBackBll);
        liveBackBll.addBusinessBll(driver);
        liveBackBll.onCreate();
        // The driver's page views go into the activity's content layout.
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, content, new AtomicBoolean(true));

        // Playback position 15000 is handed to scanQuestion; the test expects it to hit the single
        // question set up above.
        liveBackBll.scanQuestion(15000);
        // Searched from the decor view, since the page lands somewhere under the content layout.
        waitFor(() -> activity.getWindow().getDecorView().findViewById(R.id.tv_start) != null);
    }

    /**
     * Polls up to 30 s of wall-clock time, running the main looper between checks; the last
     * assertion runs the condition once more, so a timeout fails the test instead of returning
     * quietly.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Robolectric's paused main looper runs only when told; this runs every task already due.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The short sleep lets background threads, such as HTTP calls to the local server,
            // post their results before the next check.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the account SDK and logs in with fixed credentials, waiting until the callback
     * arrives and failing unless it returned a token.
     */
    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // Holds the token response on success or the error message on failure; non-null means a
        // callback came, and the message becomes the assertion text.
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
