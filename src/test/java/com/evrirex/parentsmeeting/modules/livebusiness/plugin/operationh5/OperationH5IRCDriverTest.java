/*
 * Checks the operation page plugin with a raw socket logged in to the chat server as the teacher.
 * A daemon thread collects the content of each peerMsg frame. The plugin is installed, and the
 * activity_publish topic opens its web view. The page's xesApp bridge is then called directly:
 * once to send a notice to the teacher, then to take control of events and hand them back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5.OperationFunProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class OperationH5IRCDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The big live room's operation activity: the teacher's activity_publish topic opens the
     * lesson's activity page (the module's lightliveTaichiMobile); the page's notice to the teacher,
     * sent through the xesApp bridge, reaches the teacher on the chat stand-in.
     */
    @Test
    public void teacherPublishesTheActivityAndThePageAnswers() throws Exception {
        // Both resources close at the end; closing the socket ends the reader's readLine with null
        // or an exception.
        try (PluginRoom room = new PluginRoom(server); Socket teacher = new Socket("127.0.0.1", server.chat().port())) {
            // A copy-on-write list, because the reader thread adds while the test thread streams
            // over it.
            List<JsonObject> received = new CopyOnWriteArrayList<>();
            // The chat server reads one JSON object per line, so the login ends with a newline.
            teacher.getOutputStream().write("{\"op\":\"login\",\"nickname\":\"t_20001\",\"psid\":\"t_20001\",\"userCount\":false}\n"
                    .getBytes(StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(teacher.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        JsonObject frame = JsonParser.parseString(line).getAsJsonObject();
                        // Only peerMsg frames are kept; their content is itself a JSON string and
                        // is parsed a second time.
                        if ("peerMsg".equals(frame.get("op").getAsString())) {
                            received.add(JsonParser.parseString(frame.get("content").getAsString()).getAsJsonObject());
                        }
                    }
                } catch (Exception ignored) {
                    // the socket closed
                }
            });
            // Daemon, so a reader still blocked on the socket doesn't keep the JVM alive.
            reader.setDaemon(true);
            reader.start();

            // The plugin takes activity_publish and 524, and lightliveTaichiMobile maps to the
            // page's server path.
            room.install(OperationH5IRCDriver.class.getName(), "operationh5", "live", new String[]{"activity_publish", "524"},
                    "lightliveTaichiMobile", "/static/operation/index.html");
            assertNotNull(room.room.loadPlugin(OperationH5IRCDriver.class.getName()));
            room.topic("activity_publish", "{\"activity_publish\":{\"id\":\"act-1\",\"active\":[{\"id\":\"a1\",\"status\":\"on\"}]}}");
            waitFor(() -> room.view(R.id.wv_livebusiness_lec_operation_webview) != null);
            WebView page = room.view(R.id.wv_livebusiness_lec_operation_webview);
            OperationFunProvider xesApp = (OperationFunProvider) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("xesApp");
            assertNotNull(xesApp);

            // Sent to the recipient t; the wait passes once a frame of type 530 with choice B
            // arrives.
            xesApp.sendNotice(new String[]{"t"}, "{\"type\":\"530\",\"activityId\":\"act-1\",\"choice\":\"B\"}");
            waitFor(() -> received.stream().anyMatch(m -> "530".equals(m.get("type").getAsString())
                    && "B".equals(m.get("choice").getAsString())));

            // the page takes the back key, then hands every event back with an empty object
            OperationH5IRCDriver driver = (OperationH5IRCDriver) room.room.getActivePluginMap().get(OperationH5IRCDriver.class.getName());
            // The first call takes the exit-room event; the empty object then hands every event
            // back, so the back key is no longer intercepted.
            xesApp.takeControlWithEvents("{\"com.garrora.liveroom.event.exitRoom\":\"1\"}");
            xesApp.takeControlWithEvents("{}");
            assertFalse(driver.interceptBackEvent());
        }
    }
}
