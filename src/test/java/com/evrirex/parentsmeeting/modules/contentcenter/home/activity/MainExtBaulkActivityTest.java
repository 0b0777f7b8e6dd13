/*
 * Tests that the all-categories page, opened with province "1" and grade "1" in its JSON extra,
 * shows that grade's groups and entries from ServerRule's server, leaves out an entry of another
 * grade, and opens the subject page when an entry is tapped. settle drives the main looper and
 * waits for running HTTP calls, and find looks up a TextView by its exact text.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.activity.SubjectHomeActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import server.ServerRule;

/**
 * The all-categories page (`/contentcenter/homeBaulkExt/xrsmodule`) with the province and grade of
 * its link: the stand-in's groups and entries for that grade; an entry opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class MainExtBaulkActivityTest {

    /**
     * One server for the class; nothing resets its data here, since the single test only reads it.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        // One 30 s deadline for the whole call caps the time spent waiting on running HTTP calls
        // across all twenty rounds.
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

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

    @Test
    public void showsTheGradesEntriesAndOpensOne() throws Exception {
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        // The page reads its province and grade from this JSON extra.
        Intent intent = new Intent().putExtra("extrakey_jsonparam", "{\"provinceId\":\"1\",\"gradeId\":\"1\"}");
        ActivityController<MainExtBaulkActivity> controller = Robolectric.buildActivity(MainExtBaulkActivity.class, intent).setup();
        settle();
        View page = controller.get().getWindow().getDecorView();
        assertNotNull(find(page, "学习工具"));
        assertNotNull(find(page, "古诗背诵"));
        // A null from find confirms the page leaves out an entry that does not belong to grade
        // "1".
        assertNull(find(page, "中考冲刺"));

        // The tap goes to the first ancestor of the text that has a click listener, as a user
        // would tap the entry.
        View entry = find(page, "数学");
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        settle();
        assertEquals(SubjectHomeActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Takes the activity through pause, stop and destroy so that it does not stay alive after
        // the test.
        controller.pause().stop().destroy();
    }
}
