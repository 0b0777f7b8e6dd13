/*
 * Checks the 3v3 teaching-interaction plugin from the published topic to an answer recorded on the
 * server. The room installs module 127 with its courseware and submit routes, and a slide_3v3_test
 * topic opens a web page. The test then acts as the page: it finds the xesApp JavaScript interface
 * registered on the WebView and posts a submitAnswer message through it. The server's
 * plugind-game-answers list shows what the plugin submitted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.driver.InteractionCourseWareDriver;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class InteractionCourseWareDriverTest {

    /**
     * The server is shared by the whole class; the answer list is expected to hold only this
     * test's submission.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teaching interaction: the teacher's slide_3v3_test topic has the plugin fetch the pages of
     * the package from the stand-in (get3v3CourseWare) and open the courseware page; the page's
     * submitAnswer through the app's bridge (xesApp) goes to the module's game3v3Submit, where the
     * stand-in judges it against the page's right answer.
     */
    @Test
    public void teacherPublishesTheSlideAndThePageSubmitsTheAnswer() {
        try (PluginRoom room = new PluginRoom(server)) {
            // get3v3CourseWare serves the pages of the package, and game3v3Submit receives the
            // answer; both paths belong to the server above.
            room.install(InteractionCourseWareDriver.class.getName(), "127", "InteractionCourseWare", new String[]{"slide_3v3_test"},
                    "get3v3CourseWare", "/v1/student/3v3game/courseware", "game3v3Submit", "/v1/student/3v3game/submit");
            assertNotNull(room.room.loadPlugin(InteractionCourseWareDriver.class.getName()));

            // The packageId, pageIds and interactId set here must match the ids in the page's
            // submitAnswer message below, or the submit would not belong to this interaction.
            room.topic("slide_3v3_test", "{\"slide_3v3_test\":{\"pub\":true,\"packageId\":501,\"pageIds\":\"9002\","
                    + "\"interactId\":\"ti-1\",\"coursewareId\":601,\"pubTime\":1,\"pageType\":\"1\"}}");
            // The web view appears only after the courseware fetch has answered, so its presence
            // shows the page opened.
            waitFor(() -> room.view(R.id.wv_livevideo_subject_web) != null);
            WebView page = room.view(R.id.wv_livevideo_subject_web);
            // The X5 WebView wraps a platform WebView; its shadow keeps the JavaScript interfaces
            // the app registered, and it returns null for a name that was never added.
            StaticWeb xesApp = (StaticWeb) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("xesApp");
            assertNotNull(xesApp);

            // Answer B for page 9002 of package 501; the message's interactionId ti-1 ties it to
            // the published topic.
            xesApp.postMessage("{\"type\":\"submitAnswer\",\"data\":{\"packageId\":\"501\",\"pageId\":\"9002\","
                    + "\"interactionId\":\"ti-1\",\"answer\":\"B\"}}", "*", "2");
            waitFor(() -> server.server().data().list("plugind-game-answers").size() == 1);
            JsonObject answer = server.server().data().list("plugind-game-answers").get(0).getAsJsonObject();
            assertEquals("ti-1", answer.get("interactionId").getAsString());
            // The server judged B wrong, so no gold is awarded and gold is 0.
            assertTrue(!answer.get("isRight").getAsBoolean());
            assertEquals(0, answer.get("gold").getAsInt());
        }
    }
}
