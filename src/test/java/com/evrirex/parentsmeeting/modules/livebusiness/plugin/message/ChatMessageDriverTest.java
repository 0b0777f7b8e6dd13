package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver.ChatMessage1v6Driver;
import com.google.gson.JsonArray;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private static JsonArray history() {
        return server.chat().history(PluginRoom.ROOM, System.currentTimeMillis() + 1000, 20).getAsJsonArray("messages");
    }

    /**
     * The room's chat area (the 1v6 lesson's chat plugin): a classmate's chat line (message 130)
     * from the chat stand-in shows in the list; the student's line goes to the lesson's room on the
     * stand-in and shows too; a blank line (the keyboard's send key) is not sent, the area tells the
     * student so.
     */
    @Test
    public void chatLinesAreReceivedAndSent() {
        try (PluginRoom room = new PluginRoom(server)) {
            room.load(ChatMessage1v6Driver.class, "{\"viewLevel\":[{\"key\":\"input\",\"value\":\"10\"},{\"key\":\"message\",\"value\":\"10\"},{\"key\":\"msg_hint\",\"value\":\"10\"}],"
                    + "\"ircType\":[\"130\",\"openchat\",\"disable\",\"mode\"]}");
            // the room hands each message type of its plugin list to the plugins that take it
            ReflectionHelpers.callInstanceMethod(BaseLiveController.class, room.room, "buildIrcDataMap",
                    ReflectionHelpers.ClassParameter.from(List.class, new ArrayList<>(room.room.getPluginConfDataMap().values())));
            server.chat().sendRoomMessage(PluginRoom.ROOM, "s_3_3011_10002", "{\"type\":\"130\",\"name\":\"小明\",\"msg\":\"大家好\",\"path\":\"\"}", 99);
            waitFor(() -> room.shows("大家好"));

            EditText input = room.view(R.id.et_live_business_message_content);
            int before = history().size();
            input.setText("   ");
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            waitFor(() -> room.shows("请输入有效信息"));
            assertEquals(before, history().size());

            input.setText("老师好");
            room.view(R.id.bt_live_business_message_send).performClick();
            waitFor(() -> history().size() == before + 1);
            assertTrue(history().get(0).getAsJsonObject().get("text").getAsString().contains("老师好"));
            waitFor(() -> room.shows("老师好"));
        }
    }

    /**
     * A hardware Enter (key down, then key up) in the chat field sends the line once, and the key
     * up on the cleared field adds no 'enter valid info' notice.
     */
    @Test
    public void aHardwareEnterSendsTheLineOnce() {
        try (PluginRoom room = new PluginRoom(server)) {
            room.load(ChatMessage1v6Driver.class, "{\"viewLevel\":[{\"key\":\"input\",\"value\":\"10\"},{\"key\":\"message\",\"value\":\"10\"},{\"key\":\"msg_hint\",\"value\":\"10\"}],"
                    + "\"ircType\":[\"130\",\"openchat\",\"disable\",\"mode\"]}");
            EditText input = room.view(R.id.et_live_business_message_content);
            int before = history().size();
            input.setText("下课了");
            input.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            input.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            waitFor(() -> history().size() == before + 1 && room.shows("下课了"));
            assertFalse(room.shows("请输入有效信息"));
        }
    }
}
