/*
 * Drives DeviceTestActivity under Robolectric through its speaker, microphone and camera steps by
 * clicking each step's buttons, then checks which panel is visible or what text appears. Each test
 * first grants or denies permissions on the shadow application. It then builds the activity from
 * an intent carrying the same JSON extra and destroys it in finally. In the refused-permission
 * test, each permission page the activity starts goes through askedPermission, which lays the page
 * out and taps its dialog button; the test then feeds the system's answer by hand. The loud-tone
 * test swaps in an AudioRecord source and clears it afterwards, so later tests read the default.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.widget.RelativeLayout;

import com.evrirex.common.permission.PermissionActivity;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;

/**
 * The device test before class: the speaker passes, the microphone records, the camera shows no
 * picture (no camera here) and is ignored, so the summary reports the device as poor.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTestActivityTest {

    @Test
    public void checksRunAndAnIgnoredCameraReportsAPoorDevice() {
        // Both permissions are granted up front, so no permission page opens between steps and
        // each click moves straight from one panel to the next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceTestActivity.class);
        // The activity reads its parameters from this extra as JSON, and every test sends the same
        // plan and course.
        intent.putExtra("extrakey_jsonparam", "{\"planId\":\"3011\",\"courseId\":\"c1\"}");
        // setup() runs create, start, resume and the first layout, so the first step's views can
        // be queried at once.
        ActivityController<DeviceTestActivity> controller = Robolectric.buildActivity(DeviceTestActivity.class, intent).setup();
        DeviceTestActivity activity = controller.get();
        try {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cons_play_sound).getVisibility());
            activity.findViewById(R.id.tv_can_hear).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cons_record_sound).getVisibility());
            activity.findViewById(R.id.tv_can_record).performClick();
            // The switch to the camera panel is posted with a delay; idling the main looper for
            // 200 ms lets it run before the visibility check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cons_camera_sound).getVisibility());
            // Declining the camera opens the error panel, and choosing to ignore it there ends the
            // checks with the summary text.
            activity.findViewById(R.id.tv_cannot_camera).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cons_camera_error).getVisibility());
            activity.findViewById(R.id.tv_camera_ignore_test).performClick();
            assertEquals("设备检测不佳，建议调试后再上课",
                    ((TextView) activity.findViewById(R.id.tv_network_select_success)).getText().toString());
        } finally {
            // Teardown sits in finally, so a failed assertion still releases the activity.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Refusing the microphone: the app's permission page asks, the system answers denied and the page
     * gives the app's message; with the camera allowed, the preview finds no camera here and the
     * page's camera display says so.
     */
    @Test
    public void refusedMicrophoneGivesTheAppsMessageAndTheMissingCameraIsReported() {
        // Both permissions are denied, so each step's click starts PermissionActivity instead of
        // moving on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceTestActivity.class);
        intent.putExtra("extrakey_jsonparam", "{\"planId\":\"3011\",\"courseId\":\"c1\"}");
        ActivityController<DeviceTestActivity> controller = Robolectric.buildActivity(DeviceTestActivity.class, intent).setup();
        DeviceTestActivity activity = controller.get();
        try {
            activity.findViewById(R.id.tv_can_hear).performClick();
            ActivityController<PermissionActivity> ask = askedPermission(activity);
            // the system's answer: refused
            ask.get().onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
            // The dialog's text is gathered from every TextView under its decor view, so the check
            // does not depend on which view holds the word.
            String text = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(text, text.contains("麦克风"));
            // the page stays open under its settings dialog
            assertFalse(ask.get().isFinishing());
            // The microphone's permission page is released before the camera step starts a second
            // one.
            ask.destroy();

            activity.findViewById(R.id.tv_can_record).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            ask = askedPermission(activity);
            // The camera is granted on the shadow application as well as in the result, so later
            // permission checks by the preview also see it as allowed.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            ask.get().onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            ask.destroy();
            // Android's part: the preview's GL thread starts its renderer once the surface is there
            GLSurfaceView preview = (GLSurfaceView) ((RelativeLayout) activity.findViewById(R.id.rela_camera_window)).getChildAt(0);
            ((GLSurfaceView.Renderer) ReflectionHelpers.getField(preview, "mRenderer")).onSurfaceCreated(null, null);
            // The failure arrives at no fixed time, so the loop idles the looper in 100 ms steps
            // for up to 30 seconds. The assertion after the loop turns a timeout into a failure.
            long end = System.currentTimeMillis() + 30000;
            while (!"相机打开失败".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals("相机打开失败", ShadowToast.getTextOfLatestToast());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A loud tone on the microphone (16-bit samples swinging between +16384 and -16384) moves the
     * record page's wave view to a loud volume, not the silent floor of 27.
     */
    @Test
    public void aLoudToneOnTheMicrophoneShowsALoudVolume() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Every AudioRecord read in this test is answered by this source until clearSource runs in
        // finally.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Writes 16-bit little-endian samples with a zero low byte and an alternating high
                // byte. Sample 0 is 0x4000 = 16384 and sample 1 is 0xC000, which reads as -16384
                // when signed. The i + 1 bound leaves an odd last byte untouched.
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    audioData[offsetInBytes + i] = 0;
                    audioData[offsetInBytes + i + 1] = (byte) ((i / 2) % 2 == 0 ? 0x40 : 0xC0);
                }
                // The whole request is reported as filled, so reads never see a short buffer.
                return sizeInBytes;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceTestActivity.class);
        intent.putExtra("extrakey_jsonparam", "{\"planId\":\"3011\",\"courseId\":\"c1\"}");
        ActivityController<DeviceTestActivity> controller = Robolectric.buildActivity(DeviceTestActivity.class, intent).setup();
        try {
            controller.get().findViewById(R.id.tv_can_hear).performClick();
            View wave = controller.get().findViewById(R.id.lrvv_record_sound);
            long end = System.currentTimeMillis() + 10000;
            // The loop treats 0 in the wave view's private volume field as not yet updated, and
            // waits up to 10 seconds for recorded audio to change it.
            while ((int) ReflectionHelpers.getField(wave, "volume") == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // 90 is the volume the view holds for this tone, well above the silent floor of 27.
            assertEquals(90, (int) ReflectionHelpers.getField(wave, "volume"));
        } finally {
            controller.pause().stop().destroy();
            // The source is static, so it is cleared after teardown to keep it out of later tests
            // in the same JVM.
            ShadowAudioRecord.clearSource();
        }
    }

    /**
     * Collects text depth-first. A TextView returns its own text plus a newline, a ViewGroup joins
     * its children's results in order, and any other view gives an empty string. For example, a
     * layout holding a title TextView and a Button gives "title\nbutton\n", because Button is a
     * TextView.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The permission page the device test started, laid out, its first dialog's button tapped. */
    private static ActivityController<PermissionActivity> askedPermission(DeviceTestActivity activity) {
        // Takes the intent the device test started; if nothing was started, next is null and the
        // lookup throws instead of asserting.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PermissionActivity> ask = Robolectric.buildActivity(PermissionActivity.class, next).setup();
        // Idling 100 ms lets the page show its dialog before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The button id comes from the base module's R, so it is looked up inside the dialog
        // rather than the activity.
        ShadowDialog.getLatestDialog().findViewById(com.evrirex.parentsmeeting.base.R.id.btn_permission_goto_settings).performClick();
        return ask;
    }
}
