/*
 * Drives the NB experiment plugin with the teacher's nbexperi_test notice. One test publishes it
 * as a topic and follows login, page load and result submission on the server. Two others call the
 * driver's onNotice and onMessage directly: one covers a close racing a reopen, the other a
 * removal racing a posted close. install and experiment give the shared setup and notice body, and
 * page returns the experiment web view's shadow only once the view is attached.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.preload.NbJsBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.dirver.NbCourseWareLiveDriver;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import server.ServerRule;

/**
 * The plugin room's NB experiment: the teacher's nbexperi_test topic published has the student
 * signed in to the experiment and its page fetched from the stand-in and opened; the page's result,
 * reported through its bridge, is submitted and kept by the stand-in, and the result page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NbCourseWareLiveDriverTest {

    /**
     * A class rule, so one server serves every test in the class.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void teacherTopicOpensTheExperimentAndItsResultIsSubmitted() {
        try (PluginRoom room = new PluginRoom(server)) {
            // Module 69 with the mode and nbexperi_test types; the four keys map the login, test
            // info, submit and statistic requests to server paths.
            room.install(NbCourseWareLiveDriver.class.getName(), "69", "nbCourseWare", new String[]{"mode", "nbexperi_test"},
                    "nbLogin", "/v1/student/nb/login", "getNBTestInfo", "/v1/student/nb/testInfo",
                    "submitNBResult", "/v1/student/nb/submit", "getNBStatisticResult", "/v1/student/nb/statistic");
            // As a topic the notice is nested under its own key, whereas onNotice below takes the
            // inner object that experiment builds.
            room.topic("nbexperi_test", "{\"nbexperi_test\":{\"pub\":true,\"experiType\":0,\"interactId\":\"nb-3011-2\","
                    + "\"coursewareId\":7101,\"packageId\":811,\"pageIds\":\"9101\",\"resourceIds\":\"61\"}}");
            // page is called on each check because the view is absent until the notice is handled;
            // sourceid=61 is the notice's resourceIds.
            PluginRoom.waitFor(() -> page(room) != null && String.valueOf(page(room).getLastLoadedUrl()).contains("sourceid=61"));
            ShadowWebView page = page(room);
            // The token and pid are not in the notice, so the exact address shows the server's
            // answers were used to build it.
            assertEquals(server.server().url() + "/v1/student/nb/player?sourceid=61&token=nb-10001-3011&pid=10001&isexam=1",
                    page.getLastLoadedUrl());

            // The bridge is registered under xesApp, and calling onEvent directly does what the
            // page's script would.
            NbJsBridge bridge = (NbJsBridge) page.getJavascriptInterface("xesApp");
            bridge.onEvent(1, "");
            // Event 5 carries the result; its rightStep 2 is the value the submit record must
            // hold.
            bridge.onEvent(5, "{\"rightStep\":2}");
            // After the submit, the same web view loads the result page with the notice's
            // interaction id.
            PluginRoom.waitFor(() -> page.getLastLoadedUrl().contains("nbexperiment/index.html"));
            assertTrue(page.getLastLoadedUrl().contains("interactionId=nb-3011-2"));
            JsonObject submit = server.server().data().list("busd-nb-submits").get(0).getAsJsonObject();
            assertEquals("nb-3011-2", submit.get("interactionId").getAsString());
            assertEquals(2, submit.get("rightStep").getAsInt());
        }
    }

    /**
     * The teacher ends an experiment and opens the next one within the 5 s the first one takes to
     * close: the next one stays open and the plugin stays.
     */
    @Test
    public void experimentOpenedWhileTheLastOneClosesStaysOpen() throws Exception {
        try (PluginRoom room = new PluginRoom(server)) {
            NbCourseWareLiveDriver driver = install(room);
            // Opens nb-3011-2, ends it, then opens nb-3011-3, running posted work after each
            // notice.
            driver.onNotice(new JSONObject(experiment("nb-3011-2", true)));
            PluginRoom.waitFor(() -> page(room) != null);
            driver.onNotice(new JSONObject(experiment("nb-3011-2", false)));
            PluginRoom.idle();
            driver.onNotice(new JSONObject(experiment("nb-3011-3", true)));
            PluginRoom.idle();
            // Moves the main looper's clock on by 6 seconds, past the 5 s close, so any close
            // posted by the end notice has run before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // The very same driver instance must still be active, and its page must still be
            // attached.
            assertTrue(room.room.getActivePluginMap().containsValue(driver));
            assertNotNull(page(room));
        }
    }

    /** A mode switch posts the experiment's close; the plugin removed before that runs is no crash. */
    @Test
    public void pluginRemovedRightAfterAModeSwitch() throws Exception {
        try (PluginRoom room = new PluginRoom(server)) {
            NbCourseWareLiveDriver driver = install(room);
            driver.onNotice(new JSONObject(experiment("nb-3011-2", true)));
            // The helper is created by the notice, so the mode switch below has something to
            // close.
            PluginRoom.waitFor(() -> ReflectionHelpers.getField(driver, "mNbcourseWareBll") != null);
            driver.onMessage("mode", "{\"mode\":\"in-training\"}");
            // The plugin is removed before idle runs the close that the mode switch posted; the
            // test passes if no exception is thrown.
            driver.destroySelf();
            PluginRoom.idle();
        }
    }

    private static NbCourseWareLiveDriver install(PluginRoom room) {
        room.install(NbCourseWareLiveDriver.class.getName(), "69", "nbCourseWare", new String[]{"mode", "nbexperi_test"},
                "nbLogin", "/v1/student/nb/login", "getNBTestInfo", "/v1/student/nb/testInfo",
                "submitNBResult", "/v1/student/nb/submit", "getNBStatisticResult", "/v1/student/nb/statistic");
        // Returns the instance the room created, so tests can call its notice and message handlers
        // directly.
        return (NbCourseWareLiveDriver) room.room.loadPlugin(NbCourseWareLiveDriver.class.getName());
    }

    /**
     * Only the interaction id and pub vary; the resource and courseware ids match the topic test's
     * notice.
     */
    private static String experiment(String interactId, boolean pub) {
        return "{\"pub\":" + pub + ",\"experiType\":0,\"interactId\":\"" + interactId + "\","
                + "\"coursewareId\":7101,\"packageId\":811,\"pageIds\":\"9101\",\"resourceIds\":\"61\"}";
    }

    private static ShadowWebView page(PluginRoom room) {
        View view = room.view(R.id.wv_livevideo_subject_web);
        // The view is a wrapper, so its inner android WebView is unwrapped for shadowOf; an absent
        // or detached view gives null.
        return view != null && view.isAttachedToWindow() ? shadowOf((android.webkit.WebView) ((WebView) view).getView()) : null;
    }
}
