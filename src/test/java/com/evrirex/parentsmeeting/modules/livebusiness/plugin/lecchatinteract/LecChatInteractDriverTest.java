/*
 * Tests the lecture chat interaction plugin through the real room plumbing. Drivers are loaded
 * with their plugin configuration JSON (view levels and the message types they take) and their
 * module url. The room's private buildIrcDataMap is then called so that the chat_interact topic
 * and teacher messages of type 520 reach the driver. The first test goes from a chat line to a
 * submitted answer, the count board and the praise. The second checks that closing an interaction
 * before any counts still lets the next one fill the board. Results are observed through views and
 * the server's recorded answers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.driver.LecChatInteractDriver;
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
public class LecChatInteractDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The lecture's chat interaction: the teacher's chat_interact topic opens the answer board over
     * the chat area; the student's chat line "aaa" is the answer A, which goes to the stand-in; the
     * teacher's count notice (520, status 4) fills the board, and praising answer A (status 3) shows the praise.
     */
    @Test
    public void chatLineAnswersTheTeachersInteraction() {
        try (PluginRoom room = new PluginRoom(server)) {
            // The chat driver supplies the input box and send button used below; without it there
            // would be no chat line to turn into an answer.
            room.load(ChatMessage1v6Driver.class, "{\"viewLevel\":[{\"key\":\"input\",\"value\":\"10\"},{\"key\":\"message\",\"value\":\"10\"},{\"key\":\"msg_hint\",\"value\":\"10\"}],"
                    + "\"ircType\":[\"130\"]}");
            // Module id chatinteract ties this conf to the module url passed next, which sets
            // putInteractUrl on the test server.
            assertNotNull(room.load(LecChatInteractDriver.class, "{\"moduleId\":\"chatinteract\",\"viewLevel\":[{\"key\":\"chatinteract\",\"value\":\"3\"},"
                    + "{\"key\":\"praise\",\"value\":\"3\"}],\"ircType\":[\"chat_interact\",\"520\"]}",
                    "chatinteract", "{\"putInteractUrl\":\"" + server.server().url() + "/v1/student/chatInteract/submit\"}"));
            // the room hands each message type of its plugin list to the plugins that take it
            ReflectionHelpers.callInstanceMethod(BaseLiveController.class, room.room, "buildIrcDataMap",
                    ReflectionHelpers.ClassParameter.from(List.class, new ArrayList<>(room.room.getPluginConfDataMap().values())));

            // status on opens interaction ci-1, and the appearance of the cilv_chat_interact view
            // shows the board has opened.
            room.topic("chat_interact", "{\"chat_interact\":{\"id\":\"ci-1\",\"status\":\"on\"}}");
            waitFor(() -> room.view(R.id.cilv_chat_interact) != null);

            EditText input = room.view(R.id.et_live_business_message_content);
            // The line "aaa" must arrive at the server as answer A, as the assertions below check.
            input.setText("aaa");
            room.view(R.id.bt_live_business_message_send).performClick();
            waitFor(() -> server.server().data().list("plugind-chat-answers").size() == 1);
            JsonObject answer = server.server().data().list("plugind-chat-answers").get(0).getAsJsonObject();
            assertEquals("ci-1", answer.get("interId").getAsString());
            assertEquals("A", answer.get("answer").getAsString());

            // status 4 carries a count for each answer, and its two entries, a with 12 and B with
            // 3, must become two board rows.
            room.teacher("{\"type\":\"520\",\"interactionId\":\"ci-1\",\"status\":\"4\",\"data\":{\"answers\":["
                    + "{\"answer\":\"a\",\"number\":\"12\"},{\"answer\":\"B\",\"number\":\"3\"}]}}");
            waitFor(() -> {
                RecyclerView board = room.view(R.id.cpcr_chatinteract_recycleview);
                return board != null && board.getAdapter() != null && board.getAdapter().getItemCount() == 2;
            });

            // status 3 with answer a praises that answer, which brings up the praise animation
            // view.
            room.teacher("{\"type\":\"520\",\"interactionId\":\"ci-1\",\"status\":\"3\",\"answer\":\"a\"}");
            waitFor(() -> room.view(R.id.lav_livebusiness_lec_teacher_priase) != null);
        }
    }

    /**
     * The teacher closes an interaction (520, status 2) before any count came; the next
     * interaction's count notice still fills the board.
     */
    @Test
    public void boardFillsAfterAnInteractionClosedWithoutCounts() {
        // No chat driver is loaded here because this test sends no chat line and uses only topics
        // and 520 notices.
        try (PluginRoom room = new PluginRoom(server)) {
            assertNotNull(room.load(LecChatInteractDriver.class, "{\"moduleId\":\"chatinteract\",\"viewLevel\":[{\"key\":\"chatinteract\",\"value\":\"3\"},"
                    + "{\"key\":\"praise\",\"value\":\"3\"}],\"ircType\":[\"chat_interact\",\"520\"]}",
                    "chatinteract", "{\"putInteractUrl\":\"" + server.server().url() + "/v1/student/chatInteract/submit\"}"));
            ReflectionHelpers.callInstanceMethod(BaseLiveController.class, room.room, "buildIrcDataMap",
                    ReflectionHelpers.ClassParameter.from(List.class, new ArrayList<>(room.room.getPluginConfDataMap().values())));

            room.topic("chat_interact", "{\"chat_interact\":{\"id\":\"ci-1\",\"status\":\"on\"}}");
            waitFor(() -> room.view(R.id.cilv_chat_interact) != null);
            // status 2 closes ci-1 before any count has come, and the board view is removed.
            room.teacher("{\"type\":\"520\",\"interactionId\":\"ci-1\",\"status\":\"2\"}");
            waitFor(() -> room.view(R.id.cilv_chat_interact) == null);

            // A new id, ci-2, reopens the board, and its counts must still fill two rows, so the
            // earlier close must not leave state that blocks them.
            room.topic("chat_interact", "{\"chat_interact\":{\"id\":\"ci-2\",\"status\":\"on\"}}");
            waitFor(() -> room.view(R.id.cilv_chat_interact) != null);
            room.teacher("{\"type\":\"520\",\"interactionId\":\"ci-2\",\"status\":\"4\",\"data\":{\"answers\":["
                    + "{\"answer\":\"a\",\"number\":\"12\"},{\"answer\":\"B\",\"number\":\"3\"}]}}");
            waitFor(() -> {
                RecyclerView board = room.view(R.id.cpcr_chatinteract_recycleview);
                return board != null && board.getAdapter() != null && board.getAdapter().getItemCount() == 2;
            });
        }
    }
}
