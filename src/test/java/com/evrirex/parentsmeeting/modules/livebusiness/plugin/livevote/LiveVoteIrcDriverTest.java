package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.driver.LiveVoteIrcDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.view.ProgressBarView;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class LiveVoteIrcDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teacher's vote topic opens the vote plugin with the vote's options; the student's tap on B
     * commits the option through the module's commit url, the stand-in keeps it as the right answer
     * of the vote, and the bar of the option the stand-in echoes stays selected.
     */
    @Test
    public void teacherVoteTakesTheStudentsOption() {
        try (PluginRoom room = new PluginRoom(server)) {
            room.install(LiveVoteIrcDriver.class.getName(), "vote", "livevote_view", new String[]{"vote", "126", "mode"},
                    "commitVote", "/v1/student/vote/commit");
            room.topic("vote", "{\"vote\":{\"type\":\"108\",\"pub\":true,\"hascorrect\":true,\"interactId\":\"vote-3011-1\","
                    + "\"options\":{\"1\":{\"option\":\"A\"},\"2\":{\"option\":\"B\"}}}}");
            PluginRoom.waitFor(() -> room.view(R.id.live_vote_content) != null
                    && ((ViewGroup) room.view(R.id.live_vote_content)).getChildCount() == 2);
            ProgressBarView b = (ProgressBarView) ((ViewGroup) room.view(R.id.live_vote_content)).getChildAt(1);
            assertEquals("B", b.getOptionView().getText().toString());
            b.getOptionView().performClick();
            PluginRoom.waitFor(() -> server.server().data().list("business-vote-commits").size() == 1);
            JsonObject commit = server.server().data().list("business-vote-commits").get(0).getAsJsonObject();
            assertEquals("vote-3011-1", commit.get("interactionId").getAsString());
            assertEquals("B", commit.get("option").getAsString());
            assertEquals(1, commit.get("answerStat").getAsInt());
            PluginRoom.waitFor(() -> b.getOptionView().isSelected());
        }
    }
}
