/*
 * Runs several ChatClient instances in one process against a ChatServer started for each test,
 * pointing the clients at it through a system property. client() logs a client in and records each
 * listener callback as a short text line in list a or b. await turns the main looper until a given
 * line appears. The tests cover room messages and room data, peer messages including one to an
 * offline target, a kick-out on a second login of a nickname, and dropping the answer of a
 * replaced login.
 */
package com.ixlatra.chatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import chatserver.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Two ChatClients of one process stand for two devices; the stand-in chat server keeps the room.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatClientTest {
    /**
     * Created in setUp and stopped in tearDown, so each test has its own server.
     */
    private ChatServer server;
    private final List<String> a = new ArrayList<>();
    private final List<String> b = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ChatServer().start(0);
        // Each test's clients are pointed at this test's server through this property, set before
        // any client is made.
        System.setProperty(ChatClient.SERVER_PROPERTY, server.address());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A client logged in under the nickname, recording each callback as text. */
    private ChatClient client(String nickname, final List<String> events) throws InterruptedException {
        // Listeners are added before init and login so the login answer and any notice that
        // follows are recorded.
        ChatClient client = new ChatClient();
        client.addListener(new IChatClientListener() {
            @Override
            public void onLoginResponse(PMDefs.LoginResp resp) {
                events.add("login " + resp.code);
            }

            @Override
            public void onKickoutNotice(PMDefs.KickoutNotice notice) {
                events.add("kickout " + notice.code);
            }
        });
        client.getRoomManager().addListener(new IRoomChatListener() {
            @Override
            public void onJoinRoomNotice(PMDefs.JoinRoomNotice notice) {
                events.add("joined " + notice.userInfo.nickname);
            }

            @Override
            public void onRecvRoomUserList(PMDefs.RoomUserList list) {
                StringBuilder names = new StringBuilder("users");
                for (PMDefs.PsIdEntity user : list.userList) {
                    names.append(' ').append(user.nickname);
                }
                events.add(names.toString());
            }

            @Override
            public void onRecvRoomDataUpdateNotice(PMDefs.RoomData data) {
                // Records only the value under key mode of the room data.
                events.add("data " + data.data.get("mode").value);
            }

            @Override
            public void onRecvRoomMessage(PMDefs.RoomChatMessage message) {
                events.add("msg " + message.fromUserId.nickname + " " + message.content);
            }

            @Override
            public void onSendRoomMessageResp(PMDefs.SendRoomMessageResp resp) {
                // The line carries the code and preMsgId, which the room test compares with the id
                // sendRoomMessage wrote into its array.
                events.add("sent " + resp.code + " " + resp.preMsgId);
            }
        });
        client.getPeerManager().addListener(new IPeerChatListener() {
            @Override
            public void onRecvPeerMessage(PMDefs.PeerChatMessage message) {
                events.add("peer " + message.fromUserId.nickname + " " + message.content);
            }

            @Override
            public void onSendPeerMessageResponse(PMDefs.SendPeerMessageResp resp) {
                events.add("peerSent " + resp.toUserInfo.nickname + " " + resp.code);
            }
        });
        // init, setLiveInfo and login must each return 0; the login's outcome arrives later
        // through onLoginResponse, which await waits for.
        assertEquals(0, client.init(RuntimeEnvironment.getApplication(), 2));
        PMDefs.LiveInfo info = new PMDefs.LiveInfo();
        info.nickname = nickname;
        assertEquals(0, client.setLiveInfo(info));
        assertEquals(0, client.login("id_" + nickname, "pwd"));
        await(events, "login 0");
        return client;
    }

    private static void await(List<String> events, String event) throws InterruptedException {
        // Turns the main looper every 10 ms for up to 30 seconds; the failure message lists the
        // events seen.
        long end = System.currentTimeMillis() + 30000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    @Test
    public void roomMessagesReachTheOtherMembersAndALateJoinerGetsTheRoomState() throws Exception {
        // Room data is set on the server before anyone joins, so both members, including the late
        // joiner, must receive it.
        server.setRoomData("r1", "t_1", "mode", "in-class", true);
        ChatClient first = client("s_a", a);
        first.getRoomManager().joinChatRooms(Collections.singletonList("r1"));
        await(a, "data in-class");
        ChatClient second = client("s_b", b);
        second.getRoomManager().joinChatRooms(Collections.singletonList("r1"));
        // The late joiner must receive a member list naming both members and the room data, and
        // the first member must be told of the join.
        await(b, "users s_a s_b");
        await(b, "data in-class");
        await(a, "joined s_b");

        // sendRoomMessage writes the message id into preMsgId[0], and the sender's confirmation
        // must carry that same id.
        long[] preMsgId = new long[1];
        assertEquals(0, first.getRoomManager().sendRoomMessage(Collections.singletonList("r1"), "hello", 99, preMsgId));
        await(b, "msg s_a hello");
        await(a, "sent 0 " + preMsgId[0]);
        // A message the server sends into the room as t_1 must reach both members.
        server.sendRoomMessage("r1", "t_1", "{\"type\":130}", 99);
        await(a, "msg t_1 {\"type\":130}");
        await(b, "msg t_1 {\"type\":130}");
        // The sender must not receive its own room message back.
        assertTrue(!a.contains("msg s_a hello"));
    }

    @Test
    public void peerMessagesGoByNicknameAndAnOfflineNicknameIsRefused() throws Exception {
        ChatClient first = client("s_a", a);
        client("t_main", b);
        List<PMDefs.PsIdEntity> to = new ArrayList<>();
        to.add(new PMDefs.PsIdEntity("t_main", ""));
        // t_gone never logs in, so its send result must carry code 1 while t_main's carries 0.
        to.add(new PMDefs.PsIdEntity("t_gone", ""));
        assertEquals(0, first.getPeerManager().sendPeerMessage(to, "hand up", 1, new long[1]));
        await(b, "peer s_a hand up");
        await(a, "peerSent t_main 0");
        await(a, "peerSent t_gone 1");
        // The server can also send a peer message in t_main's name to s_a, and must return true
        // when it does.
        assertTrue(server.sendPeerMessage("s_a", "t_main", "ok", 99));
        await(a, "peer t_main ok");
    }

    /** The server sends the kick-out and closes the connection; the notice still reaches the listener. */
    @Test
    public void aSecondLoginOfTheNicknameKicksOutTheFirst() throws Exception {
        client("s_a", a);
        // Logs in a second client under the same nickname; the first client must then record
        // kick-out code 301.
        client("s_a", b);
        await(a, "kickout 301");
    }

    /** A login replaces the connection: the replaced one's answer, read but not yet handed on, reaches no listener. */
    @Test
    public void theAnswerOfAReplacedLoginIsDropped() throws Exception {
        ChatClient client = client("s_a", a);
        // The first login's line is cleared so only answers to the next two logins are counted.
        a.clear();
        assertEquals(0, client.login("id_s_a", "pwd"));
        // The pause gives the first re-login's answer time to be read before the second login
        // replaces the connection.
        Thread.sleep(300);
        assertEquals(0, client.login("id_s_a", "pwd"));
        await(a, "login 0");
        // Idles 30 more rounds of 10 ms so a late answer of the replaced login would have time to
        // show up.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one login line means the replaced login's answer was dropped.
        assertEquals(Collections.singletonList("login 0"), a);
    }
}
