/*
 * Opens the teachers page through the router with a JSON parameter giving a title, grade 1 and
 * subject 2, then checks what it lists. The title text must show, along with teacher 李明 and the
 * sale text 在售课程1门 in that row's sale-info view, while 王芳 must not be listed. open builds the page
 * from the intent the router asks a bare host to start and keeps its controller for tearDown.
 * waitFor idles the main looper until 李明 shows.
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

import com.evrirex.lib.xesrouter.route.EvriRexRouter;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ServerRule;

/**
 * The teachers page (/mall/teacherList, a course page's "more teachers"): the teachers of the asked
 * grade's and subject's courses with their courses on sale.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherListActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<TeacherListActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void listsTheTeachersOfTheGradeAndSubject() {
        // The title 数学老师 passed here is checked on the page below exactly as given.
        TeacherListActivity page = open("{\"title\":\"数学老师\",\"gradeId\":\"1\",\"subjectId\":\"2\"}");
        View root = page.getWindow().getDecorView();
        waitFor(() -> find(root, "李明") != null);
        assertNotNull(find(root, "数学老师"));
        // The sale-info view is looked up by id from 李明's parent, so it has to sit under the same
        // parent as the name text; the expected text counts one course on sale.
        assertEquals("在售课程1门", ((TextView) ((View) find(root, "李明").getParent()).findViewById(
                com.evrirex.parentsmeeting.modules.xesmall.R.id.tv_course_list_teacher_sale_info)).getText().toString());
        // 王芳 must not appear for this grade and subject.
        assertNull(find(root, "王芳"));
    }

    /**
     * Returns the built activity and also stores its controller, so tearDown destroys it even when
     * a later assertion fails.
     */
    private TeacherListActivity open(String param) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", param);
        EvriRexRouter.startModule(host, "/mall/teacherList/xrsmodule", bundle);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TeacherListActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(TeacherListActivity.class, intent).setup();
        return controller.get();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Returns once the condition holds or after 30 seconds, without failing itself; the find calls
     * and asserts that follow catch a missing result.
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

    /**
     * Exact text match, so a title or name shows up only when the TextView's whole text equals it.
     */
    private static View find(View view, String text) {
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
