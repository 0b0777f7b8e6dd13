package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.midatec.omni.RTCEngine;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AiGesture1v6DriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The 1v6 group lesson 3613 in class (module 218 without face stickers, so the frames are the
     * RTC engine's own camera's), with the gesture models where the course's "aigestur" package
     * leaves them: the teacher's 160 opens the gesture round; the camera stand-in's plain frames
     * show no hand, so after two seconds the tip asks for a gesture; a frame with two fingers
     * raised (the test hands it as the camera would) is the student's answer, TWO, committed to
     * the stand-in; the round closes at its time.
     */
    @Test
    public void teachersGestureRoundTakesTheStudentsGesture() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        File models = new File(DownloadFiler.getLottieDir(), "aigestur/cls_hand_gesture_v1_0_1");
        try (PluginRoom room = new PluginRoom(server, "3613")) {
            model(new File(models, "cls_hand_gesture_det_v1.0.1.mnn"));
            model(new File(models, "cls_hand_gesture_cls_v1.0.1.mnn"));
            PluginRoom.waitForTime(() -> room.shows("小红"));

            room.teacher("{\"type\":\"160\",\"pub\":true,\"interactId\":\"gesture-3613-1\"}");
            PluginRoom.waitForTime(() -> room.shows("对准摄像头比手势才能识别到哦~"));

            room.room.getRtcBridge().didCapturedVideoData(hand(2));
            JsonArray commits = server.server().data().list("business-vote-commits");
            PluginRoom.waitForTime(() -> commits.size() == 1);
            JsonObject commit = commits.get(0).getAsJsonObject();
            assertEquals("gesture-3613-1", commit.get("interactionId").getAsString());
            assertEquals("3", commit.get("option").getAsString());
            // the round's energy on the student's seat: 30 and 3
            PluginRoom.waitForTime(() -> seatEnergy(room.activity.get().getWindow().getDecorView(), "33"));

            PluginRoom.waitForTime(() -> !room.room.getActivePluginMap().containsKey(AiGesture1v6Driver.class.getName()));
        } finally {
            new File(models, "cls_hand_gesture_det_v1.0.1.mnn").delete();
            new File(models, "cls_hand_gesture_cls_v1.0.1.mnn").delete();
        }
    }

    /**
     * In the same lesson's collective speech (3v3_collective_speech, module 218's isSupportGesture)
     * the speech gesture asks for an OK when the student has spoken; the student's OK (three
     * fingers) is reported with the speech to the stand-in, and the tip then asks for a thumb up.
     */
    @Test
    public void speechGestureReportsTheStudentsOk() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        File models = new File(DownloadFiler.getLottieDir(), "aigestur/cls_hand_gesture_v1_0_1");
        try (PluginRoom room = new PluginRoom(server, "3613")) {
            model(new File(models, "cls_hand_gesture_det_v1.0.1.mnn"));
            model(new File(models, "cls_hand_gesture_cls_v1.0.1.mnn"));
            PluginRoom.waitForTime(() -> room.shows("小红"));

            room.teacher("{\"type\":\"3v3_collective_speech\",\"3v3_collective_speech\":{\"pub\":true,\"interactId\":\"speech-3613-1\",\"roundNum\":1}}");
            PluginRoom.waitForTime(() -> room.shows("说完对着摄像头比个"));
            // a second of the camera's frames: the first loads the models
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            room.room.getRtcBridge().didCapturedVideoData(hand(3));
            JsonArray reports = server.server().data().list("gesture-speak-reports");
            PluginRoom.waitForTime(() -> reports.size() == 1);
            assertEquals("speech-3613-1", reports.get(0).getAsJsonObject().get("interactionId").getAsString());
            assertEquals(1, reports.get(0).getAsJsonObject().get("gestureType").getAsInt());
            PluginRoom.waitForTime(() -> room.shows("为同学点赞吧"));
        } finally {
            new File(models, "cls_hand_gesture_det_v1.0.1.mnn").delete();
            new File(models, "cls_hand_gesture_cls_v1.0.1.mnn").delete();
        }
    }

    private static boolean seatEnergy(View view, String energy) {
        if (view instanceof SmoothAddView) {
            TextView text = find((ViewGroup) view);
            return text != null && text.isShown() && text.getText().toString().equals(energy);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (seatEnergy(((ViewGroup) view).getChildAt(i), energy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static TextView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                return (TextView) group.getChildAt(i);
            }
        }
        return null;
    }

    private static void model(File file) throws IOException {
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'M', 'N', 'N', 0});
        }
    }

    /** A grey 320x240 I420 frame with a skin-toned palm and the given number of raised fingers. */
    private static RTCEngine.RTCVideoData hand(int fingers) {
        int width = 320;
        int height = 240;
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 128);
        skin(data, width, height, 120, 120, 200, 200);
        for (int i = 0; i < fingers; i++) {
            skin(data, width, height, 124 + i * 26, 40, 140 + i * 26, 120);
        }
        RTCEngine.RTCVideoData frame = new RTCEngine.RTCVideoData();
        frame.data = data;
        frame.width = width;
        frame.height = height;
        return frame;
    }

    /** Skin (RGB 224, 172, 140: Y 184, U 103, V 157) over the rectangle, even corners. */
    private static void skin(byte[] data, int width, int height, int left, int top, int right, int bottom) {
        int ySize = width * height;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                data[y * width + x] = (byte) 184;
                int uv = (y / 2) * (width / 2) + x / 2;
                data[ySize + uv] = (byte) 103;
                data[ySize + ySize / 4 + uv] = (byte) 157;
            }
        }
    }
}
