/*
 * Checks, through the chat input, that each chat interaction takes only one answer. Lines are sent
 * with the send helper, which keeps more than 5.1 seconds between lines using a static timestamp
 * shared by both tests. Answers are counted in the server's plugind-chat-answers list. The
 * ServerRule is shared by the class, so that list can hold answers from the other test, which is
 * why closedInteractionTakesNoAnswer takes its count first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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
public class LecChatInteractOneAnswerTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * One answer per interaction: the teacher's topic repeated for the open interaction takes no
     * second answer, and the next interaction, opened by notice (520, status 1), takes a new one.
     */
    @Test
    public void eachInteractionTakesOneAnswer() {
        try (PluginRoom room = new PluginRoom(server)) {
            room.load(ChatMessage1v6Driver.class, "{\"viewLevel\":[{\"key\":\"input\",\"value\":\"10\"},{\"key\":\"message\",\"value\":\"10\"},{\"key\":\"msg_hint\",\"value\":\"10\"}],"
                    + "\"ircType\":[\"130\"]}");
            room.load(LecChatInteractDriver.class, "{\"moduleId\":\"chatinteract\",\"viewLevel\":[{\"key\":\"chatinteract\",\"value\":\"3\"},"
                    + "{\"key\":\"praise\",\"value\":\"3\"}],\"ircType\":[\"chat_interact\",\"520\"]}",
                    "chatinteract", "{\"putInteractUrl\":\"" + server.server().url() + "/v1/student/chatInteract/submit\"}");
            ReflectionHelpers.callInstanceMethod(BaseLiveController.class, room.room, "buildIrcDataMap",
                    ReflectionHelpers.ClassParameter.from(List.class, new ArrayList<>(room.room.getPluginConfDataMap().values())));

            room.topic("chat_interact", "{\"chat_interact\":{\"id\":\"ci-1\",\"status\":\"on\"}}");
            waitFor(() -> room.view(R.id.cilv_chat_interact) != null);
            // The first line in ci-1 is its answer, and waiting for it to be recorded makes sure
            // the repeated topic arrives after the answer.
            send(room, "aaa");
            waitFor(() -> server.server().data().list("plugind-chat-answers").size() == 1);
            // The same id, ci-1, arrives again, so the driver has to keep its answered state and
            // bbb submits nothing.
            room.topic("chat_interact", "{\"chat_interact\":{\"id\":\"ci-1\",\"status\":\"on\"}}");
            send(room, "bbb");
            // status 1 with the new id ci-2 opens the next interaction by notice instead of by
            // topic.
            room.teacher("{\"type\":\"520\",\"interactionId\":\"ci-2\",\"status\":\"1\"}");
            send(room, "ccc");
            // The count must reach 2 with ccc's answer at index 1; if bbb had been taken, index 1
            // would hold ci-1 and B instead.
            waitFor(() -> server.server().data().list("plugind-chat-answers").size() == 2);
            JsonObject answer = server.server().data().list("plugind-chat-answers").get(1).getAsJsonObject();
            assertEquals("ci-2", answer.get("interId").getAsString());
            assertEquals("C", answer.get("answer").getAsString());
        }
    }

    /**
     * The teacher's topic turning the interaction off closes it: a chat line sent then is no
     * answer.
     */
    @Test
    public void closedInteractionTakesNoAnswer() {
        try (PluginRoom room = new PluginRoom(server)) {
            room.load(ChatMessage1v6Driver.class, "{\"viewLevel\":[{\"key\":\"input\",\"value\":\"10\"},{\"key\":\"message\",\"value\":\"10\"},{\"key\":\"msg_hint\",\"value\":\"10\"}],"
                    + "\"ircType\":[\"130\"]}");
            room.load(LecChatInteractDriver.class, "{\"moduleId\":\"chatinteract\",\"viewLevel\":[{\"key\":\"chatinteract\",\"value\":\"3\"},"
                    + "{\"key\":\"praise\",\"value\":\"3\"}],\"ircType\":[\"chat_interact\",\"520\"]}",
                    "chatinteract", "{\"putInteractUrl\":\"" + server.server().url() + "/v1/student/chatInteract/submit\"}");
            ReflectionHelpers.callInstanceMethod(BaseLiveController.class, room.room, "buildIrcDataMap",
                    ReflectionHelpers.ClassParameter.from(List.class, new ArrayList<>(room.room.getPluginConfDataMap().values())));

            // The count is taken first because answers from the other test of this class may
            // already be in the list.
            int before = server.server().data().list("plugind-chat-answers").size();
            room.topic("chat_interact", "{\"chat_interact\":{\"id\":\"ci-3\",\"status\":\"on\"}}");
            waitFor(() -> room.view(R.id.cilv_chat_interact) != null);
            // status off for the same id closes the interaction and removes the board view.
            room.topic("chat_interact", "{\"chat_interact\":{\"id\":\"ci-3\",\"status\":\"off\"}}");
            waitFor(() -> room.view(R.id.cilv_chat_interact) == null);
            send(room, "aaa");
            // The test cannot wait for something that never arrives, so it calls PluginRoom.idle a
            // fixed 150 times before comparing the count.
            for (int i = 0; i < 150; i++) {
                PluginRoom.idle();
            }
            assertEquals(before, server.server().data().list("plugind-chat-answers").size());
        }
    }

    /**
     * This field is static so the gap holds across both tests of the class; it starts at 0, so the
     * first send does not wait.
     */
    private static long lastSend;

    /** A chat line, past the chat's five seconds between lines. */
    private static void send(PluginRoom room, String line) {
        // The 5100 ms wait adds 100 ms to the chat's five seconds; a line sent at t=1000 lets the
        // next one go once the time passes 6100.
        waitFor(() -> System.currentTimeMillis() > lastSend + 5100);
        lastSend = System.currentTimeMillis();
        EditText input = room.view(R.id.et_live_business_message_content);
        input.setText(line);
        // The line is sent with the editor's send action instead of the send button that the other
        // test class clicks.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }
}
