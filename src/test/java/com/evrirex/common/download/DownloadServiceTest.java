package com.evrirex.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.inits.CourseUseInit;
import com.evrirex.parentsmeeting.taldownload.queue.TaskQueue;
import com.evrirex.parentsmeeting.taldownload.task.TalDownloadTask;

import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.AppServer;
import server.ServerRule;

/**
 * DownloadService as its clients reach it, in the app as it starts (its Application initialises
 * DownloadFiler and the download engine): a module's resource package listed in the resources
 * config (ResourcesInit) is asked for by name, fetched from the stand-in server, unpacked and
 * checked; the live room's enter message preloads its courseware.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private Application app;
    private byte[] zip;
    private DownloadService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        zip = zipOf("livevideo/a.txt", "hello");
        server.server().route("/res/livevideo.zip", call -> new AppServer.Raw(200, zip, "application/zip"));
    }

    /**
     * DownloadHelper is app-wide and keeps the service it first bound, which may be an earlier test's
     * (destroyed, or set up with other resources): drop it, so that the app binds the running test's service.
     * The downloader's queue is app-wide too and keeps one task per url (the stand-in's port stays for
     * the JVM): a task an earlier test left unfinished, whose state messages went with that test's
     * loopers, would take over this test's download of the same file; drop those tasks as well.
     */
    public static void dropDownloadHelper() throws ReflectiveOperationException {
        java.lang.reflect.Field helper = DownloadHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        for (TalDownloadTask task : TaskQueue.getInstance().getExecutePoolTask()) {
            TaskQueue.getInstance().remove(task);
        }
    }

    /** Leaves no helper bound to this test's service for the test classes after it. */
    @After
    public void dropTheHelper() throws Exception {
        dropDownloadHelper();
    }

    /** Serves the resources config with livevideo's package under the given md5, then starts the service. */
    private void startService(String packageMd5) {
        Map<String, Object> file = new HashMap<>();
        file.put("f", "a.txt");
        file.put("m", md5("hello".getBytes(StandardCharsets.UTF_8)));
        Map<String, Object> item = new HashMap<>();
        item.put("project", "livevideo");
        item.put("url", server.server().url() + "/res/livevideo.zip");
        item.put("md5", packageMd5);
        item.put("len", zip.length);
        item.put("files", Collections.singletonList(file));
        server.server().route("/appbaseapi/v1/app/resources",
                call -> Collections.singletonMap("list", Collections.singletonList(item)));
        service = Robolectric.buildService(DownloadService.class).create().get();
    }

    private static byte[] zipOf(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (service and client handlers) until done says so, at most 30 s. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void helperDownloadsModuleByName() throws Exception {
        // DownloadHelper is app-wide: drop a helper an earlier test in this JVM bound to its own service.
        dropDownloadHelper();
        startService(md5(zip));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));
        final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        DownloadHelper.getInstance(app).downloadNow(new String[]{"livevideo"}, new DownloadHelper.Observer() {
            @Override
            public void onPercent(int percent, long receivedSize, long fileSize) {
            }

            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
        idleUntil(() -> !results.isEmpty());

        assertEquals(Collections.singletonList("success"), results);
        File unpacked = new File(DownloadFiler.getResourceDir("livevideo"), "a.txt");
        assertEquals("hello", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
        assertTrue(DownloadFiler.isAttachReady("livevideo"));
    }

    /** A package whose md5 is not the listed one fails; a request naming an unknown module starts nothing. */
    @Test
    public void md5MismatchFailsAndUnknownNameIsNotInitialized() throws Exception {
        startService(md5(new byte[]{1}));
        Messenger messenger = new Messenger(service.onBind(new Intent(app, DownloadService.class)));

        int reply = request(messenger, "livevideo");
        // Until the config has arrived the service answers "not initialised"; the client retries.
        long end = System.currentTimeMillis() + 30_000;
        while (reply == DownloadService.REP_NO_INTIALIZE && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            reply = request(messenger, "livevideo");
        }
        assertEquals(DownloadService.REP_TASK_FAILURE, reply);
        assertFalse(new File(DownloadFiler.getResourceDir("livevideo"), "a.txt").exists());

        assertEquals(DownloadService.REP_NO_INTIALIZE, request(messenger, "livevideo", "nosuchmodule"));
    }

    /**
     * The live room's enter message (DownloadHelper.getCourseWare): the preload url it hands in is
     * fetched, its courseware is downloaded and unpacked, and after a mode change the room gets the
     * preload info back by broadcast.
     */
    @Test
    public void courseEnterPreloadsCourseware() throws Exception {
        final byte[] course = zipOf("res1/index.html", "<html/>");
        server.server().route("/cw/res1.zip", call -> new AppServer.Raw(200, course, "application/zip"));
        final String preload = "{\"hosts\":{\"cdns\":[\"" + server.server().url() + "\"]},\"lists\":[{\"planId\":7,"
                + "\"stime\":0,\"infos\":[{\"isTemplate\":\"0\",\"templateUrl\":\"\",\"templateMd5\":\"\","
                + "\"isNBExperiment\":false,\"resourceUrl\":\"/cw/res1.zip\",\"resourceMd5\":\"" + md5(course) + "\"}]}]}";
        server.server().route("/live/preload", call -> JsonParser.parseString(preload));
        final List<String> entities = Collections.synchronizedList(new ArrayList<String>());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                entities.add(intent.getStringExtra("responseEntity"));
            }
        }, new IntentFilter(CourseUseInit.ACTION_PRELOAD), Context.RECEIVER_NOT_EXPORTED);
        startService(md5(zip));

        Message msg = Message.obtain();
        msg.what = DownloadService.MSG_COURSE_ENTER;
        Bundle data = new Bundle();
        data.putString("liveId", "7");
        data.putString("preloadUlr", server.server().url() + "/live/preload");
        data.putBoolean("isModeChange", true);
        msg.setData(data);
        new Messenger(service.onBind(new Intent(app, DownloadService.class))).send(msg);
        final File page = new File(DownloadFiler.getFixCourseDir("/cw/res1.zip"), "index.html");
        idleUntil(() -> !entities.isEmpty() && page.length() > 0);

        assertEquals("<html/>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        assertEquals(7, new JSONObject(entities.get(0)).getJSONArray("lists").getJSONObject(0).getInt("planId"));
    }

    /** Sends MSG_NEED_MODULES as DownloadHelper does and returns the first reply that is not progress. */
    private int request(Messenger messenger, String... modules) throws Exception {
        final List<Integer> replies = Collections.synchronizedList(new ArrayList<Integer>());
        Message msg = Message.obtain();
        msg.what = DownloadService.MSG_NEED_MODULES;
        Bundle data = new Bundle();
        data.putString("task", "client");
        data.putStringArray("data", modules);
        msg.setData(data);
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                if (reply.what != DownloadService.REP_NEW_PROGRESS) {
                    replies.add(reply.what);
                }
            }
        });
        messenger.send(msg);
        idleUntil(() -> !replies.isEmpty());
        return replies.isEmpty() ? 0 : replies.get(0);
    }
}
