/*
 * Drives the game courseware plugin end to end under Robolectric against the ServerRule's server.
 * install registers the driver with its endpoint paths, the multi_evaluation topic opens the web
 * page, and the test then posts the page's answer through the bridge object registered on the web
 * view. The checks read what the server recorded: one submit, one report, and the card state kept
 * in its gamecourses data. Each step is awaited with waitFor, since loading the page and sending
 * the requests happen asynchronously.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GameCourseWareDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The game courseware: the teacher's multi_evaluation topic (state 0) has the plugin fetch the
     * student's cards, answers and classmates from the stand-in and open the game page; the page's
     * answer, sent through the xesApp bridge, is judged by the stand-in (the right choice earns the
     * gold) and the game report marks the card the student spent as used.
     */
    @Test
    public void teacherOpensTheGameAndTheAnswerIsJudged() {
        // try-with-resources closes the room even when an assertion fails, so no room outlives its
        // test.
        try (PluginRoom room = new PluginRoom(server)) {
            // After the topic list, the varargs come in name/path pairs, each mapping one request
            // name of the plugin to a path on the server; for example, submitV2 maps to
            // /v1/student/gamecourse/submit.
            room.install(GameCourseWareDriver.class.getName(), "gamecourse", "course_ware_view", new String[]{"multi_evaluation"},
                    "cardList", "/v1/student/gamecourse/cards", "historyAnswers", "/v1/student/gamecourse/history",
                    "userList", "/v1/student/gamecourse/users", "submitV2", "/v1/student/gamecourse/submit",
                    "gameInfoReport", "/v1/student/gamecourse/report");
            assertNotNull(room.room.loadPlugin(GameCourseWareDriver.class.getName()));

            // state 0 with a testinfo block is the opening case, and the url points at a static
            // page served by the same ServerRule.
            room.topic("multi_evaluation", "{\"multi_evaluation\":{\"state\":0,\"testinfo\":{\"interactId\":\"gc-1\",\"templateId\":\"t1\","
                    + "\"packageId\":\"701\",\"coursewareId\":\"801\",\"pageIds\":\"9101\",\"url\":\"" + server.server().url() + "/static/game/9101.html\"}}}");
            waitFor(() -> room.view(R.id.wv_livevideo_subject_web) != null);
            WebView page = room.view(R.id.wv_livevideo_subject_web);
            // The bridge is registered on the platform WebView behind the Tencent WebView and may
            // be added after the view appears, so it gets its own wait before the cast to
            // StaticWeb.
            waitFor(() -> shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("xesApp") != null);
            StaticWeb xesApp = (StaticWeb) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("xesApp");

            xesApp.postMessage("{\"type\":\"answer\",\"data\":[{\"testId\":\"t-9101\",\"userAnswerContent\":[{\"id\":\"2\",\"text\":\"B\"}]}],"
                    + "\"extraInfo\":{\"interactionId\":\"gc-1\",\"answerTime\":12,\"aggressivity\":30,\"contiRightNum\":1,"
                    + "\"cardInfo\":{\"cardId\":\"11\",\"cardState\":false}}}", "*", "2");
            // This waits until the server holds exactly one submit; the rightNum and gold below
            // are the values the server derived when it judged choice B.
            waitFor(() -> server.server().data().list("plugind-gamecourse-submits").size() == 1);
            JsonObject submit = server.server().data().list("plugind-gamecourse-submits").get(0).getAsJsonObject();
            assertEquals("gc-1", submit.get("interactionId").getAsString());
            assertEquals(1, submit.get("rightNum").getAsInt());
            assertEquals(2, submit.get("gold").getAsInt());

            // The report is awaited before the card is read, because the card is marked used only
            // by the game report.
            waitFor(() -> server.server().data().list("plugind-gamecourse-reports").size() == 1);
            // This reads the first entry of the card list kept under key 10001 in the server's
            // gamecourses object, which must now read used = 1.
            JsonElement card = server.server().data().object("plugind-gamecourses").getAsJsonObject("cards")
                    .getAsJsonArray("10001").get(0);
            assertEquals(1, card.getAsJsonObject().get("used").getAsInt());
        }
    }
}
