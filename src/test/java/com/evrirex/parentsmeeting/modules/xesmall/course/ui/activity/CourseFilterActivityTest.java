/*
 * Opens the course filter page through the router with a JSON parameter naming grade 1 and waits
 * for that grade's list. It then picks 语文 in the subject filter's popup and waits for the list to
 * swap its 数学 course for the 语文 one. Every wait polls the main looper through waitFor, which fails
 * with "timed out" if its condition never holds, and find matches shown texts by suffix. The
 * controller field lets tearDown destroy the page.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ServerRule;

/**
 * The course filter page (/mall/syncCourseList, opened with the H5's parameters): the courses of the
 * given grade from the stand-in (the first card is the grade's math course); choosing a subject in the
 * page's subject filter reloads the list with that subject's courses only.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseFilterActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<CourseFilterActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void filtersTheCoursesBySubject() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // The parameters arrive as a single JSON string under extrakey_jsonparam; only gradeId is
        // set, so no subject is chosen at first.
        bundle.putString("extrakey_jsonparam", "{\"gradeId\":\"1\"}");
        EvriRexRouter.startModule(host, "/mall/syncCourseList/xrsmodule", bundle);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CourseFilterActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CourseFilterActivity.class, intent).setup();
        View page = controller.get().getWindow().getDecorView();
        waitFor(() -> find(page, "一年级数学暑期培优班") != null);
        // A grade-3 course must not show in the grade-1 list.
        assertNull(find(page, "三年级英语暑期培优班"));

        // The 学科 text sits two levels below the tab view that handles the click, so the click goes
        // to its grandparent.
        View subjectTab = find(page, "学科");
        ((View) subjectTab.getParent().getParent()).performClick();
        // The tab opens a PopupWindow that is not under the activity's decor view, so the latest
        // popup is taken from the application shadow and its content view is searched separately.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> find(popup.getContentView(), "语文") != null);
        View option = find(popup.getContentView(), "语文");
        // Climbs from the 语文 text to the first ancestor that has a click listener, since the text
        // itself may not handle the click.
        while (!option.hasOnClickListeners()) {
            option = (View) option.getParent();
        }
        option.performClick();
        // Both conditions must hold at once: the 数学 course gone and the 语文 course shown. A list
        // that was only cleared, or only had rows added, keeps the wait going.
        waitFor(() -> find(page, "一年级数学暑期培优班") == null && find(page, "一年级语文暑期目标班") != null);
    }

    private interface Condition {
        boolean met();
    }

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
        // The final check turns a timeout into a failed assertion instead of a silent return.
        assertTrue("timed out", condition.met());
    }

    /** A shown text view whose text ends with the given text (course titles may carry tags). */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().endsWith(text)) {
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
