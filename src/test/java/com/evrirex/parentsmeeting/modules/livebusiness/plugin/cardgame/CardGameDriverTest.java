/*
 * Follows the card plugin from the teacher's 163 message to the student's receive request. The
 * driver is installed and loaded by class name, then the teacher message goes out on the room
 * channel. The test waits for a SmallCardView to appear anywhere in the window and for view_bg to
 * be GONE, then taps the small card. The receive recorded by the server must carry the notice's
 * interaction id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.driver.CardGameDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view.SmallCardView;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CardGameDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teacher's card notice (163) shows the card, which waits in the corner as the small card;
     * its tap receives the student's next card of the stand-in for the interaction.
     */
    @Test
    public void teacherNoticeShowsTheCardAndTheTapReceivesIt() {
        try (PluginRoom room = new PluginRoom(server)) {
            String className = CardGameDriver.class.getName();
            // Routes only message type 163 to the driver and pairs cardReceive with the receive
            // path that the tap is expected to hit.
            room.install(className, "13", "card_view", new String[]{"163"}, "cardReceive", "/v1/student/card/receive");
            BaseLivePluginDriver driver = room.room.loadPlugin(className);
            assertNotNull(driver);

            room.teacher("{\"type\":\"163\",\"interactId\":\"card-p-1\",\"from\":\"t_3011\"}");
            // the card flies into the corner as the small card, which takes taps once the card's show is over
            View[] small = new View[1];
            // The condition needs both the small card to be found and the full card's background
            // to be gone, so the tap only happens once both hold.
            PluginRoom.waitForTime(() -> (small[0] = find(room.activity.get().getWindow().getDecorView(), SmallCardView.class)) != null
                    && room.view(R.id.view_bg).getVisibility() == View.GONE);
            small[0].findViewById(R.id.iv_small_card).performClick();
            PluginRoom.waitFor(() -> server.server().data().list("busa-card-receives").size() == 1);
            JsonObject receive = server.server().data().list("busa-card-receives").get(0).getAsJsonObject();
            assertEquals("card-p-1", receive.get("interactionId").getAsString());
        }
    }

    /**
     * Searches depth-first from view for the first instance of type, checking the view itself
     * before its children in index order. It returns null when nothing matches, which keeps the
     * waiting condition false.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
