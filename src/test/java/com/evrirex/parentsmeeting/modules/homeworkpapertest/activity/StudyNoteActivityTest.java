/*
 * Routes "/homework/studynote" through EvriRexRouter from a plain host activity, with plan,
 * student-course and course ids and a photo path. It then checks that the recorded intent names
 * StudyNoteActivity and builds that activity from it. The test waits for the lesson's texts,
 * clicks submit and waits for the page to finish. It then reads the commit the server kept. Next
 * it builds the page again from the same intent without the photo and waits for the committed note
 * to be counted. Helpers poll the main looper and collect the text of shown TextViews; tearDown
 * clears the server's data after each test.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

/**
 * The study note page (/homework/studynote, which HomeworkInterceptor routes a "studynote" module
 * to): the lesson's note from the stand-in server, a photo handed in by the capture page, and the
 * submit, which uploads the photo and the share image and commits the note; the server keeps it
 * and the next visit reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyNoteActivityTest {

    /**
     * One server for the class through the class rule; tests reach what it kept through
     * server().data().
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // Clears kept commits so a later test does not read this test's note back.
        server.server().data().reset();
    }

    @Test
    public void noteIsCommittedWithItsPhotoAndReadBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // The commit is read back below under "8101-8001", which is stuCouId followed by planId
        // from these values.
        bundle.putString("extrakey_jsonparam", "{\"planId\":\"8001\",\"stuCouId\":\"8101\",\"courseId\":\"c1\",\"recommit\":\"1\"}");
        bundle.putString("path", photo());
        // The router starts the page from host; its shadow records the intent instead of launching
        // it.
        EvriRexRouter.startModule(host, "/homework/studynote", bundle);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(StudyNoteActivity.class.getName(), started.getComponent().getClassName());

        StudyNoteActivity note = Robolectric.buildActivity(StudyNoteActivity.class, started).setup().get();
        // Waits for the lesson title, then returns every shown text so the date and teacher line
        // can be checked against the same snapshot.
        List<String> texts = awaitText(note, "第3讲 分数的加减法");
        assertTrue(texts.toString(), texts.contains("12月15日 · 王老师"));

        note.findViewById(R.id.tv_submit_note).performClick();
        waitFor(note::isFinishing);
        // Reads the commit map the server keeps and picks this student-course and plan's entry.
        JsonObject commit = server.server().data().object("homework-note-commits").getAsJsonObject("8101-8001");
        // The photo and the share image made from the page, both uploaded to the cloud host.
        assertEquals(1, commit.getAsJsonArray("imgList").size());
        assertTrue(commit.get("shareImg").getAsString().contains("/cloud/study_note/"));

        // Dropping the photo on the same intent object means the second visit brings no new
        // picture, so the count it waits for must come from what the server kept.
        started.removeExtra("path");
        StudyNoteActivity again = Robolectric.buildActivity(StudyNoteActivity.class, started).setup().get();
        awaitText(again, "已上传1张笔记");
    }

    private static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * On timeout waitFor returns quietly; the assertion here then fails with the full list of
     * shown texts as its message.
     */
    private static List<String> awaitText(Activity activity, String text) {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
        List<String> texts = texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(text));
        return texts;
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30 seconds, running main-looper work and then sleeping 5 ms each round so
     * background replies get posted; it returns without failing on timeout.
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
     * Collects the text of every shown TextView in pre-order, descending into every ViewGroup, so
     * nested labels appear in layout order.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
