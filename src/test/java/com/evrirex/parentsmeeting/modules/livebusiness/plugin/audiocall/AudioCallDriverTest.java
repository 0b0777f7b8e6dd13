package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AudioCallDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teacher's link-mic notice on the room's channel creates the audio call plugin, which shows
     * the raise-hand panel and, the microphone and camera being allowed, raises the student's hand:
     * the stand-in keeps the application for the interaction and the panel turns to its cancel button.
     */
    @Test
    public void teacherOpensTheMicAndTheStudentsHandIsRaised() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        try (PluginRoom room = new PluginRoom(server)) {
            room.install(AudioCallDriver.class.getName(), "link_mic", "audio_chat", new String[]{"link_mic_notice", "link_mic"},
                    "applyLinkMic", "/v1/student/linkMic/apply");
            room.teacher("{\"type\":\"link_mic_notice\",\"status\":1,\"interactId\":\"mic-1\",\"linkType\":0,\"from\":\"t\"}");
            PluginRoom.waitFor(() -> server.server().data().list("pluginb-linkmic-applies").size() == 1);
            JsonObject apply = server.server().data().list("pluginb-linkmic-applies").get(0).getAsJsonObject();
            assertEquals("mic-1", apply.get("interactionId").getAsString());
            assertEquals("3011", apply.get("planId").getAsString());
            PluginRoom.waitFor(() -> room.view(R.id.tv_livebusiness_agora_cancel).getVisibility() == View.VISIBLE);
        }
    }
}
