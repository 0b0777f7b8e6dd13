/*
 * Drives GameCourseWareDriver inside a Robolectric activity, with a LiveBll2 built for lesson
 * 3011, and feeds it two topics built from one JSON template. The state 0 topic must add the
 * subject web view to the content layout, and the state 2 topic must take it away. Both checks
 * poll through waitFor because the page appears and leaves asynchronously. The game url points at
 * the ServerRule server, which the class rule starts once for the whole class. closeRoom tears the
 * activity down after the test.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The old room's game courseware (module 1024): the teacher's topic of a multi evaluation in state 0
 * opens the game page of its url over the lesson, and state 2 releases it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCourseWareDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Assigned by the test so closeRoom can run the lifecycle down; it stays null when the test
     * fails before building the activity.
     */
    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        if (room != null) {
            // Clears ProxUtil's entries kept under this activity before pause, stop and destroy
            // run.
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
    }

    @Test
    public void teacherTopicOpensAndReleasesTheGamePage() throws Exception {
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.getStudentLiveInfo().setClassId("501");
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        GameCourseWareDriver driver = new GameCourseWareDriver(activity, liveBll);
        // The driver is registered and given its views before onGetInfoSuccess, so it is already
        // in place when the room's info is delivered.
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);
        // The template holds %d for the state: String.format(game, 0) yields "state":0 and
        // String.format(game, 2) yields "state":2, with the same interactId, pageIds and url in
        // both.
        String game = "{\"multi_evaluation\":{\"state\":%d,\"testinfo\":{\"interactId\":\"game-3011\",\"pageIds\":\"9101\","
                + "\"url\":\"" + server.server().url() + "/h5/game.html\"}}}";

        driver.onTopic(new LiveTopic(), new JSONObject(String.format(game, 0)), false);
        waitFor(() -> content.findViewById(R.id.wv_livevideo_subject_web) != null);
        driver.onTopic(new LiveTopic(), new JSONObject(String.format(game, 2)), false);
        waitFor(() -> content.findViewById(R.id.wv_livevideo_subject_web) == null);
    }

    /**
     * Polls for at most 30 seconds of wall time. Each round runs the main looper's due tasks and
     * then sleeps 10 ms so work on other threads, such as server replies, can progress. The final
     * assertTrue fails the test if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
