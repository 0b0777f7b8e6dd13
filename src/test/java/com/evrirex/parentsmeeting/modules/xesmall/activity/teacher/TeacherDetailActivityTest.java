/*
 * Walks a teacher's page under Robolectric, with the ServerRule class rule answering its requests.
 * One test opens the teachers list through its router path, climbs from a teacher's name to its
 * RecyclerView row and clicks it. It then builds the detail page from the started intent and opens
 * its evaluations tab. The other test opens the detail page directly by teacherPinyin and drives
 * the evaluation labels. It uses ServerRule.awaitAppRequests so label requests are answered before
 * the colour and the item count are read. tearDown destroys the detail page first, then the list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.TeacherListActivity;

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
 * A teacher's page (/mall/teacherdetail), opened from a row of the teachers page by the row's app
 * link: the introduction, and the evaluations tab with its labels and share of good ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TeacherDetailActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Only the first test sets this; in the second it stays null and tearDown skips it.
     */
    private ActivityController<TeacherListActivity> list;
    private ActivityController<TeacherDetailActivity> detail;

    @After
    public void tearDown() {
        if (detail != null) {
            detail.destroy();
        }
        if (list != null) {
            list.destroy();
        }
    }

    @Test
    public void teacherRowOpensTheTeacherWithIntroductionAndEvaluations() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", "{\"title\":\"数学老师\",\"gradeId\":\"1\",\"subjectId\":\"2\"}");
        EvriRexRouter.startModule(host, "/mall/teacherList/xrsmodule", bundle);
        // The list page is built from the intent the router recorded on the host.
        list = Robolectric.buildActivity(TeacherListActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        View listRoot = list.get().getWindow().getDecorView();
        waitFor(() -> find(listRoot, "李明") != null);
        View row = find(listRoot, "李明");
        // Climbs from the name's text view to the view whose parent is the RecyclerView, which is
        // the row itself, so the row is clicked rather than its text.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The detail start is looked for in the application's record of started activities, not in
        // the list page's.
        Intent intent = nextStarted();
        assertEquals(TeacherDetailActivity.class.getName(), intent.getComponent().getClassName());

        detail = Robolectric.buildActivity(TeacherDetailActivity.class, intent).setup();
        View root = detail.get().getWindow().getDecorView();
        waitFor(() -> find(root, "讲题从生活中的例子讲起") != null);
        // The teacher's introduction text showing means the detail has loaded, and the name
        // checked here comes from the same page.
        assertNotNull(find(root, "李明"));

        ((View) find(root, "评价").getParent()).performClick();
        // The tab is clicked through the parent of its "评价" label; one evaluation's text showing
        // means the tab's data has arrived.
        waitFor(() -> find(root, "作业批改很认真") != null);
        assertNotNull(find(root, "讲得很清楚，孩子爱听"));
        // The share of good evaluations as the page shows it.
        assertNotNull(find(root, "66%"));
    }

    @Test
    public void evaluationLabelsKeepTheirHighlightAndShowOnlyTheLastPicked() {
        // Opened directly with the teacherPinyin extra, skipping the list page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailActivity.class).putExtra("teacherPinyin", "liming");
        detail = Robolectric.buildActivity(TeacherDetailActivity.class, intent).setup();
        View root = detail.get().getWindow().getDecorView();
        // Only the tab label is awaited, so the click does not wait for any evaluations.
        waitFor(() -> find(root, "评价") != null);
        ((View) find(root, "评价").getParent()).performClick();
        waitFor(() -> find(root, "作业批改很认真") != null);
        RecyclerView list = root.findViewById(R.id.mall_teacher_detail_evaluation_recycle);

        // the picked label tapped again stays picked
        find(root, "课堂有趣").performClick();
        // The unfiltered evaluation's text disappearing means the first tap's filtered list has
        // replaced the full one.
        waitFor(() -> find(root, "作业批改很认真") == null);
        find(root, "课堂有趣").performClick();
        // Waits for any request the second tap sent, so the colour is read after its answer.
        ServerRule.awaitAppRequests();
        // This is the text colour the test expects on a picked label; a second tap that unpicked
        // the label would change it.
        assertEquals(Color.parseColor("#FF4D45"), ((TextView) find(root, "课堂有趣")).getCurrentTextColor());

        // a label picked before the last one's evaluations came shows its own alone: the label row
        // and 讲解清晰's one evaluation
        find(root, "认真负责").performClick();
        find(root, "讲解清晰").performClick();
        // Both label requests are answered before counting, so a late answer for 认真负责 that
        // replaced 讲解清晰's list would show in the count.
        ServerRule.awaitAppRequests();
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(find(root, "作业批改很认真"));
    }

    /**
     * Polls the application's started activities for up to 30 s, idling the main looper each pass;
     * it returns null if nothing started.
     */
    private static Intent nextStarted() {
        long end = System.currentTimeMillis() + 30000;
        Intent intent = null;
        while (intent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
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
    }

    private static View find(View view, String text) {
        // Exact whole-text match on shown text views, depth first, so "66%" must be one view's
        // full text.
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
