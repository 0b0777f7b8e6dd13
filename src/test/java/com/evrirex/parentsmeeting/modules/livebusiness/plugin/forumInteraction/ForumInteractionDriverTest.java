/*
 * Two tests of the 1v6 chat keyword interaction. The first loads the chat message driver and the
 * forum driver and rebuilds the room's message-type map by reflection. It then opens the
 * interaction with a chat_interact topic, sends 111 from the input and checks that the server
 * recorded it for fi-1. Finally three classmates post 11 on the room channel, and the test waits
 * for a single list item and the text ×4. The second test sets pad mode and in-class mode and
 * shows that one classmate's 666 makes the auto-trigger create a ChatInteractionHalfPager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ChatInteractionHalfPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver.ChatMessage1v6Driver;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ForumInteractionDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The chat area's keyword interaction of a 1v6 lesson: the teacher's chat_interact topic opens
     * it; the student's chat line "111" goes to the stand-in, which counts it; once four classmates
     * and the student have said the same key (1), the chat area shows it with its count.
     */
    @Test
    public void repeatedChatKeyShowsWithItsCount() {
        try (PluginRoom room = new PluginRoom(server)) {
            // The chat driver is loaded first, with type 130 and the input, message and hint view
            // levels, so the input field and send button used below exist.
            room.load(ChatMessage1v6Driver.class, "{\"viewLevel\":[{\"key\":\"input\",\"value\":\"10\"},{\"key\":\"message\",\"value\":\"10\"},{\"key\":\"msg_hint\",\"value\":\"10\"}],"
                    + "\"ircType\":[\"130\"]}");
            // The module settings pass the upload URL on the test server together with the maxnum
            // and textLib values.
            assertNotNull(room.load(ForumInteraction1v6Driver.class, "{\"moduleId\":\"forum\",\"viewLevel\":[{\"key\":\"chatinteract\",\"value\":\"3\"}],"
                            + "\"ircType\":[\"130\",\"chat_interact\"]}",
                    "forum", "{\"upload\":\"" + server.server().url() + "/v1/student/forum/upload\",\"maxnum\":\"4\",\"textLib\":\"[\\\"666\\\"]\"}"));
            // Called through ReflectionHelpers with every configuration now in the room, so that
            // types 130 and chat_interact from both loads are mapped to drivers before any message
            // is sent.
            ReflectionHelpers.callInstanceMethod(BaseLiveController.class, room.room, "buildIrcDataMap",
                    ReflectionHelpers.ClassParameter.from(List.class, new ArrayList<>(room.room.getPluginConfDataMap().values())));

            // The topic has to come before the send, because the sent line is checked to carry the
            // interaction id fi-1.
            room.topic("chat_interact", "{\"chat_interact\":{\"pub\":true,\"interactId\":\"fi-1\"}}");
            waitFor(() -> room.view(R.id.rv_live_business_forum_interaction) != null);

            EditText input = room.view(R.id.et_live_business_message_content);
            input.setText("111");
            room.view(R.id.bt_live_business_message_send).performClick();
            waitFor(() -> server.server().data().list("plugind-forum-messages").size() == 1);
            JsonObject sent = server.server().data().list("plugind-forum-messages").get(0).getAsJsonObject();
            assertEquals("fi-1", sent.get("interactionId").getAsString());
            assertEquals("111", sent.get("message").getAsString());

            // Each classmate posts on the room channel under its own sender id. Together with the
            // student's own line, these messages feed the count shown below.
            for (String classmate : new String[]{"10002", "10003", "10004"}) {
                server.chat().sendRoomMessage(PluginRoom.ROOM, "s_3_3011_" + classmate,
                        "{\"type\":\"130\",\"name\":\"" + classmate + "\",\"msg\":\"11\",\"path\":\"\"}", 99);
            }
            RecyclerView list = room.view(R.id.rv_live_business_forum_interaction);
            // A single adapter item means the lines were gathered into one entry, and ×4 is the
            // count text shown with it.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            waitFor(() -> room.shows("×4"));
        }
    }

    /**
     * On a pad in class, a chat keyword from a classmate opens the 1v6 combo in the half-screen
     * pager.
     */
    @Test
    public void padRoomShowsChatKeyInHalfPager() {
        try (PluginRoom room = new PluginRoom(server)) {
            // Both flags are set before the driver is loaded, so they are already in place when it
            // handles the first chat message.
            room.room.getDataStorage().getRoomData().setPadMode(true);
            room.room.getDataStorage().getRoomData().setMode("in-class");
            // statisticMinNum 1 and statisticMinTime 60 are passed as settings, and with them a
            // single classmate line is enough to trigger the interaction here.
            ForumInteraction1v6Driver driver = (ForumInteraction1v6Driver) room.load(ForumInteraction1v6Driver.class,
                    "{\"moduleId\":\"forum\",\"viewLevel\":[{\"key\":\"chatinteract\",\"value\":\"3\"}],\"ircType\":[\"130\"]}",
                    "forum", "{\"statisticMinNum\":\"1\",\"statisticMinTime\":\"60\",\"textLib\":\"[\\\"666\\\"]\"}");
            ReflectionHelpers.callInstanceMethod(BaseLiveController.class, room.room, "buildIrcDataMap",
                    ReflectionHelpers.ClassParameter.from(List.class, new ArrayList<>(room.room.getPluginConfDataMap().values())));

            server.chat().sendRoomMessage(PluginRoom.ROOM, "s_3_3011_10002",
                    "{\"type\":\"130\",\"name\":\"10002\",\"msg\":\"666\",\"path\":\"\"}", 99);
            // The wait ends as soon as the auto-trigger's pager exists. The instanceof check then
            // tells the half-screen pager apart from any other pager type.
            waitFor(() -> driver.chatInteractionAutoTriggerBll.getPager() != null);
            assertTrue(driver.chatInteractionAutoTriggerBll.getPager() instanceof ChatInteractionHalfPager);
        }
    }
}
