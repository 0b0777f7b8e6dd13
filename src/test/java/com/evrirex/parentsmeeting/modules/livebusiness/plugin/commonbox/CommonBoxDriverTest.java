/*
 * Sends the teacher's 168 with pub true and follows it through to the box. The test waits for the
 * server to record the receive for box-1 with 8 gold, then for rl_box_parent to appear. It then
 * reads the pager's goldNum by reflection to check that the box shown holds the same 8.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox;

import static org.junit.Assert.assertEquals;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.driver.CommonBoxDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.CommonBoxPager;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CommonBoxDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teacher's notice 168 publishes a treasure box: the plugin asks the stand-in for the
     * student's box, the stand-in keeps the lesson's gold for the student and the interaction, and
     * the box shows on the room with that gold.
     */
    @Test
    public void teacherPublishesABoxWithTheLessonsGold() {
        try (PluginRoom room = new PluginRoom(server)) {
            // The driver is only installed here. The active plugin map lookup below finds it after
            // the teacher message, so that message is what makes the room create it.
            room.install(CommonBoxDriver.class.getName(), "common_box", "commonbox_view", new String[]{"168", "mode"},
                    "boxReceive", "/v1/student/box/receive");
            room.teacher("{\"type\":\"168\",\"pub\":true,\"interactId\":\"box-1\"}");
            PluginRoom.waitFor(() -> server.server().data().list("pluginb-box-receives").size() == 1);
            JsonObject kept = server.server().data().list("pluginb-box-receives").get(0).getAsJsonObject();
            assertEquals("box-1", kept.get("interactionId").getAsString());
            assertEquals(8, kept.get("gold").getAsInt());
            PluginRoom.waitFor(() -> room.view(R.id.rl_box_parent) != null);
            // Takes the active driver by class name and reads its commonBoxPager field through
            // ReflectionHelpers. goldNum must equal the gold the server stored.
            CommonBoxPager box = ReflectionHelpers.getField(room.room.getActivePluginMap().get(CommonBoxDriver.class.getName()), "commonBoxPager");
            assertEquals(8, box.goldNum);
        }
    }
}
