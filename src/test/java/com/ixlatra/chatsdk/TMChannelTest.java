/*
 * Tests a chat channel end to end against a local ServerSocket that acts as the chat server. The
 * SDK is initialised with that port, a channel is created, and the test reads the
 * newline-delimited JSON lines the client writes and writes reply lines back. Every listener
 * callback lands in one queue, so each test checks events in the order they arrive, waiting up to
 * ten seconds for each. tearDown uninitialises the SDK singleton after every test, so each test
 * starts with the SDK uninitialised.
 */
package com.ixlatra.chatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// The app's start chain is not in the build yet, so a plain Application runs these tests.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TMChannelTest {
    /**
     * One queue holds status values, send responses and received notices alike, and tests cast
     * what next() returns to the type they expect at that point.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final ITMChannelListener listener = new ITMChannelListener() {
        @Override
        public void onChannelStateChanged(PMDefs.TMChannelStatusNotice notice) {
            // Only the status is queued, so tests compare it directly with the PMDefs status
            // constants.
            events.add(notice.status);
        }

        @Override
        public void onSendDataResponse(PMDefs.TMSendChannelDataResponse response) {
            events.add(response);
        }

        @Override
        public void onRecvDataNotice(PMDefs.TMRecvChannelDataNotice notice) {
            events.add(notice);
        }
    };

    @After
    public void tearDown() {
        TMSdkManager.getInstance().unInit();
    }

    /**
     * The last config argument (conf) carries the host and port, and the one before it is a
     * default entity. init must return 0 or the test fails here.
     */
    private void initSdk(int port) {
        PMDefs.SdkPropertyEntity conf = new PMDefs.SdkPropertyEntity();
        conf.hostname = "127.0.0.1";
        conf.port = port;
        assertEquals(0, TMSdkManager.getInstance().init(RuntimeEnvironment.getApplication(),
                "app", "key", "/tmp", "China", new PMDefs.SdkPropertyEntity(), conf));
    }

    private Object next() throws InterruptedException {
        // poll returns null after ten seconds with no event, which makes the following
        // assertEquals fail instead of hanging the test.
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void sentDataIsAnsweredAndIncomingDataReachesTheListener() throws Exception {
        // Port 0 lets the OS pick a free port, and try-with-resources closes the listener even
        // when an assertion fails.
        try (ServerSocket server = new ServerSocket(0)) {
            initSdk(server.getLocalPort());
            PMDefs.ChannelResult result = TMChannelManager.getInstance().createChannel("stu1", "97", "1", listener);
            assertEquals(0, result.code);
            // accept blocks until the client connects, so it comes after createChannel. The first
            // line the client sends carries the token.
            Socket peer = server.accept();
            BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
            assertEquals("stu1", new JSONObject(in.readLine()).getString("token"));
            // CONNECTING must be reported before CONNECTED.
            assertEquals(PMDefs.STATUS_CONNECTING, next());
            assertEquals(PMDefs.STATUS_CONNECTED, next());

            // sendData fills preMsgIds[0] with the id it gives the message. The server's dataResp
            // echoes that id, so the response can be matched to the send.
            long[] preMsgIds = new long[1];
            assertEquals(0, result.tmChannel.sendData(Collections.singletonList("t9"), "hello", preMsgIds));
            JSONObject sent = new JSONObject(in.readLine());
            assertEquals("hello", sent.getString("content"));
            assertEquals(preMsgIds[0], sent.getLong("preMsgId"));

            OutputStream out = peer.getOutputStream();
            // Two lines in one write check that the client splits the stream by newline and
            // handles a reply and an incoming message from the same read, in that order.
            out.write(("{\"type\":\"dataResp\",\"code\":0,\"msgId\":77,\"preMsgId\":" + preMsgIds[0] + "}\n"
                    + "{\"type\":\"data\",\"from\":\"t9\",\"content\":\"hi\",\"msgId\":78}\n").getBytes("UTF-8"));
            out.flush();
            PMDefs.TMSendChannelDataResponse response = (PMDefs.TMSendChannelDataResponse) next();
            assertEquals(preMsgIds[0], response.preMsgId);
            assertEquals(77, response.msgId);
            PMDefs.TMRecvChannelDataNotice notice = (PMDefs.TMRecvChannelDataNotice) next();
            assertEquals("t9", notice.from);
            assertEquals("hi", notice.content);

            // Closing the server side of the socket must make the channel report DISCONNECTED.
            peer.close();
            assertEquals(PMDefs.STATUS_DISCONNECTED, next());
        }
    }

    @Test
    public void unreachableServerReportsDisconnectAndRefusesToSend() throws Exception {
        // Binding port 0 and then closing the socket yields a port that was free a moment earlier,
        // so nothing should accept the connection.
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        initSdk(port);
        PMDefs.ChannelResult result = TMChannelManager.getInstance().createChannel("stu1", "97", "1", listener);
        assertEquals(PMDefs.STATUS_CONNECTING, next());
        assertEquals(PMDefs.STATUS_DISCONNECTED, next());
        // After the failed connect, sendData returns RESULT_SERVER_CONNECTING instead of 0.
        assertEquals(PMDefs.RESULT_SERVER_CONNECTING,
                result.tmChannel.sendData(Collections.singletonList("t9"), "hello", new long[1]));
    }

    @Test
    public void channelNeedsInitializedSdk() {
        // initSdk is never called here, and tearDown leaves the SDK uninitialised after each test.
        // So createChannel must fail with a non-zero code and no channel.
        PMDefs.ChannelResult result = TMChannelManager.getInstance().createChannel("stu1", "97", "1", listener);
        assertTrue(result.code != 0);
        assertEquals(null, result.tmChannel);
    }
}
