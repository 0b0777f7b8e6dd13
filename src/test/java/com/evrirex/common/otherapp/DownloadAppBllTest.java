/*
 * A local HttpServer serves a fixed byte array at /app.apk and a 404 at /missing.apk. Each test
 * points the DownloadAppBll singleton at it, and the shared callback writes events and sets done.
 * waitDone then pumps the main looper until success or fail arrives. Status and file lookups are
 * keyed by the md5 string passed to download, so the tests reuse that same string to check the
 * outcome. setUp installs the callback and tearDown removes it and stops the server.
 */
package com.evrirex.common.otherapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.util.LoadCallback;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.XesApplication;
import com.evrirex.parentsmeeting.base.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * An app download from a server on this machine: the apk arrives, its md5 is checked and the
 * status the H5 page reads moves to "downloaded"; a missing file and a wrong md5 are reported
 * through the callback and leave the download resumable instead of marked done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadAppBllTest {

    /**
     * 200 × 1024 = 204800 bytes. Each byte is (i * 31 + 7) truncated to a byte: for example 7, 38,
     * 69, and so on. A truncated or shifted file therefore fails the byte comparison.
     */
    static final byte[] APK = new byte[200 * 1024];

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i * 31 + 7);
        }
    }

    HttpServer server;
    String base;
    final List<String> events = new ArrayList<>();
    /**
     * Set from the callback and read by waitDone's polling loop. Being volatile, a write made on
     * any thread is seen by that loop.
     */
    volatile boolean done;

    LoadCallback callback = new LoadCallback() {
        @Override
        public void start() {
            events.add("start");
        }

        @Override
        public void progress(float progress, int type) {
            // Progress is recorded only once, so a full run reads start, progress, success.
            if (!events.contains("progress")) {
                events.add("progress");
            }
        }

        @Override
        public void success() {
            events.add("success");
            done = true;
        }

        @Override
        public void fail(int errorNo, String errorMsg) {
            events.add("fail:" + errorNo);
            done = true;
        }
    };

    /**
     * Lowercase hex digest. %02x prints each byte, negative ones included, as two digits, giving
     * 32 characters.
     */
    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Before
    public void setUp() throws Exception {
        ContextManager.initContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", ex -> {
            // The exact length is announced so the client receives the whole body.
            ex.sendResponseHeaders(200, APK.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(APK);
            }
        });
        server.createContext("/missing.apk", ex -> {
            // Length -1 sends the 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // tearDown sets this back to null so later tests do not write into this instance's list.
        DownloadAppBll.getInstance().setCallback(callback);
    }

    @After
    public void tearDown() {
        DownloadAppBll.getInstance().setCallback(null);
        server.stop(0);
    }

    /**
     * Pumps the main looper every 20 ms for up to 30 s so posted callbacks run. A final idle
     * drains anything posted after done flips. The assertion fails on timeout.
     */
    private void waitDone() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("download finished", done);
    }

    private static DownLoadFileInfo info(String url, String md5) {
        DownLoadFileInfo info = new DownLoadFileInfo();
        info.fileUrl = url;
        info.fileMD5 = md5;
        return info;
    }

    @Test
    public void apkIsDownloadedCheckedAndMarkedDownloaded() throws Exception {
        String md5 = md5(APK);
        DownloadAppBll bll = DownloadAppBll.getInstance();
        // Before anything is downloaded, the status for this md5 reads as none.
        assertEquals(DownloadAppBll.STATUS_NONE, bll.getDownloadFileStatus(md5));

        bll.download(info(base + "/app.apk", md5), 1);
        waitDone();

        assertEquals("start", events.get(0));
        assertTrue(events.contains("progress"));
        assertEquals("success", events.get(events.size() - 1));
        assertEquals(DownloadAppBll.STATUS_DOWNLOADED, bll.getDownloadFileStatus(md5));
        // The saved apk must match the served bytes exactly.
        assertArrayEquals(APK, Files.readAllBytes(bll.getApkFile(md5).toPath()));
    }

    @Test
    public void missingFileIsReportedAndNotMarkedDone() throws Exception {
        // A well-formed 32-character digest; no content ever arrives, because the server answers
        // 404.
        String md5 = "0123456789abcdef0123456789abcdef";
        DownloadAppBll.getInstance().download(info(base + "/missing.apk", md5), 1);
        waitDone();
        assertEquals("fail:" + DownLoader.ERROR_HTTP, events.get(events.size() - 1));
        // A failed transfer leaves the download paused, not none, and writes no apk file.
        assertEquals(DownloadAppBll.STATUS_PAUSED, DownloadAppBll.getInstance().getDownloadFileStatus(md5));
        assertFalse(DownloadAppBll.getInstance().getApkFile(md5).exists());
    }

    @Test
    public void wrongMd5IsRefused() throws Exception {
        // The all-f digest cannot match the served content, so the check fails and the file is
        // removed.
        String md5 = "ffffffffffffffffffffffffffffffff";
        DownloadAppBll.getInstance().download(info(base + "/app.apk", md5), 1);
        waitDone();
        assertEquals("fail:" + DownLoader.ERROR_MD5, events.get(events.size() - 1));
        assertFalse("a corrupt apk is never kept", DownloadAppBll.getInstance().getApkFile(md5).exists());
    }

    @Test
    public void emptyUrlFailsAtOnceAndInstalledPackageIsRecognised() {
        // No waitDone is needed: an empty URL calls fail at once with ERROR_NETWORK, which is why
        // it is the first event.
        DownloadAppBll.getInstance().download(info("", "x"), 1);
        assertEquals("fail:" + DownLoader.ERROR_NETWORK, events.get(0));

        // The test app's own package is installed, so any md5 mapped to it reads as installed.
        String self = RuntimeEnvironment.getApplication().getPackageName();
        DownloadAppBll.getInstance().setDownloadFilePackageName("md5-self", self);
        assertEquals(self, DownloadAppBll.getInstance().getDownloadFilePackageName("md5-self"));
        assertEquals(DownloadAppBll.STATUS_INSTALLED, DownloadAppBll.getInstance().getDownloadFileStatus("md5-self"));
        assertFalse(DownloadAppBll.getInstance().isInstallApp("com.example.not.installed"));
    }

    /** The download screen shows what its download reports: an apk already there shows success. */
    @Test
    @Config(application = XesApplication.class)
    public void theDownloadScreenShowsTheDownloadsResult() throws Exception {
        // The apk bytes are placed at that md5's path before the page opens. The page is then
        // expected to show success for the file already present.
        Files.write(DownloadAppBll.getInstance().getApkFile("2b8ac32553f302c5fd48fbcbd2674835").toPath(), APK);
        ActivityController<DownloadApp> page = Robolectric.buildActivity(DownloadApp.class).setup();
        assertEquals("success", ((TextView) page.get().findViewById(R.id.tv_process)).getText().toString());
        page.pause().stop().destroy();
    }
}
