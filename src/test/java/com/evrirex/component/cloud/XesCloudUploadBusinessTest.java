/*
 * Checks XesCloudUploadBusiness against a local HTTP server that keeps each body it receives under
 * the request path. setUp points the app's server URL property at that server, and tearDown
 * restores the property. The listener appends every progress, success and error call to the events
 * list and keeps the final result in last. awaitResult polls last while idling the main looper.
 * The tests then compare the returned address, the stored bytes and the error codes.
 */
package com.evrirex.component.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server, the property and the results are per test, so every test runs against a fresh empty
 * store.
 */
@RunWith(RobolectricTestRunner.class)
public class XesCloudUploadBusinessTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    /**
     * Concurrent map because the server's handler thread writes it while the test thread reads it.
     */
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    /**
     * Event order matters: the tests read the last entry for success and the first entry for the
     * missing-file error.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set only by success or error, so awaitResult uses it as the signal that an upload ended.
     */
    private XesCloudResult last;

    private String previousServer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the tests read it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Stores the body under its request path and replies 200 with no response body (length
        // -1).
        server.createContext("/cloud/", exchange -> {
            stored.put(exchange.getRequestURI().getPath(), exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Saved so tearDown can restore the earlier value, or clear the property if there was
        // none.
        previousServer = System.getProperty(AppHostInfo.SERVER_URL_PROPERTY);
        System.setProperty(AppHostInfo.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        if (previousServer == null) {
            System.clearProperty(AppHostInfo.SERVER_URL_PROPERTY);
        } else {
            System.setProperty(AppHostInfo.SERVER_URL_PROPERTY, previousServer);
        }
        server.stop(0);
    }

    private final XesStsUploadListener listener = new XesStsUploadListener() {
        @Override
        public void onProgress(XesCloudResult result, int percent) {
            events.add("progress " + percent);
        }

        @Override
        public void onSuccess(XesCloudResult result) {
            events.add("success");
            last = result;
        }

        @Override
        public void onError(XesCloudResult result) {
            events.add("error " + result.getErrorCode());
            last = result;
        }
    };

    /**
     * Waits up to 30 seconds for a result and idles the main looper each pass, because the
     * listener calls are delivered there.
     */
    private void awaitResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (last == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void uploadPutsTheFileUnderItsCloudDirAndReturnsItsAddress() throws Exception {
        File file = folder.newFile("voice.mp3");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(file.getPath());
        entity.setType(2);
        entity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);

        new XesCloudUploadBusiness(RuntimeEnvironment.getApplication()).asyncUpload(entity, listener);
        awaitResult();

        assertEquals("success", events.get(events.size() - 1));
        assertTrue(events.contains("progress 100"));
        // Removes the scheme, host and port, leaving the path that the handler used as the key.
        String path = last.getHttpPath().substring(("http://127.0.0.1:" + server.getAddress().getPort()).length());
        // The file lands under its cloud directory, and its name ends with the original file name
        // after a generated prefix.
        assertTrue(path.startsWith("/cloud/live_voice_chat/") && path.endsWith("_voice.mp3"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, stored.get(path));
        // The upload also records the final address on the entity.
        assertEquals(last.getHttpPath(), entity.getHttpFilePath());
    }

    @Test
    public void missingFileOrRefusedUploadEndsWithError() throws Exception {
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(new File(folder.getRoot(), "none.jpg").getPath());
        entity.setCloudPath(CloudDir.HOMEWORK_TEST);
        new XesCloudUploadBusiness(RuntimeEnvironment.getApplication()).asyncUpload(entity, listener);
        awaitResult();
        // A missing file fails before any progress is reported, so the error is the first event.
        assertEquals("error " + XesCloudResult.ERROR_FILE, events.get(0));

        // Reset so awaitResult waits for the second upload and does not return the first result.
        last = null;
        // With no context for the path, the server answers such requests with 404, which must
        // surface as a server error.
        server.removeContext("/cloud/");
        // newFile creates an empty file, so the upload gets past the file check and reaches the
        // server.
        entity.setFilePath(folder.newFile("a.jpg").getPath());
        new XesCloudUploadBusiness(RuntimeEnvironment.getApplication()).asyncUpload(entity, listener);
        awaitResult();
        assertEquals(XesCloudResult.ERROR_SERVER, last.getErrorCode());
    }
}
