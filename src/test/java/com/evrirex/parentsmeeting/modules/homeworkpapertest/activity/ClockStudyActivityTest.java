/*
 * Drives the homework capture page and the clock-in page under Robolectric against the ServerRule
 * server, which one instance serves for the whole class. The capture test routes PARAMS through
 * HomeworkCaptureDispatcher. It builds the activity the dispatcher recorded, calls the surface
 * callback by hand and checks that CameraManager reports a resolution. The clock-in tests build
 * ClockStudyActivity straight from PARAMS and, when given, a photo path, then click submit. They
 * check the "homework-clockins" list the server keeps and the intents that were started. Helpers
 * poll the main looper until a condition holds or time runs out, and search the view tree
 * depth-first.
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
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.imageprocessor.camera.CameraManager;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.dispatcher.HomeworkCaptureDispatcher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.ServerRule;

/**
 * Photo clock-in: HomeworkCaptureDispatcher opens the capture page, which opens its camera; the clock-in page (which the capture page hands a photo
 * of business type 2) uploads the photo and submits it, the stand-in server keeps it and the page
 * it answers with, opened in the app's browser, lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockStudyActivityTest {

    /**
     * JSON passed as the "extrakey_jsonparam" extra, with every value written as a string,
     * including businessType and maxImgNum; courseId "c1" is what the submit test later finds in
     * the kept clock-in and in the browser address's query.
     */
    private static final String PARAMS = "{\"businessType\":\"2\",\"courseId\":\"c1\",\"item_id\":\"i1\","
            + "\"taskTitle\":\"每日口算打卡\",\"taskContent\":\"拍下今天的口算练习\",\"maxImgNum\":\"3\"}";

    /**
     * One server for the whole class, started through the class rule; tests read what it kept
     * through server().data().
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // Because the class rule keeps a single server for every test, its data is cleared after
        // each one; otherwise the zero-size check in submitWithoutAPhotoAsksForOne would depend on
        // the order the tests run in.
        server.server().data().reset();
    }

    @Test
    public void capturePageOpensTheCamera() {
        // Grants camera and storage on the shadow application before any page is built, so
        // permission checks made through it find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain activity to start from: whatever it starts is recorded by its shadow rather than
        // launched, so the test builds the recorded activity itself.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", PARAMS);
        // The device's media: the page's beep sound plays on this machine as a short sound.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        new HomeworkCaptureDispatcher().dispatch(host, bundle, 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HomeWorkCaptureActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume on the capture activity built from the
        // dispatcher's own intent, so it sees the same extras.
        ActivityController<HomeWorkCaptureActivity> controller = Robolectric.buildActivity(HomeWorkCaptureActivity.class, started).setup();
        HomeWorkCaptureActivity capture = controller.get();
        // Depth-first search from the decor view for the first SurfaceView; a null here would fail
        // on getHolder below.
        SurfaceView surface = find(capture.getWindow().getDecorView(), SurfaceView.class);
        // The platform's surface callback, which the JVM has no display to send.
        capture.surfaceCreated(surface.getHolder());
        // Runs whatever the surface callback posted to the main looper before the camera state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The device stand-in's camera (Robolectric's) opens, and the preview is sized from it.
        assertTrue(CameraManager.get().getCameraResolution() != null);
        // Leaving the page closes the camera again.
        controller.pause().stop().destroy();
    }

    @Test
    public void clockInIsSubmittedAndListed() throws Exception {
        // The home screen, which keeps itself in the application's list, as JumpBll starts pages from it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BaseApplication.getInstance().addActivty(home);
        // The "path" extra points at a real PNG in the cache directory, written by photo().
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockStudyActivity.class)
                .putExtra("extrakey_jsonparam", PARAMS).putExtra("path", photo());
        ClockStudyActivity clock = Robolectric.buildActivity(ClockStudyActivity.class, intent).setup().get();
        clock.findViewById(R.id.tv_submit_note).performClick();
        // Submitting goes over the network, so the test polls for up to 30 seconds until the page
        // finishes; on timeout waitFor returns quietly and the get(0) below fails instead.
        waitFor(clock::isFinishing);
        JsonElement kept = server.server().data().list("homework-clockins").get(0);
        assertEquals("c1", kept.getAsJsonObject().get("courseId").getAsString());
        // The browser intent is read from home, not from clock, because the next page is started
        // from the activity kept in the application's list.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(new org.json.JSONObject(page.getStringExtra("extrakey_jsonparam")).getString("url").endsWith("/icenter-go/habit/list?courseId=c1"));
    }

    @Test
    public void submitWithoutAPhotoAsksForOne() {
        // No "path" extra, so the page has no photo to upload when submit is clicked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockStudyActivity.class)
                .putExtra("extrakey_jsonparam", PARAMS);
        ClockStudyActivity clock = Robolectric.buildActivity(ClockStudyActivity.class, intent).setup().get();
        clock.findViewById(R.id.tv_submit_note).performClick();
        // Lets the posted toast be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // XesToastUtils puts the text in the toast's own view.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("请先上传图片", ((TextView) toast.findViewById(com.evrirex.lib.frameutils.R.id.tv_common_toast)).getText().toString());
        // Nothing was kept; this relies on tearDown having cleared earlier tests' clock-ins.
        assertEquals(0, server.server().data().list("homework-clockins").size());
    }

    /**
     * Writes an 8 by 8 ARGB bitmap as a PNG (lossless, so the quality of 100 has no effect) and
     * returns its absolute path; each call overwrites the same file.
     */
    private static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clock.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Pre-order depth-first search: the view itself is checked first, then each child in order, so
     * the first match in layout order wins; returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Functional interface so waitFor takes lambdas and method references such as
     * clock::isFinishing.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Gives up after 30 seconds. Each round runs queued main-looper work and then sleeps 5 ms, so
     * results posted from background threads get delivered. The condition is tested before the
     * looper runs, so a condition that already holds returns at once. An interrupt is turned into
     * a test failure.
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
}
