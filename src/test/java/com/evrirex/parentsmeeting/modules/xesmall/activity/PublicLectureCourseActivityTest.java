/*
 * Checks the public lecture list page under Robolectric, with the ServerRule class rule answering
 * its requests. Each test stores grade 3 as the chosen grade, opens the page with subjectId 2 in
 * its JSON param, and polls the main looper until a lecture title appears. One test goes through
 * the /mall/chairList router path and checks a reservation count. The other recreates the page and
 * counts the children of the lecture list container.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity;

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

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;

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
 * The mall's public lectures (/mall/chairList): the chosen grade's lectures of the subject the link
 * names, from the public lecture service.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicLectureCourseActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Held so tearDown can destroy the page; after recreate the same controller drives the new
     * instance.
     */
    private ActivityController<PublicLectureCourseActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void listsTheGradesLecturesOfTheSubject() {
        // Both the grade id and the grade entity are saved before the page is created, so grade 3
        // is already the chosen grade when the page starts.
        XesGradeUtils.saveXesSelectGradId("3");
        XesGradeUtils.saveSelectGradeEntity("{\"gradeId\":\"3\",\"name\":\"三年级\"}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", "{\"subjectId\":\"2\"}");
        // The router records the start on the host instead of launching, and the intent is taken
        // back on the next line.
        EvriRexRouter.startModule(host, "/mall/chairList/xrsmodule", bundle);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PublicLectureCourseActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(PublicLectureCourseActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        waitFor(() -> find(root, "巧算加减法") != null);
        // Needed after waitFor, because this file's waitFor returns silently at the deadline; this
        // is what fails a test whose title never showed.
        assertNotNull(find(root, "巧算加减法"));
        // 9001 has not started: its row counts the reservations the service keeps for it.
        assertNotNull(find(root, "12人已预约"));
    }

    /** A page recreated (a rotation) keeps its one lecture list: the restored one, with no second over it. */
    @Test
    public void aRecreatedPageKeepsOneLectureList() {
        XesGradeUtils.saveXesSelectGradId("3");
        XesGradeUtils.saveSelectGradeEntity("{\"gradeId\":\"3\",\"name\":\"三年级\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicLectureCourseActivity.class);
        intent.putExtra("extrakey_jsonparam", "{\"subjectId\":\"2\"}");
        controller = Robolectric.buildActivity(PublicLectureCourseActivity.class, intent).setup();
        waitFor(() -> find(controller.get().getWindow().getDecorView(), "巧算加减法") != null);
        // recreate destroys the instance and builds a new one from its saved state, as a rotation
        // does.
        controller.recreate();
        // Re-read from the new instance, because the decor view taken earlier belongs to the
        // destroyed one.
        View root = controller.get().getWindow().getDecorView();
        waitFor(() -> find(root, "巧算加减法") != null);
        assertNotNull(find(root, "巧算加减法"));
        // A second list added over the restored one on recreation would make this count 2.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fl_public_lecture_container)).getChildCount());
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30 s, idling the main looper and sleeping 5 ms between checks; at the
     * deadline it returns without failing.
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
        // Only a whole-text match counts, so "12人已预约" must be the full text of one shown view.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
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
