package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import chatserver.ChatServer;

import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;

import org.junit.rules.ExternalResource;

import java.nio.file.Paths;

/**
 * Runs the stand-in server (stubs/server) around a test: {@code @Rule public ServerRule server = new ServerRule();},
 * or around a test class with {@code @ClassRule public static ...}, which is needed when the app's
 * Application reads the hosts, since Robolectric creates it before a {@code @Rule} runs.
 * It starts on 127.0.0.1 with the data of stubs/server/data, sets xes.server.url so that every host
 * of the app points at it, and stops after the test, dropping what the test wrote. Beside it the
 * chat server stand-in (stubs/chatserver) starts on a free port and xes.chat.url points ChatClient
 * at it (with -Dxes.chat.feed, a file of room messages it plays into the rooms).
 * The port stays the same for the whole JVM, because the app keeps its hosts in static fields: it is
 * the port of the xes.server.url that the build gives the test JVM (pom.xml, so that classes loaded
 * by earlier tests hold this server's url too), else a free one.
 */
public class ServerRule extends ExternalResource {

    private static final String GIVEN = System.getProperty("xes.server.url");
    private static int port = GIVEN == null ? 0 : Integer.parseInt(GIVEN.substring(GIVEN.lastIndexOf(':') + 1));

    private AppServer server;
    private ChatServer chat;

    @Override
    protected void before() throws Throwable {
        server = new AppServer(Paths.get("stubs/server/data")).start(port);
        port = server.port();
        System.setProperty("xes.server.url", server.url());
        chat = new ChatServer().start(0);
        System.setProperty("xes.chat.url", chat.address());
    }

    /**
     * Lets the app's requests still on their way be answered (at most 30 s), the main looper running
     * their answers, before a test signs its student out: answered after the sign-out, the stand-in's
     * refusal (stat 9) would sign out the next test's student.
     */
    public static void awaitAppRequests() {
        long end = System.currentTimeMillis() + 30000;
        while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    protected void after() {
        // the app's requests still on their way are answered by this server, with the sessions it
        // issued: sent on to the next test's server, a signed-in request would get its refusal (stat 9),
        // which signs out that test's student
        long end = System.currentTimeMillis() + 30000;
        while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        server.stop();
        chat.stop();
    }

    public AppServer server() {
        return server;
    }

    public ChatServer chat() {
        return chat;
    }
}
