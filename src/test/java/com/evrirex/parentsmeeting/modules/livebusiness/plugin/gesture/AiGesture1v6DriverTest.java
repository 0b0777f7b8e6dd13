package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AiGesture1v6DriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The 1v6 group lesson 3613 in class (module 218 without face stickers, so the frames are the
     * RTC engine's own camera's), with the gesture models where the course's "aigestur" package
     * leaves them: the teacher's 160 opens the gesture round, the camera's first frame starts the
     * gesture SDK's init, whose licence check refuses the app's keys, and the round shows its tip.
     */
    @Test
    public void teachersGestureRoundShowsTheRefusedInit() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        File models = new File(DownloadFiler.getLottieDir(), "aigestur/cls_hand_gesture_v1_0_1");
        try (PluginRoom room = new PluginRoom(server, "3613")) {
            model(new File(models, "cls_hand_gesture_det_v1.0.1.mnn"));
            model(new File(models, "cls_hand_gesture_cls_v1.0.1.mnn"));
            PluginRoom.waitForTime(() -> room.shows("小红"));

            room.teacher("{\"type\":\"160\",\"pub\":true,\"interactId\":\"gesture-3613-1\"}");
            PluginRoom.waitForTime(() -> room.shows("模型初始化失败"));
        } finally {
            new File(models, "cls_hand_gesture_det_v1.0.1.mnn").delete();
            new File(models, "cls_hand_gesture_cls_v1.0.1.mnn").delete();
        }
    }

    private static void model(File file) throws IOException {
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'M', 'N', 'N', 0});
        }
    }
}
