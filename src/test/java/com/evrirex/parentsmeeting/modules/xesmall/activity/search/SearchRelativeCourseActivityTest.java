/*
 * Opens the topic course list through its router path with a channel, two content ids and a title.
 * It waits for the courses to show, then clicks the first list row and checks the intent that
 * opens the course detail. The test runs on a tall 360x1600 dp screen. Every activity controller
 * goes into one list, which tearDown destroys newest first.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

/**
 * A search topic's "more courses" link opens the page through its router path; it lists the topic's
 * courses from the stand-in, and a course row opens its detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchRelativeCourseActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Kept in the order the controllers are built; tearDown walks it backwards, so the page is
     * destroyed before its host.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void tearDown() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            pages.get(i).destroy();
        }
    }

    @Test
    public void topicListsItsCoursesAndARowOpensTheDetail() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        pages.add(host);
        Bundle bundle = new Bundle();
        // contentIds lists 5003 before 5001, and the test expects the first row to open 5003, the
        // first id.
        bundle.putString("extrakey_jsonparam", "{\"channelId\":\"2\",\"contentIds\":\"5003,5001\",\"title\":\"数学好课\"}");
        EvriRexRouter.startModule(host.get(), "/mall/searchTopicCourseMore/xrsmodule", bundle);
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(SearchRelativeCourseActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SearchRelativeCourseActivity> page = Robolectric.buildActivity(SearchRelativeCourseActivity.class, intent).setup();
        pages.add(page);
        View root = page.get().getWindow().getDecorView();
        // find here matches any shown text containing the wanted text, so a title inside a longer
        // text counts.
        waitFor(() -> find(root, "一年级数学暑期培优班") != null);
        // The title passed in the JSON param shows on the page.
        assertNotNull(find(root, "数学好课"));
        assertNotNull(find(root, "二年级数学暑期培优班"));

        androidx.recyclerview.widget.RecyclerView list = page.get().findViewById(R.id.rcy_teacher_course_list);
        // Child 0 is the first row the RecyclerView laid out; its click starts the detail from
        // this page, so the intent is read from the page's shadow.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(CourseDetailMallActivity.class.getName(), detail.getComponent().getClassName());
        // The course id travels in the vCourseId string extra.
        assertEquals("5003", detail.getStringExtra("vCourseId"));
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Returns at the 30 s deadline without failing; the assertNotNull calls after it are what
     * fail.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static View find(View view, String text) {
        // Substring match, unlike the exact match other page tests use.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
