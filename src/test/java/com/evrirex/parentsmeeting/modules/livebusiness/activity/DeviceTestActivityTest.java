package com.evrirex.parentsmeeting.modules.livebusiness.activity;

import static org.junit.Assert.assertEquals;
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

/**
 * The device test before class: the speaker passes, the microphone records, the camera shows no
 * picture (no camera here) and is ignored, so the summary reports the device as poor.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTestActivityTest {

    @Test
    public void checksRunAndAnIgnoredCameraReportsAPoorDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceTestActivity.class);
        intent.putExtra("extrakey_jsonparam", "{\"planId\":\"3011\",\"courseId\":\"c1\"}");
        ActivityController<DeviceTestActivity> controller = Robolectric.buildActivity(DeviceTestActivity.class, intent).setup();
        DeviceTestActivity activity = controller.get();
        try {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cons_play_sound).getVisibility());
            activity.findViewById(R.id.tv_can_hear).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cons_record_sound).getVisibility());
            activity.findViewById(R.id.tv_can_record).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cons_camera_sound).getVisibility());
            activity.findViewById(R.id.tv_cannot_camera).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cons_camera_error).getVisibility());
            activity.findViewById(R.id.tv_camera_ignore_test).performClick();
            assertEquals("设备检测不佳，建议调试后再上课",
                    ((TextView) activity.findViewById(R.id.tv_network_select_success)).getText().toString());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
