/*
 * Runs a live choice question through QuestionLiveDriver and ResultViewDriver. The result view
 * plugin is installed and loaded first. The question driver is then installed with its fetch and
 * submit addresses, and an interact_test topic publishes question 7001. Once the four options are
 * shown, the test lays the list out by hand, taps the second option and submits. It then waits for
 * a ResultBaseView to be added to the room's root layout and checks the one submit the server
 * recorded. The hierarchy listener is attached before submitting, so a result view that is added
 * and quickly removed is still seen.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.ResultViewDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.view.ResultBaseView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.driver.QuestionLiveDriver;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class QuestionLiveDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teacher's interact_test topic publishes a choice question: the plugin fetches it from the
     * stand-in and shows its options; the student chooses 7 and submits, the stand-in keeps the
     * answer as right, and the result view plugin shows the result the stand-in answers.
     */
    @Test
    public void teacherPublishesAQuestionAndTheStudentsAnswerIsJudged() {
        try (PluginRoom room = new PluginRoom(server)) {
            // An empty topic list: this plugin gets no teacher topics of its own.
            room.install(ResultViewDriver.class.getName(), "result_view", "resultview", new String[0]);
            // Loaded now so it is active before the question's result comes back.
            room.room.loadPlugin(ResultViewDriver.class.getName());
            room.install(QuestionLiveDriver.class.getName(), "self_question", "course_ware_view", new String[]{"mode", "interact_test"},
                    "suQuestionGetTestInfoURL", "/v1/student/question/testInfo", "suQuestionSubmitURLV2", "/v1/student/question/submit");
            // The interactId sent here is the one the recorded submit must carry.
            room.topic("interact_test", "{\"interact_test\":{\"pub\":true,\"interactId\":\"sq-1\",\"testIds\":[\"7001\"],\"gold\":3,\"time\":60}}");
            PluginRoom.waitFor(() -> room.view(R.id.rvQuestionOption) != null);
            RecyclerView options = room.view(R.id.rvQuestionOption);
            // Four is the option count the server gives for this question.
            PluginRoom.waitFor(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 4);
            // Robolectric runs no layout pass here, and a RecyclerView creates view holders only
            // when laid out; without this, findViewHolderForAdapterPosition would return null.
            options.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            options.layout(0, 0, 1000, 200);
            // Position 1 is the second option, the one the assertion below expects as "7".
            clickText(options.findViewHolderForAdapterPosition(1).itemView);
            PluginRoom.idle();
            // the result view shows the stand-in's judgement in the room for a while
            List<View> shown = new ArrayList<>();
            // The room's root constraint layout comes from the framework's resources, not this
            // module's.
            ViewGroup plugins = room.view(com.evrirex.base.liveframework.R.id.live_root_constraintLayout);
            // Only additions are recorded and removals are ignored, so the list keeps a result
            // view even after it is taken off the screen.
            plugins.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    shown.add(child);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            // Tapped only after the listener is in place, so the result view's addition cannot be
            // missed.
            room.view(R.id.bt_live_business_question_answer_submit).performClick();
            PluginRoom.waitFor(() -> shown.stream().anyMatch(v -> v instanceof ResultBaseView));
            // Exactly one submit, so a repeated submission would fail here.
            assertEquals(1, server.server().data().list("pluginb-question-submits").size());
            JsonObject submit = server.server().data().list("pluginb-question-submits").get(0).getAsJsonObject();
            assertEquals("sq-1", submit.get("interactionId").getAsString());
            assertEquals("7", submit.getAsJsonObject("answer").get("1").getAsString());
            // 1 means the server judged the answer right.
            assertEquals(1, submit.get("isRight").getAsInt());
        }
    }

    /**
     * Clicks the tappable part of a list item: it descends through view groups that have children
     * and no click listener, and calls performClick on every leaf or listener-bearing view it
     * reaches. For example, an item layout with no listener holding a single text view with a
     * listener clicks only that text view. If several children qualify, each of them is clicked.
     */
    private static void clickText(View item) {
        if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 0 && !item.hasOnClickListeners()) {
            for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
                clickText(((ViewGroup) item).getChildAt(i));
            }
        } else {
            item.performClick();
        }
    }
}
