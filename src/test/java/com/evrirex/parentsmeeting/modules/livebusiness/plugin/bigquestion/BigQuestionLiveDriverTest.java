/*
 * Runs the big-question plugin through one question. The driver is loaded with request URLs that
 * point at the test server, and a slide_bigtest message is passed straight to onMessage. The test
 * waits for four options, taps the second, and submits. It then reads the submission the server
 * recorded and checks its interaction id and an isRight of 1.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.driver.BigQuestionLiveDriver;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class BigQuestionLiveDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teacher's big question (slide_bigtest, its interaction named by dotId) has the plugin fetch
     * the courseware page from the stand-in and show that interaction's choices; the student's choice
     * is submitted and checked there.
     */
    @Test
    public void teacherBigQuestionShowsItsChoicesAndTheStandInChecksTheChoice() {
        try (PluginRoom room = new PluginRoom(server)) {
            String url = server.server().url();
            // The last two arguments give module id 59 and a JSON of request URLs built from the
            // server's url, so both the courseware fetch and the submit reach the test server.
            BaseLivePluginDriver driver = room.load(BigQuestionLiveDriver.class, "{\"moduleId\":\"59\",\"ircType\":[\"slide_bigtest\",\"mode\"],"
                            + "\"viewLevel\":[{\"key\":\"course_ware_view\",\"value\":\"10\"}]}",
                    "59", "{\"getCourseWare\":\"" + url + "/v1/student/courseWarePage/get\",\"submitCourseWareV2\":\"" + url + "/v1/student/courseware/submitV2\"}");
            assertNotNull(driver);

            // The payload sits under the slide_bigtest key with pub true. Its interactId bq-p-1 is
            // the value the recorded submission must carry.
            driver.onMessage("slide_bigtest", "{\"slide_bigtest\":{\"pub\":true,\"interactId\":\"bq-p-1\",\"packageId\":801,"
                    + "\"pageIds\":\"9001\",\"coursewareId\":7001,\"dotId\":1,\"time\":60}}");
            // The instanceof check also covers a null view while the pager is not yet inflated. An
            // item count of 4 means the fetched page has been turned into choices.
            PluginRoom.waitFor(() -> room.view(R.id.rvQuestionOption) instanceof RecyclerView
                    && ((RecyclerView) room.view(R.id.rvQuestionOption)).getAdapter().getItemCount() == 4);
            RecyclerView options = room.view(R.id.rvQuestionOption);
            // Measuring and laying out the list by hand at 1000 by 200 pixels makes the
            // RecyclerView bind its view holders. Without this,
            // findViewHolderForAdapterPosition(1) could return null.
            options.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            options.layout(0, 0, 1000, 200);
            // the student chooses B and submits
            options.findViewHolderForAdapterPosition(1).itemView.performClick();
            // Runs the work queued by the option click before the submit button is pressed.
            PluginRoom.idle();
            room.view(R.id.bt_live_business_question_answer_submit).performClick();
            PluginRoom.waitFor(() -> server.server().data().list("busa-courseware-submits").size() == 1);
            JsonObject submit = server.server().data().list("busa-courseware-submits").get(0).getAsJsonObject();
            assertEquals("bq-p-1", submit.get("interactionId").getAsString());
            // An isRight of 1 shows that the server judged option B, at adapter position 1, to be
            // correct.
            assertEquals(1, submit.get("isRight").getAsInt());
        }
    }
}
