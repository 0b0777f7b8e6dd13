package com.evrirex.parentsmeeting.taldownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrirex.parentsmeeting.taldownload.entity.DownloadEntity;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleGroupTaskListener;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.target.HttpGroupBuilderTarget;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;
import com.evrirex.parentsmeeting.taldownload.task.TalDownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The engine's public entry as the app calls it (Downloader.creator().load(...)...start(), loadGroup),
 * against a JDK HttpServer on 127.0.0.1. The app's own callers (com.evrirex.common.download) are not
 * in the build yet, and the app's start chain is not either, so the plain Application is used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloaderTest {

    /**
     * TemporaryFolder gives each test its own fresh directory, so temp files left by one test
     * cannot feed another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * The bytes every /file response is cut from, filled in setUp before the server starts.
     */
    private final byte[] body = new byte[50_000];
    /**
     * Synchronized because the server's handler threads append to it while the test thread reads
     * it. A missing Range header is stored as the string "null".
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // The engine is initialised before every test with Robolectric's application.
        Downloader.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < body.length; i++) {
            // i * 31 cast to a byte gives a varying pattern, so a resumed file joined at the wrong
            // offset no longer equals the body.
            body[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, which url() reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Only the start of the range is used. "bytes=20000-" gives from = 20000 and 30,000
            // bytes are sent, and a range that also has an end is still answered through to the
            // body's last byte.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length - from));
            // A HEAD request gets headers only: -1 tells HttpServer no body follows, while
            // Content-Length still reports the remaining size.
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(200, -1);
            } else {
                // 206 answers a ranged request and 200 a plain one. The length argument must equal
                // the bytes written below.
                exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body, from, body.length - from);
                }
            }
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            // Every method, HEAD included, gets a 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Records the end state of one task. */
    private static class Result extends SimpleTaskListener<TalDownloadTask> {
        /**
         * Counted down by either completion or failure, so await returns for both outcomes and the
         * test then checks which one happened.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * The fields are volatile because the engine sets them on its own threads and the test
         * thread reads them after the latch opens.
         */
        volatile TalDownloadTask completed;
        volatile String error;
        volatile long lastProgress;

        @Override
        public void onTaskRunning(TalDownloadTask task, String speed, long process) {
            lastProgress = process;
        }

        @Override
        public void onTaskComplete(TalDownloadTask task) {
            completed = task;
            done.countDown();
        }

        @Override
        public void onTaskFail(TalDownloadTask task, String error) {
            this.error = error;
            done.countDown();
        }

        /**
         * Fails the test if neither end callback arrives within 20 seconds.
         */
        Result await() throws InterruptedException {
            assertTrue("download ended", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void downloadWritesTheFileAndReportsComplete() throws Exception {
        // The dir subfolder does not exist yet, so the download must create the parent directory.
        File target = new File(folder.getRoot(), "dir/a.zip");
        Result result = new Result();
        // Each test adds its own query string so URLs differ between tests, and storedState looks
        // entities up by that URL.
        Downloader.creator().load(url("/file?a")).setFilePath(target.getPath()).addListener(result).start();

        result.await();
        assertEquals(null, result.error);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertEquals(body.length, result.completed.getFileSize());
        assertEquals(body.length, result.completed.getCurrentProgress());
        // The first part's temp file, the temp path plus ".0", must be gone once the download
        // completes.
        assertFalse(new File(result.completed.getTempPath() + ".0").exists());
        // The stored entity, as the task list screen reads it, shows state 1 (complete).
        assertEquals(1, storedState(url("/file?a")));
    }

    /**
     * Returns the state of the stored entity whose key is the given URL, or −1 when no entity has
     * that key.
     */
    private int storedState(String key) {
        for (DownloadEntity entity : Downloader.creator().getAllDownloadEntity()) {
            if (key.equals(entity.getKey())) {
                return entity.getState();
            }
        }
        return -1;
    }

    @Test
    public void resumeAsksOnlyForTheMissingBytes() throws Exception {
        File target = new File(folder.getRoot(), "b.zip");
        // A 20,000-byte head of the body sits where the first part's temp file is expected, the
        // target path plus ".temp.0". The server must then receive bytes=20000-, and the finished
        // file must equal the whole body.
        Files.write(new File(target.getPath() + ".temp.0").toPath(), Arrays.copyOf(body, 20_000));
        Result result = new Result();
        Downloader.creator().load(url("/file?b")).setFilePath(target.getPath()).addListener(result).start();

        result.await();
        assertTrue(ranges.contains("bytes=20000-"));
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void failedRequestReportsFailure() throws Exception {
        File target = new File(folder.getRoot(), "c.zip");
        Result result = new Result();
        Downloader.creator().load(url("/missing")).setFilePath(target.getPath()).addListener(result).start();

        result.await();
        assertEquals(null, result.completed);
        // The failure message passed to onTaskFail must contain the status code. No target file
        // may be left, and the stored entity is expected in state 0.
        assertTrue(result.error, result.error.contains("404"));
        assertFalse(target.exists());
        assertEquals(0, storedState(url("/missing")));
    }

    @Test
    public void failedPrimaryUrlSwitchesToTheBackup() throws Exception {
        File target = new File(folder.getRoot(), "d.zip");
        Result result = new Result();
        // The primary address answers 404, so the engine has to move on to the one backup URL. The
        // entity's isSwitchUrl flag records that switch.
        Downloader.creator().load(url("/missing?d")).setFilePath(target.getPath())
                .setBackupsUrl(new String[]{url("/file?d")}).addListener(result).start();

        result.await();
        assertEquals(null, result.error);
        assertTrue(result.completed.getEntity().isSwitchUrl());
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    /**
     * Builds a group request with the body's real size as fileSize and priority 1.
     */
    private HttpGroupBuilderTarget.GroupTaskRequest request(String path, File file) {
        HttpGroupBuilderTarget.GroupTaskRequest request = new HttpGroupBuilderTarget.GroupTaskRequest();
        request.downUrl = url(path);
        request.filePath = file.getPath();
        request.fileSize = body.length;
        request.priority = 1;
        return request;
    }

    /** Records the group callbacks. */
    private static class GroupResult extends SimpleGroupTaskListener {
        /**
         * Sized to the number of task ends a test expects, with each completion or failure
         * counting it down once.
         */
        final CountDownLatch ended;
        final List<AbsTask> completed = Collections.synchronizedList(new ArrayList<AbsTask>());
        /**
         * Counts group-complete callbacks, which are expected to be exactly one for a successful
         * group and none for a group with a failure.
         */
        volatile int groupCompleteCalls;
        volatile int failCount;

        GroupResult(int tasks) {
            ended = new CountDownLatch(tasks);
        }

        @Override
        public void onTaskComplete(AbsTask task) {
            completed.add(task);
            ended.countDown();
        }

        @Override
        public void onTaskFail(AbsTask task, int failCount, String message) {
            // Keeps the failCount reported with the latest failure.
            this.failCount = failCount;
            ended.countDown();
        }

        @Override
        public void onTaskGroupComplete(List downTasks) {
            groupCompleteCalls++;
        }
    }

    @Test
    public void groupCompletesOnlyWhenAllItsTasksDo() throws Exception {
        File one = new File(folder.getRoot(), "g1.zip");
        File two = new File(folder.getRoot(), "g2.zip");
        GroupResult ok = new GroupResult(2);
        HttpGroupBuilderTarget target = Downloader.creator().loadGroup(Arrays.asList(request("/file?g1", one), request("/file?g2", two)));
        target.setListener(ok);
        target.start();
        assertTrue(ok.ended.await(20, TimeUnit.SECONDS));
        // the group's end follows its last task's on the engine's thread
        long end = System.currentTimeMillis() + 30000;
        while (ok.groupCompleteCalls == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Both tasks completed, and the group callback came exactly once rather than once per
        // task.
        assertEquals(2, ok.completed.size());
        assertEquals(1, ok.groupCompleteCalls);
        assertArrayEquals(body, Files.readAllBytes(two.toPath()));

        // The second group pairs a good address with a 404 one, and its latch still opens after
        // both tasks end. The 200 ms pause gives a wrongly sent group callback time to appear
        // before asserting that none came.
        GroupResult failed = new GroupResult(2);
        target = Downloader.creator().loadGroup(Arrays.asList(request("/file?g3", new File(folder.getRoot(), "g3.zip")),
                request("/missing?g4", new File(folder.getRoot(), "g4.zip"))));
        target.setListener(failed);
        target.start();
        assertTrue(failed.ended.await(20, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertEquals(1, failed.completed.size());
        // The failure callback reported a count of 1 for the one failing task.
        assertEquals(1, failed.failCount);
        assertEquals(0, failed.groupCompleteCalls);
    }

    @Test
    public void groupWithTwoRequestsOfOneAddressCompletes() throws Exception {
        // both requests follow the one task the queue keeps for the address
        GroupResult ok = new GroupResult(1);
        // The two requests share the URL /file?g5 but name different files, so the latch waits for
        // one task end only.
        HttpGroupBuilderTarget target = Downloader.creator().loadGroup(Arrays.asList(request("/file?g5", new File(folder.getRoot(), "g5.zip")),
                request("/file?g5", new File(folder.getRoot(), "g6.zip"))));
        target.setListener(ok);
        target.start();
        assertTrue(ok.ended.await(20, TimeUnit.SECONDS));
        // A shorter 5-second poll for the group callback, which must still arrive exactly once.
        long end = System.currentTimeMillis() + 5000;
        while (ok.groupCompleteCalls == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(1, ok.groupCompleteCalls);
    }
}
