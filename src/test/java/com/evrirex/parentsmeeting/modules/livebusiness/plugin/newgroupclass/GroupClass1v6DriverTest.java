package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitForTime;
import static org.junit.Assert.assertEquals;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.google.gson.JsonArray;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GroupClass1v6DriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The 1v6 group lesson 3024 in class (module 218): the room's divide-group driver puts the
     * student in the stand-in's group, the group class frame shows the seats of both groups, and
     * the teacher's roll call (3v3_appointed_speech) has the stand-in choose a classmate who can speak.
     */
    @Test
    public void seatsShowTheGroupsAndTheRollCallChoosesAStudent() {
        try (PluginRoom room = new PluginRoom(server, "3024")) {
            waitForTime(() -> room.shows("小红") && room.shows("小丽"));

            room.teacher("{\"type\":\"3v3_appointed_speech\",\"3v3_appointed_speech\":{\"pub\":true,\"interactId\":\"roll-1\",\"roundNum\":1}}");
            JsonArray speeches = server.server().data().list("ngc-speeches");
            waitForTime(() -> speeches.size() == 1);
            assertEquals("roll-1", speeches.get(0).getAsJsonObject().get("interactionId").getAsString());
        }
    }
}
