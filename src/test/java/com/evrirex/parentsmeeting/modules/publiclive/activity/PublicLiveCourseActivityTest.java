/*
 * Saves grade 3 as the selected grade, opens the free lectures page, and checks that the list is
 * replaced at each step. The first list holds 数的认识. After the 最近直播 tab it holds 巧算加减法 and not the
 * first lecture. After picking 语文 in the subject filter it holds 阅读的方法 and not the previous one.
 * The filter's choices open in a separate window, found through WindowManagerGlobal's list of
 * window roots by reflection. find only matches shown TextViews, so entries taken off the screen
 * count as absent.
 */
package com.evrirex.parentsmeeting.modules.publiclive.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.business.grade.XesGradeUtils;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ServerRule;

/**
 * The free lectures page: the grade's lectures of its first subject, history first; the type tabs and
 * the subject filter (FilterExpandTabView with ViewCommon) ask the lecture service again.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicLiveCourseActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Kept in a field so tearDown can destroy the page even when an assertion fails part way.
     */
    private ActivityController<PublicLiveCourseActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void typeTabsAndTheSubjectFilterReloadTheLectures() throws Exception {
        // The grade is saved before the page is built, so it is already in place when the page
        // starts and makes its first request.
        XesGradeUtils.saveXesSelectGradId("3");
        XesGradeUtils.saveSelectGradeEntity("{\"gradeId\":\"3\",\"name\":\"三年级\"}");
        controller = Robolectric.buildActivity(PublicLiveCourseActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        waitFor(() -> find(root, "数的认识") != null);

        find(root, "最近直播").performClick();
        waitFor(() -> find(root, "巧算加减法") != null);
        // Asserting the old lecture is gone shows the tab replaced the list rather than adding to
        // it.
        assertNull(find(root, "数的认识"));

        // Clicking the 数学 label, the subject currently shown, opens the subject filter.
        find(root, "数学").performClick();
        // Idling lets the filter's window be added before the list of windows is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = windows();
        // the subject filter drops down in its own window, above the page
        find(windows.get(windows.size() - 1), "语文").performClick();
        waitFor(() -> find(root, "阅读的方法") != null);
        assertNull(find(root, "巧算加减法"));
        // After the pick, the filter's label itself reads 语文.
        assertNotNull(find(root, "语文"));
    }

    /**
     * Polls for up to 30 s, idling the main looper and sleeping 5 ms each round, then asserts the
     * condition; a timeout fails without a message.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Every window's root view, the newest last. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        // WindowManagerGlobal is a hidden framework class, so it is reached by name; its private
        // mViews field lists the root view of each added window.
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object global = g.getMethod("getInstance").invoke(null);
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        // The field's own list is returned, not a copy, so callers only read it.
        return (List<View>) f.get(global);
    }

    private static View find(View view, String text) {
        // isShown excludes views inside hidden parents, such as rows that are still inflated but
        // no longer displayed.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
