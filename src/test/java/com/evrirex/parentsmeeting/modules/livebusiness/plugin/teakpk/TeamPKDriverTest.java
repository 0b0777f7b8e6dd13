package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitForTime;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.driver.TeamPKDriver;
import com.google.gson.JsonArray;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class TeamPKDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The room loads the team PK with the lesson's module 100 from initModule; the teacher starts the
     * class (message 101): the student is put in the lesson's team with fewer members on the
     * stand-in, the rival team's intro counts down on the room, and the two teams' energy (their
     * members' energy on the stand-in, 35 against 12) shows.
     */
    @Test
    public void teacherStartsTheClassAndTheStudentJoinsATeam() {
        try (PluginRoom room = new PluginRoom(server, "3011")) {
            waitFor(() -> room.room.getActivePluginMap().containsKey(TeamPKDriver.class.getName()));
            room.teacher("{\"type\":\"101\",\"open\":true}");
            JsonArray members = server.server().data().object("pluginc-teampk").getAsJsonArray("members");
            waitFor(() -> members.size() == 2);
            assertEquals("10001", members.get(1).getAsJsonObject().get("stuId").getAsString());
            assertEquals(1, members.get(1).getAsJsonObject().get("groupId").getAsInt());
            waitFor(() -> room.activity.get().findViewById(R.id.tdtx_teampk_inclass_duishou_countdown) != null);
            TextView countDown = room.activity.get().findViewById(R.id.tdtx_teampk_inclass_duishou_countdown);
            waitFor(() -> countDown.getText().toString().endsWith("s后关闭"));
            waitForTime(() -> room.shows("本队35"));
        }
    }
}
