/*
 * Each test decodes a CutMsg from JSON, runs a CutToPriorityTask against a plain host activity and
 * checks that the host starts HomeCutToActivity. It then builds that page from the captured
 * intent, checks the title and text views, and checks that the page is finishing after the main
 * looper's clock moves on by PAGE_DURATION. Only the first test waits for the Lottie composition
 * before it asserts. Within each test the order matters, because the page can be built only from
 * the intent the task produced.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The home's note as the popup queue opens it (the home feed's cutMsg): the note shows its title
 * and text over the balloon effect, unpacked from the bundled zip, and closes itself when the
 * effect ends.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCutToActivityTest {

    @Test
    public void theNoteShowsItsTextAndEffectAndCloses() throws Exception {
        CutMsg cutMsg = GSONUtil.fromJson("{\"cutType\":2,\"title\":\"欢迎新同学\",\"desc\":\"送你一个学习礼包\"}", CutMsg.class);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // run() executes the task on the test thread, and the idle() that follows runs whatever it
        // posted to the main looper before the started intent is read.
        new CutToPriorityTask(home, cutMsg).run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeCutToActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<HomeCutToActivity> page = Robolectric.buildActivity(HomeCutToActivity.class, started).setup();
        LottieAnimationView effect = page.get().findViewById(R.id.lottie_animation_view_one);
        // The composition can arrive only as real time passes, so each round sleeps 50 ms and
        // advances the looper clock by 50 ms. The loop gives up after 30 s of wall time, and
        // assertNotNull below then reports the timeout.
        long end = System.currentTimeMillis() + 30000;
        while (effect.getComposition() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("欢迎新同学", ((TextView) page.get().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("送你一个学习礼包", ((TextView) page.get().findViewById(R.id.tv_content)).getText().toString());
        assertNotNull(effect.getComposition());
        // The effect's end closes the page (here at once: the test's animations take no time).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HomeCutToActivity.PAGE_DURATION));
        assertTrue(page.get().isFinishing());
        // Walking the controller through pause, stop and destroy ends the page's lifecycle before
        // the next test runs.
        page.pause().stop().destroy();
    }

    @Test
    public void aNoteOfAnotherKindClosesAfterItsTime() throws Exception {
        // This message uses cutType 4 instead of 2, and the test asserts only the title and the
        // closing, with no wait for a composition.
        CutMsg cutMsg = GSONUtil.fromJson("{\"cutType\":4,\"title\":\"期末加油\",\"desc\":\"复习计划已更新\"}", CutMsg.class);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new CutToPriorityTask(home, cutMsg).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Building the page from the captured intent hands it whatever the task put into that
        // intent.
        ActivityController<HomeCutToActivity> page = Robolectric.buildActivity(HomeCutToActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertEquals("期末加油", ((TextView) page.get().findViewById(R.id.tv_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HomeCutToActivity.PAGE_DURATION));
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }
}
