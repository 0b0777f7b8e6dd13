/*
 * Drives the mall flow end to end under Robolectric. A router call from a bare host activity
 * yields the list intent. The list activity is built from it and polled until its course card
 * shows. A click on the card's row yields the detail intent, and the detail activity is then built
 * and polled for its outline and teacher. The second test builds the detail directly from extras,
 * recreates it and counts its CourseDetailMallFragment instances. The controllers are fields so
 * tearDown can destroy whichever the test built, while waitFor and find are the shared polling and
 * view-search helpers.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.list.activity.CourseListActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.ServerRule;

/**
 * The course list (/mall/courseList) of a grade and subject; a course card opens the course's detail
 * page with its teachers and outline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CourseDetailMallActivityTest {

    /**
     * A class rule, so a single ServerRule instance spans both tests of the class rather than one
     * per test.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Kept as fields so tearDown can destroy them; list stays null in the test that builds only
     * the detail.
     */
    private ActivityController<CourseListActivity> list;
    private ActivityController<CourseDetailMallActivity> detail;

    @After
    public void tearDown() {
        // The detail is destroyed before the list it was started from; the null checks cover tests
        // that built only one of them.
        if (detail != null) {
            detail.destroy();
        }
        if (list != null) {
            list.destroy();
        }
    }

    @Test
    public void courseCardOpensTheDetailWithTeachersAndOutline() {
        // The plain Activity only serves as the router's context; the intent it is asked to start
        // is read from its shadow instead of being launched.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // gradeId 1 and subjectId 2 select the list: the 数学 course is expected in it and the 语文
        // course of the same grade is not.
        bundle.putString("gradeId", "1");
        bundle.putString("subjectId", "2");
        EvriRexRouter.startModule(host, "/mall/courseList/xrsmodule", bundle);
        // Robolectric records the started intent without launching it, so the test builds
        // CourseListActivity from it on the next lines.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        list = Robolectric.buildActivity(CourseListActivity.class, intent).setup();
        View listRoot = list.get().getWindow().getDecorView();
        // The list fills in asynchronously, so the main looper is idled until the title appears;
        // only then does the absence check below mean anything.
        waitFor(() -> find(listRoot, "一年级数学暑期培优班") != null);
        assertNull(find(listRoot, "一年级语文暑期目标班"));

        View card = find(listRoot, "一年级数学暑期培优班");
        // The title is nested inside the card, and climbing until the parent is the RecyclerView
        // reaches the row view itself, which is what receives the click.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        // The click starts the detail from the list activity, so the intent is taken from the
        // list's shadow and not from the host's.
        Intent detailIntent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(CourseDetailMallActivity.class.getName(), detailIntent.getComponent().getClassName());

        detail = Robolectric.buildActivity(CourseDetailMallActivity.class, detailIntent).setup();
        View root = detail.get().getWindow().getDecorView();
        // Waiting for the third lesson shows the outline has loaded; after that the first lesson
        // and the teacher 李明 can be checked directly.
        waitFor(() -> find(root, "第3讲 加与减") != null);
        assertNotNull(find(root, "第1讲 数一数"));
        assertNotNull(find(root, "李明"));
    }

    /** The detail page recreated by the system shows its course in the one fragment it restored. */
    @Test
    public void recreatedDetailKeepsOneCourseFragment() {
        // Builds the detail without going through the list: vCourseId 5001 and classId 7001 are
        // passed directly as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailMallActivity.class);
        intent.putExtra("vCourseId", "5001");
        intent.putExtra("classId", "7001");
        detail = Robolectric.buildActivity(CourseDetailMallActivity.class, intent).setup();
        waitFor(() -> find(detail.get().getWindow().getDecorView(), "第3讲 加与减") != null);
        // recreate destroys the activity and builds a new one from its saved state, and the
        // FragmentManager restores the earlier fragments, so a second copy added on create would
        // make the count below 2.
        detail.recreate();
        waitFor(() -> find(detail.get().getWindow().getDecorView(), "第3讲 加与减") != null);
        ServerRule.awaitAppRequests();
        int shown = 0;
        // Counts every CourseDetailMallFragment among the manager's fragments; exactly one must
        // remain after recreation.
        for (Fragment fragment : detail.get().getSupportFragmentManager().getFragments()) {
            shown += fragment instanceof CourseDetailMallFragment ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls the condition until it holds or 30 seconds pass. Each round idles the main looper so
     * posted callbacks and UI updates run, then sleeps 5 ms to let other threads progress. It
     * returns either way, and the caller's next steps check the result.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Depth-first search for the first shown TextView whose text ends with the given string, so a
     * tag in front of the title still matches; it returns null when nothing matches, for example
     * before data has loaded.
     */
    private static View find(View view, String text) {
        // A course card's title starts with its subject's tag.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().endsWith(text)) {
            return view;
        }
        // The loop runs only for a ViewGroup; a leaf that did not match ends its branch with no
        // result.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
