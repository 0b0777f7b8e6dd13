/*
 * Runs the super-speech plugin through one publish-and-close cycle inside a PluginRoom that talks
 * to the class-wide ServerRule. The test grants permissions, installs the module with its topics
 * and properties, loads the driver, and then feeds topics through the room. The assertions follow
 * the data from the slide_speaker topic to the tip on screen, then to the camera-status report the
 * server records, then into the GL preview's renderer, and back out to the page's removal.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.opengl.GLSurfaceView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.driver.SuperSpeechDriver;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SuperSpeechDriverTest {

    /**
     * One server instance serves every test in this class, so the list read below is expected to
     * hold exactly one report from this test.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teacher's slide_speaker topic opens the recording page with the module's tip; its camera is
     * asked for and the camera status reaches the stand-in; with no camera on this machine the
     * recording SDK's display says so; the teacher's close before any recording closes the page.
     */
    @Test
    public void teacherPublishesTheSpeechShowAndClosesIt() {
        // Granted before the room is built, so the page's permission checks for camera, microphone
        // and storage pass without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        try (PluginRoom room = new PluginRoom(server)) {
            // The test later waits for the tipContent text on screen and reads the
            // reportOpenCamera call back from the server's speech12-camera-status list.
            room.install(SuperSpeechDriver.class.getName(), "186", "super_speech", new String[]{"slide_speaker", "mode"},
                    "reportOpenCamera", "/v1/student/speechshow/reportOpenCamera", "maxVideoTime", "60", "tipContent", "横屏录制你的演讲");
            assertNotNull(room.room.loadPlugin(SuperSpeechDriver.class.getName()));

            room.topic("slide_speaker", "{\"slide_speaker\":{\"pub\":true,\"interactId\":\"ss-1\",\"coursewareId\":\"7003\",\"packageId\":803,"
                    + "\"pageIds\":\"9003\",\"gold\":5,\"recordTime\":60,\"time\":120}}");
            PluginRoom.waitFor(() -> room.shows("横屏录制你的演讲"));
            // The camera-status report is sent while the page opens, before any preview surface
            // exists.
            PluginRoom.waitFor(() -> server.server().data().list("speech12-camera-status").size() == 1);
            JsonObject status = server.server().data().list("speech12-camera-status").get(0).getAsJsonObject();
            assertEquals("ss-1", status.get("interactionId").getAsString());
            // The room was built without a lesson id, and the report carries plan 3011 here.
            assertEquals(3011, status.get("planId").getAsInt());

            // Android's part: the preview's GL thread starts its renderer once the surface is there
            GLSurfaceView preview = room.view(R.id.sfv_livevideo_super_speaker_record_video);
            ((GLSurfaceView.Renderer) ReflectionHelpers.getField(preview, "mRenderer")).onSurfaceCreated(null, null);
            // On this machine the renderer fails to open the camera, and a toast is the only
            // visible result, so the wait polls the latest toast text.
            PluginRoom.waitFor(() -> "相机打开失败".equals(ShadowToast.getTextOfLatestToast()));

            room.topic("slide_speaker", "{\"slide_speaker\":{\"pub\":false,\"interactId\":\"ss-1\"}}");
            PluginRoom.waitFor(() -> !room.shows("横屏录制你的演讲"));
            // After the closing topic, the preview view is gone along with the tip, so the lookup
            // returns null.
            assertNull(room.view(R.id.sfv_livevideo_super_speaker_record_video));
        }
    }
}
