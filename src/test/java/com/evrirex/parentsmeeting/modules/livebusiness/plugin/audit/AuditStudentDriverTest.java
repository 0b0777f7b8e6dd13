/*
 * Drives a group-class student's audit plugin from the parent's side. A second socket logs in to
 * the chat server of the ServerRule as the parent, and a daemon reader thread collects the peer
 * messages that reach it. The test then sends the parent's 170 "on" to the student and waits for
 * the 171 replies, first rtcpushstream with pkid 70031 and then cameraclosed. The
 * try-with-resources block closes both the room and the socket at the end, and the closed socket
 * also ends the reader's loop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit;

import static org.junit.Assert.assertNotNull;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.driver.AuditStudentGroupDriver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AuditStudentDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * A parent audits the student of a group class: the parent's 170 "on" has the student's driver
     * fetch the student's group room from the stand-in and answer 171 rtcpushstream with that room
     * (pkid) for the parent to join; a camera closed in a plugin goes to the parent as the next 171.
     */
    @Test
    public void parentAuditsTheStudentsGroupRoom() throws Exception {
        // The parent's socket opens together with the room so it lasts the whole test. When it
        // closes, readLine returns null or throws, and either way the reader thread stops.
        try (PluginRoom room = new PluginRoom(server); Socket parent = new Socket("127.0.0.1", server.chat().port())) {
            // Installs the driver by class name with message types 170 and 175 and two pairs of
            // request names and server paths. The assert below then checks that the room can load
            // the driver by that name.
            room.install(AuditStudentGroupDriver.class.getName(), "audit", "audit", new String[]{"170", "175"},
                    "getChannelInfo", "/v1/student/audit/groupInfo", "getChannelToken", "/v1/student/linkMic/getToken");
            assertNotNull(room.room.loadPlugin(AuditStudentGroupDriver.class.getName()));

            // A copy-on-write list is used because the reader thread adds to it while the test
            // thread iterates it inside has. A plain ArrayList could throw
            // ConcurrentModificationException there.
            List<JsonObject> received = new CopyOnWriteArrayList<>();
            OutputStream out = parent.getOutputStream();
            // The login frame must be written first and must end with a newline, because frames on
            // this socket are one JSON object per line, as the reader below also assumes. Its
            // nickname is the id that sendPeerMessage later targets.
            out.write("{\"op\":\"login\",\"nickname\":\"pt_3_3011_10001\",\"psid\":\"pt_3_3011_10001\",\"userCount\":false}\n".getBytes(StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(parent.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        JsonObject frame = JsonParser.parseString(line).getAsJsonObject();
                        // Only peerMsg frames are kept. Their content field is itself a JSON
                        // string, so it is parsed a second time into the object that has inspects.
                        if ("peerMsg".equals(frame.get("op").getAsString())) {
                            received.add(JsonParser.parseString(frame.get("content").getAsString()).getAsJsonObject());
                        }
                    }
                } catch (Exception ignored) {
                    // the socket closed
                }
            });
            // As a daemon thread, the reader cannot keep the JVM running if its loop never sees
            // the socket close.
            reader.setDaemon(true);
            reader.start();
            // The send is wrapped in waitFor because its boolean result is the condition, so it is
            // retried until it succeeds, for example after the parent's login has reached the
            // server.
            PluginRoom.waitFor(() -> server.chat().sendPeerMessage("s_3_3011_10001", "pt_3_3011_10001",
                    "{\"type\":\"170\",\"status\":\"on\",\"nonce\":\"1\",\"playmod\":\"2\"}", 99));

            PluginRoom.waitFor(() -> has(received, "rtcpushstream", "70031"));
            // The camera change is raised through the AuditHelper bound to the room's data
            // storage. It is raised only after the first 171 has arrived, so the two replies come
            // in order.
            AuditHelper.getInstance(room.room.getDataStorage()).auditStatusChange(false, "cameraclosed");
            PluginRoom.waitFor(() -> has(received, "cameraclosed", null));
        }
    }

    /**
     * Matches a type 171 message with the given status. A null pkid skips the pkid check;
     * otherwise the message must carry a pkid equal to it. For example, a 171 rtcpushstream
     * without a pkid does not satisfy the call with 70031.
     */
    private static boolean has(List<JsonObject> received, String status, String pkid) {
        for (JsonObject msg : received) {
            if ("171".equals(msg.get("type").getAsString()) && status.equals(msg.get("status").getAsString())
                    && (pkid == null || msg.has("pkid") && pkid.equals(msg.get("pkid").getAsString()))) {
                return true;
            }
        }
        return false;
    }
}
