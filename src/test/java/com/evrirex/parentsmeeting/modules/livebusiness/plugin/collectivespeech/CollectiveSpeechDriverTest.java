/*
 * Drives the collective speech plugin through one open and one close. A share data entry and the
 * audio permission are set before the room starts, and the driver is installed for group_speak,
 * 133 and mode. Two group_speak topics are then sent, first with pub true and then with pub false.
 * Between them the test checks that the server recorded one join for cs-p-1 and that the
 * microphone background view exists; after the second topic it waits for that view to be gone.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.driver.CollectiveSpeechDriver;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CollectiveSpeechDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teacher's group_speak topic (type 133) in class opens the speech pager and asks the
     * student's RTC token of the stand-in for the interaction; the teacher's stop closes it.
     */
    @Test
    public void teachersTopicOpensTheSpeechAndAsksTheStudentsToken() {
        // Written before the PluginRoom is created, so the entry is already stored when the plugin
        // starts.
        ShareDataManager.getInstance().put("sp_live_collectivespeech", "{}", 1);
        // Granted in Robolectric's shadow application before the room exists, so permission checks
        // made by the plugin find RECORD_AUDIO allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try (PluginRoom room = new PluginRoom(server)) {
            String className = CollectiveSpeechDriver.class.getName();
            room.install(className, "153", "collspeech_view", new String[]{"group_speak", "133", "mode"},
                    "getRTCToken", "/v1/student/collective/getRtcToken");
            assertNotNull(room.room.loadPlugin(className));

            // The topic nests type 133 and pub true under the group_speak key. The interactId is
            // what the recorded join is checked against.
            room.topic("group_speak", "{\"group_speak\":{\"type\":\"133\",\"pub\":true,\"interactId\":\"cs-p-1\",\"from\":\"t\"}}");
            PluginRoom.waitFor(() -> server.server().data().list("business-collective-joins").size() == 1);
            JsonObject join = server.server().data().list("business-collective-joins").get(0).getAsJsonObject();
            assertEquals("cs-p-1", join.get("interactionId").getAsString());
            PluginRoom.waitFor(() -> room.view(R.id.iv_livebusiness_gold_microphone_bg) != null);

            // The same interaction with pub false acts as the stop, and a null lookup of the
            // microphone view is how the test sees the pager removed.
            room.topic("group_speak", "{\"group_speak\":{\"type\":\"133\",\"pub\":false,\"interactId\":\"cs-p-1\",\"from\":\"t\"}}");
            PluginRoom.waitFor(() -> room.view(R.id.iv_livebusiness_gold_microphone_bg) == null);
        }
    }
}
