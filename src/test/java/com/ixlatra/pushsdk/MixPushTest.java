/*
 * Tests the push SDK's user bind against an in-process HttpServer on 127.0.0.1. The server answers
 * the routes the SDK calls: /gslb for the address lookup, /v1/vender for the vendor channel list,
 * /v1/channels and /v1/user/bind. The handler runs on the server's own threads, so it stores the
 * vendor query and the bind body in static volatile fields that the test thread reads. setUp
 * restarts the SDK against this server before each test, and waitFor drives the Robolectric main
 * looper until the bind callback has arrived.
 */
package com.ixlatra.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.ixlatra.pushsdk.method.IPushCallback;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.model.ResultCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// The app's start chain is not in the build yet, so a plain Application runs these tests.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MixPushTest {
    /**
     * One server serves the whole class; its randomly picked port is read back by setUp and by the
     * gslb answer.
     */
    private static HttpServer server;
    /**
     * The state the /gslb answer reports: 0 unless a test sets it, and reset by setUp.
     */
    private static volatile int gslbState;
    private static volatile String venderQuery;
    private static volatile String bindBody;

    /**
     * Collects each onBind result code in arrival order; tests poll it through waitFor.
     */
    private final List<ResultCode> bindResults = new ArrayList<>();
    private final IPushCallback callback = new IPushCallback() {
        @Override
        public void onBind(Context context, boolean isBind, ResultCode resultCode) {
            bindResults.add(resultCode);
        }

        @Override
        public void onUnbind(Context context, boolean isUnBind, ResultCode resultCode) {
        }

        @Override
        public void onMessage(Context context, PushMsgEntity pushMsgEntity) {
        }

        @Override
        public void onCustomMessage(Context context, PushMsgEntity pushMsgEntity) {
        }

        @Override
        public void onMessageClicked(Context context, PushMsgEntity pushMsgEntity) {
        }

        @Override
        public void onReceiveClientId(Context context, String clientId) {
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The request body is read on every request so the exchange is drained even when the
            // route ignores it.
            String body = read(exchange.getRequestBody());
            // Any route not matched below, /log included, gets this plain success answer.
            String answer = "{\"state\":0}";
            if (path.equals("/gslb")) {
                // The gslb answer points the proxy address back at this same server, with the port
                // read at request time.
                answer = "{\"state\":" + gslbState + ",\"content\":{\"addrs\":[{\"proxy\":\"http://127.0.0.1:"
                        + server.getAddress().getPort() + "\"}],\"key\":\"tok\",\"cip\":\"10.0.0.2\"}}";
            } else if (path.equals("/v1/vender")) {
                venderQuery = exchange.getRequestURI().getQuery();
                // The server lists the maker's channel of the rom the device reports, and its own.
                String rom = venderQuery.replaceAll(".*romVersion=(\\d+).*", "$1");
                answer = "{\"state\":0,\"content\":[" + rom + "," + PushVendor.TAL.getIntValue() + "]}";
            } else if (path.equals("/v1/channels")) {
                answer = "{\"state\":0,\"content\":[]}";
            } else if (path.equals("/v1/user/bind")) {
                bindBody = body;
            }
            reply(exchange, answer);
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Loops until read returns -1 at the end of the request body, appending each chunk.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, String answer) throws java.io.IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        // The exact length is sent before the body, so the response uses a fixed length rather
        // than chunked encoding.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void setUp() {
        // Stops any SDK left running by an earlier test and clears the stored primary access point
        // address and port before starting again.
        MixPush.getInstance().stopPushSdk();
        PushConfig.setPrimaryAccessPointAddr(null);
        PushConfig.setPrimaryAccessPointPort(null);
        // The recorded request fields are reset as well, so a test sees only the requests made
        // during it.
        gslbState = 0;
        venderQuery = null;
        bindBody = null;
        int port = server.getAddress().getPort();
        PushDefs.PushSdkPropertyEntity push = new PushDefs.PushSdkPropertyEntity();
        push.protocol = "http";
        push.hostname = "127.0.0.1";
        push.port = port;
        // Both the push and the log entity point at this server; the push url is the gslb route
        // and the log url falls through to the default answer.
        push.url = "http://127.0.0.1:" + port + "/gslb";
        PushDefs.PushSdkPropertyEntity log = new PushDefs.PushSdkPropertyEntity();
        log.protocol = "http";
        log.hostname = "127.0.0.1";
        log.backupIp = "127.0.0.1";
        log.port = port;
        log.url = "http://127.0.0.1:" + port + "/log";
        // startPushSdk must succeed here; bindUserNeedsStartedSdk then stops the SDK again itself.
        assertEquals(ResultCode.Result_OK,
                MixPush.getInstance().startPushSdk(RuntimeEnvironment.getApplication(), callback, null, push, log));
    }

    /**
     * Polls for up to 30 seconds, running the main looper's due tasks each round so callbacks
     * posted to it are delivered. On timeout it returns without failing and leaves that to the
     * assertions after it.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void bindUserRegistersTheMakersChannelAndBindsTheVendorIds() throws Exception {
        // Sets the device maker and puts the app id and key into the app's manifest metadata. The
        // asserts below expect this to select the MIUI rom value in the vendor query and to
        // register MiPushClient.
        ShadowBuild.setManufacturer("Xiaomi");
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("MI_APPID", "MI2882303");
        meta.putString("MI_APPKEY", "MI5871754");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

        assertEquals(ResultCode.Result_OK, MixPush.getInstance().bindUser("app1", "key1", "u1", "cid1", "1.0"));
        // The bind result arrives through onBind, so the test waits for the first entry before
        // checking the server's records.
        waitFor(() -> !bindResults.isEmpty());

        assertTrue(venderQuery, venderQuery.contains("romVersion=" + PushVendor.MIUI.getIntValue()));
        assertTrue(MiPushClient.isRegistered());
        // The server's own channel registers with the client id; the bind carries that id.
        assertTrue(bindBody, bindBody.contains("\"venderId\":" + PushVendor.TAL.getIntValue() + ",\"pushId\":\"cid1\""));
        assertEquals(ResultCode.Result_OK, bindResults.get(0));
    }

    @Test
    public void unknownAppIdFromGslbFailsTheBind() throws Exception {
        // A non-zero gslb state; the test expects state 6 to become Result_AppIdNotExist and the
        // vendor route never to be called, so venderQuery stays null.
        gslbState = 6;
        MixPush.getInstance().bindUser("app1", "key1", "u1", "cid1", "1.0");
        // Waits for at least two onBind results, or 30 seconds, but only the first is checked.
        waitFor(() -> bindResults.size() >= 2);
        assertEquals(ResultCode.Result_AppIdNotExist, bindResults.get(0));
        assertEquals(null, venderQuery);
    }

    @Test
    public void bindUserNeedsStartedSdk() {
        // setUp has started the SDK, so it is stopped again before bindUser is called.
        MixPush.getInstance().stopPushSdk();
        assertEquals(ResultCode.Result_PushSdkNotStarted, MixPush.getInstance().bindUser("app1", "key1", "u1", "cid1", "1.0"));
    }
}
