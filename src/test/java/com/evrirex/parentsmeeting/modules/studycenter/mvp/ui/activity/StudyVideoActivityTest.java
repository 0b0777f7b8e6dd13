/*
 * Starts the explanation video page through its router path, as a caller would. It takes the
 * intent the router recorded on a plain activity and builds the page from it. With a JSON
 * parameter that holds a videoUrl, the player container must hold one child that carries the exam
 * player view. With an empty object, the page must be finishing and the container empty.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.widget.video.ExamVideoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The explanation video page (StudyVideoActivity, route /studycenter/foreignExplain/xrsmodule, opened
 * through StartPath as a task's action is): with a videoUrl it puts the exam player on the page and
 * hands it the video; without one it closes without a player.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyVideoActivityTest {

    @Test
    public void theRouteOpensThePlayerWithTheVideo() {
        // The address only has to be present: the test checks the player's presence, not playback.
        ActivityController<StudyVideoActivity> page = open("{\"videoUrl\":\"http://127.0.0.1:9/explain.mp4\"}");
        ViewGroup container = page.get().findViewById(R.id.rl_exam_video_player);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0).findViewById(R.id.vv_video_view) instanceof ExamVideoPlayerView);
        assertFalse(page.get().isFinishing());
        page.pause().stop().destroy();
    }

    @Test
    public void withoutAVideoTheRouteClosesThePage() {
        ActivityController<StudyVideoActivity> page = open("{}");
        assertTrue(page.get().isFinishing());
        // The page finishes before it adds a player, so the container stays empty.
        assertEquals(0, ((ViewGroup) page.get().findViewById(R.id.rl_exam_video_player)).getChildCount());
        page.pause().stop().destroy();
    }

    private static ActivityController<StudyVideoActivity> open(String jsonParam) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StartPath.start(from, "/studycenter/foreignExplain/xrsmodule", jsonParam);
        // Runs the router's posted work, so the start has been recorded before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        // The route has to resolve to this page; otherwise the test stops here instead of building
        // the page from another intent.
        assertEquals(StudyVideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<StudyVideoActivity> page = Robolectric.buildActivity(StudyVideoActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
