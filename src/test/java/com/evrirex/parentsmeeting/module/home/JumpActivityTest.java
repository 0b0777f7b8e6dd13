/*
 * Drives one deep link through three activities built one after another under Robolectric, with
 * the ServerRule shared across the class. The JumpActivity trampoline is created and destroyed
 * first, then a LaunchActivity is set up and must start nothing, and only then a
 * GradeProvinceActivity is set up and must start the subject home. The order is what the test
 * checks: the queued link outlives the first two activities and is taken up by the third.
 */
package com.evrirex.parentsmeeting.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page.GradeProvinceActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.activity.SubjectHomeActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

/**
 * A deep link from the start: JumpActivity queues it with JumpBll and restarts the app at
 * LaunchActivity; the first page that takes pending jumps (needJump) opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Drains the activity's queue of started intents, oldest first, into class names. An intent
     * with no component is kept in its string form, so an implicit start still shows in a failing
     * assertion. Draining empties the queue, so a later call sees only later starts.
     */
    private static List<String> started(android.app.Activity activity) {
        List<String> names = new ArrayList<>();
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            names.add(i.getComponent() == null ? String.valueOf(i) : i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void linkOpensOnTheFirstPageThatTakesJumps() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xeswangxiao://xrsApp?m=contentcenter/subjectHome&d=" + Uri.encode("{\"p\":{\"channelId\":\"2\"}}")));
        // As on a device, the trampoline finishes in onCreate and is never resumed.
        ActivityController<JumpActivity> jump = Robolectric.buildActivity(JumpActivity.class, link).create();
        assertTrue(jump.get().isFinishing());
        assertEquals(LaunchActivity.class.getName(), shadowOf(jump.get()).getNextStartedActivity().getComponent().getClassName());
        jump.destroy();

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(launch).getNextStartedActivity());

        GradeProvinceActivity grade = Robolectric.buildActivity(GradeProvinceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started(grade).contains(SubjectHomeActivity.class.getName()));
    }
}
