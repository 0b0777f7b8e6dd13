/*
 * Opens a course's materials page through DatumActivity.openDatumActivity, taps rows by their text
 * and reads the intents each tap starts. The first test goes from the top folder to a folder, to a
 * material, to the download page, and checks that the server counted the material's opening. The
 * second presses back while a folder is still loading and checks that the top list stays. Each
 * test ends with the server's data reset, so click counts start empty.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

/**
 * A course's materials (DatumActivity, which the plan list's course menu opens): the server's top
 * folder; a folder opens its materials, and a material opens the download page
 * (/studycenter/download) with its file, its opening counted by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DatumActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // Clears recorded data such as datum-clicks, so the count of 1 below belongs to this test
        // alone.
        server.server().data().reset();
    }

    @Test
    public void aFolderOpensItsMaterialsAndAMaterialOpensItsFile() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper starts DatumActivity from host, so the intent is read from host's shadow.
        DatumActivity.openDatumActivity(host, "c1", "8101", 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        DatumActivity datum = Robolectric.buildActivity(DatumActivity.class, intent).setup().get();
        View root = datum.getWindow().getDecorView();
        waitFor(() -> find(root, "课堂讲义") != null);
        // The top folder shows both the folder and a loose file.
        assertTrue(find(root, "暑期学习计划.pdf") != null);

        clickRow(find(root, "课堂讲义"));
        waitFor(() -> find(root, "第2讲 速算与巧算.pdf") != null);
        clickRow(find(root, "第2讲 速算与巧算.pdf"));
        // Read right after the tap with no wait, so the download page is started synchronously on
        // click.
        Intent opened = shadowOf(datum).getNextStartedActivity();
        assertEquals(DatumDownLoadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://app.learn.edu-portal.example/datum/d11.pdf", opened.getStringExtra("filePath"));
        DatumDownLoadActivity file = Robolectric.buildActivity(DatumDownLoadActivity.class, opened).setup().get();
        // The size label must be present right after setup, before any waiting.
        assertTrue(find(file.getWindow().getDecorView(), "下载(1.2M)") != null);
        // The click is counted separately from the page start; waiting for the d11 key keeps the
        // assertion from reading an entry that does not exist yet.
        waitFor(() -> server.server().data().object("datum-clicks").has("d11"));
        assertEquals(1, server.server().data().object("datum-clicks").get("d11").getAsInt());
    }

    @Test
    public void backBeforeAFolderAnswersKeepsTheTopFolder() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DatumActivity.openDatumActivity(host, "c1", "8101", 1);
        DatumActivity datum = Robolectric.buildActivity(DatumActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View root = datum.getWindow().getDecorView();
        waitFor(() -> find(root, "课堂讲义") != null);

        clickRow(find(root, "课堂讲义"));
        // Back reaches the activity as a key-down while the folder's request is still open.
        datum.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // the folder's answer comes after the way back
        ServerRule.awaitAppRequests();
        // Even after the late answer, the top list is still shown and the folder's material never
        // appears.
        assertTrue(find(root, "课堂讲义") != null);
        assertTrue(find(root, "第2讲 速算与巧算.pdf") == null);
    }

    /**
     * Climbs from the text to the first ancestor that has a click listener, which is the row;
     * tapping the text view alone would not reach it.
     */
    private static void clickRow(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * The same poll as in the other page tests: idle, sleep 5 ms, at most 30 s, and return quietly
     * on timeout so the caller's assertion reports the failure.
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
     * Exact-text match on shown TextViews, depth first; the first match in child order wins.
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
