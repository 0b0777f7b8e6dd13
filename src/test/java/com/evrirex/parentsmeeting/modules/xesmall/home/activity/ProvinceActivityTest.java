/*
 * Opens the province page under Robolectric, waits for the province list to fill, taps the row
 * labelled 上海 and checks the result. The page must finish with RESULT_OK, hand the tapped province
 * back in its result intent, and leave that province stored as the selected one. The two helpers
 * exist because the list fills after an asynchronous request. waitFor drains the main looper until
 * a condition holds, and find searches the window's view tree for a label by its exact text.
 */
package com.evrirex.parentsmeeting.modules.xesmall.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.business.province.ProvinceEntity;
import com.evrirex.common.business.province.XesProvinceUtils;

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
 * Choosing the region (the home tab's grade switch opens ProvinceActivity by name): the server's
 * provinces are listed, and the tapped one is kept as the chosen province and handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvinceActivityTest {

    /**
     * One ServerRule is set up for the whole class rather than per test, and JUnit requires a
     * class rule to be a static field.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<ProvinceActivity> controller;

    /**
     * Destroys the activity after each test, and the null check covers a test that failed before
     * the controller was built.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void listsTheProvincesAndKeepsTheChosenOne() {
        controller = Robolectric.buildActivity(ProvinceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProvinceActivity.class)).setup();
        ProvinceActivity page = controller.get();
        View root = page.getWindow().getDecorView();
        // The rows only appear after the server answers, so the test drains the main looper until
        // the label is found and shown.
        waitFor(() -> find(root, "上海") != null);

        ((View) find(root, "上海").getParent()).performClick();
        // The click just before this went to the label's parent row, not to the label itself, and
        // the page must be finishing right after it.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The result intent carries the chosen province as a Serializable under the page's own
        // KEY_SELECTED_PROVINCE key.
        ProvinceEntity chosen = (ProvinceEntity) shadowOf(page).getResultIntent().getSerializableExtra(ProvinceActivity.KEY_SELECTED_PROVINCE);
        assertEquals("2", chosen.getId());
        // The same choice must also be readable from XesProvinceUtils' stored selection, not only
        // from the result intent.
        assertEquals("上海", XesProvinceUtils.getSelectProvinceEntity().getName());
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for at most 30 seconds, running queued main-looper tasks and sleeping 5 ms between
     * checks. On timeout it returns quietly, so the assertions that follow report the failure. An
     * interrupt is turned into an AssertionError.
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
     * Depth-first search that returns the first shown TextView whose whole text equals the given
     * string, or null when none does. Views that are not shown are skipped even if their text
     * matches.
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
