/*
 * Checks the 3v3 group game plugin: it installs the plugin with its courseware path, loads it,
 * publishes the slide_3v3new_test topic, and then posts a sendRequest message through the page's
 * xesApp bridge. The plugin forwards the request's url and arguments to the server, and the test
 * reads the single recorded answer to check that it was judged right and worth 5 gold. Every
 * asynchronous step is awaited with waitFor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.driver.GroupGameDriver;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GroupGameDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The group game courseware: the teacher's slide_3v3new_test topic has the plugin fetch the
     * package's pages from the stand-in and open the first page; the page's answer, sent through
     * the app's bridge (xesApp) as a request, reaches the stand-in, which judges it against the
     * page's right answer and gives the game's gold.
     */
    @Test
    public void teacherPublishesTheGameAndThePageSubmitsTheAnswer() {
        try (PluginRoom room = new PluginRoom(server)) {
            // Only get3v3CourseWare is mapped here, because the submit url travels inside the
            // page's own request rather than through a mapped request name.
            room.install(GroupGameDriver.class.getName(), "3v3game", "3v3game", new String[]{"slide_3v3new_test"},
                    "get3v3CourseWare", "/v1/student/3v3game/courseware");
            assertNotNull(room.room.loadPlugin(GroupGameDriver.class.getName()));

            // packageId 501 and pageIds 9001 must match the packageId and pageId in the submitted
            // arguments, since the answer is judged against that page.
            room.topic("slide_3v3new_test", "{\"slide_3v3new_test\":{\"pub\":true,\"packageId\":\"501\",\"pageIds\":\"9001\","
                    + "\"interactId\":\"g3-1\",\"coursewareId\":\"601\",\"pubTime\":1,\"pageType\":\"1\"}}");
            waitFor(() -> room.view(R.id.wv_livevideo_subject_web) != null);
            WebView page = room.view(R.id.wv_livevideo_subject_web);
            // The bridge is read right after the view appears and asserted non-null, so this test
            // relies on it being registered together with the view.
            StaticWeb xesApp = (StaticWeb) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("xesApp");
            assertNotNull(xesApp);

            // sendRequest carries an absolute url on the test server, a requestId and the
            // arguments, and the interactionId g3-1 matches the published topic's interactId.
            String request = "{\"type\":\"sendRequest\",\"data\":{\"url\":\"" + server.server().url() + "/v1/student/3v3game/submit\","
                    + "\"requestId\":\"r1\",\"arguments\":{\"packageId\":\"501\",\"pageId\":\"9001\",\"interactionId\":\"g3-1\",\"answer\":\"A\"}}}";
            xesApp.postMessage(request, "*", "2");
            waitFor(() -> server.server().data().list("plugind-game-answers").size() == 1);
            JsonObject answer = server.server().data().list("plugind-game-answers").get(0).getAsJsonObject();
            assertTrue(answer.get("isRight").getAsBoolean());
            assertEquals(5, answer.get("gold").getAsInt());
        }
    }
}
