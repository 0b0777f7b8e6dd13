package com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.driver.SpeechAssessDriver;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SpeechAssessDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teacher's slide_voice topic has the plugin fetch the courseware page from the stand-in and
     * show its sentence to be read; the speech engine's licence is refused, so the assessment ends in
     * the app's error path (a retry) and nothing is submitted; the teacher's close removes the page.
     */
    @Test
    public void teacherPublishesASentenceAndClosesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try (PluginRoom room = new PluginRoom(server)) {
            String className = SpeechAssessDriver.class.getName();
            room.install(className, "41", "speechAssess", new String[]{"slide_voice"},
                    "getCourseWare", "/v1/student/courseWarePage/get");
            BaseLivePluginDriver driver = room.room.loadPlugin(className);
            assertNotNull(driver);

            driver.onMessage("slide_voice", "{\"slide_voice\":{\"pub\":true,\"interactId\":\"sa-1\",\"coursewareId\":7002,"
                    + "\"packageId\":802,\"pageIds\":\"9002\",\"time\":60,\"from\":\"t_3011\"}}");
            PluginRoom.waitFor(() -> room.shows("I can see a triangle."));
            PluginRoom.waitForTime(() -> room.view(R.id.live_business_iv_close_speech_assess) != null);
            assertTrue(server.server().data().list("busa-courseware-submits").isEmpty());

            driver.onMessage("slide_voice", "{\"slide_voice\":{\"pub\":false,\"interactId\":\"sa-1\",\"from\":\"t_3011\"}}");
            PluginRoom.waitFor(() -> !room.shows("I can see a triangle."));
            assertFalse(room.shows("I can see a triangle."));
        }
    }
}
