package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitForTime;
import static org.junit.Assert.assertEquals;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;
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
     * student in the stand-in's group, the group class frame shows the seats of both groups, a
     * classmate's energy from the teacher's energy message (10130) shows on the seat, and
     * the teacher's roll call (3v3_appointed_speech) has the stand-in choose a classmate who can speak.
     */
    @Test
    public void seatsShowTheGroupsAndTheRollCallChoosesAStudent() {
        try (PluginRoom room = new PluginRoom(server, "3024")) {
            waitForTime(() -> room.shows("小红") && room.shows("小丽"));

            room.teacher("{\"type\":\"10130\",\"energyDetail\":[{\"stuId\":10002,\"groupId\":701,\"energyType\":3,"
                    + "\"incrEnergy\":71,\"stuTotalEnergy\":91,\"groupTotalEnergy\":131}]}");
            waitForTime(() -> room.shows("91"));
            assertEquals(91, GroupUtils.getStudentEnery(room.room.getDataStorage(), 10002));

            room.teacher("{\"type\":\"3v3_appointed_speech\",\"3v3_appointed_speech\":{\"pub\":true,\"interactId\":\"roll-1\",\"roundNum\":1}}");
            JsonArray speeches = server.server().data().list("ngc-speeches");
            waitForTime(() -> speeches.size() == 1);
            assertEquals("roll-1", speeches.get(0).getAsJsonObject().get("interactionId").getAsString());
        }
    }
}
