/*
 * The tests open GradeProvinceActivity and use settle() to let main-looper work and pending HTTP
 * calls finish. They locate grade items by their exact text with find() and tap them. One test
 * checks that picking a grade enables confirm, and that confirming stores grade id "9", starts
 * HomeV2Activity and finishes the page. The other checks that a high-school grade leaves confirm
 * disabled and raises a dialog.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.ServerRule;

/**
 * The grade page that LaunchActivity (a signed-in user without a grade) and the tourist entry open,
 * under the app's own Application, against the stand-in server; here as a tourist.
 */
@RunWith(RobolectricTestRunner.class)
public class GradeProvinceActivityTest {

    /**
     * As a static class rule, a single ServerRule wraps both tests of the class rather than each
     * test on its own.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Lets the main looper and the HTTP threads run. */
    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        // The 30 s deadline is shared by all 20 rounds, so it caps the total wait for requests.
        // Every round still advances the looper clock by 500 ms, which makes 10 s of looper time
        // in all.
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // runningCallsCount counts only calls on OkHttp's default dispatcher. Each plain
            // idle() runs the callbacks that finished calls posted, without moving the clock.
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * Depth-first search over the view tree in child order, returning the first match or null. The
     * match is exact through contentEquals, so "初一" would not match a longer label, and visibility
     * is not checked.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static GradeProvinceActivity open() throws InterruptedException {
        GradeProvinceActivity activity = Robolectric.buildActivity(GradeProvinceActivity.class).setup().get();
        settle();
        return activity;
    }

    private static void tap(View v) throws InterruptedException {
        // performClick runs the listener at once, and settle() then lets any request it started
        // complete.
        v.performClick();
        settle();
    }

    @Test
    public void choosingAGradeStoresItAndOpensHome() throws Exception {
        GradeProvinceActivity activity = open();
        View root = activity.findViewById(R.id.rv_grade);
        assertNotNull("the server's grades are listed", find(root, "初一"));
        View confirm = activity.findViewById(R.id.btn_confirm);
        // Confirm stays disabled until a grade has been picked.
        assertFalse(confirm.isEnabled());
        assertEquals("开始学习", ((TextView) confirm).getText().toString());

        tap(find(root, "初三"));
        assertTrue(confirm.isEnabled());
        tap(confirm);

        assertEquals("9", XesGradeUtils.getSelectGradeId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evrirex.parentsmeeting.module.home.HomeV2Activity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHighSchoolGradeShowsTheGuideInsteadOfBeingChosen() throws Exception {
        GradeProvinceActivity activity = open();
        tap(find(activity.findViewById(R.id.rv_grade), "高一"));
        assertFalse(activity.findViewById(R.id.btn_confirm).isEnabled());
        // getLatestDialog returns the most recently shown dialog, and its decor view is searched
        // for the guide's button text.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(find(guide.getWindow().getDecorView(), "去高中app"));
    }
}
