/*
 * Checks the bullet comment layer through the chat channel. The test installs nothing and only
 * waits for the driver to show up in the active plugin map. A hierarchy listener on the barrage
 * view records the text of each bullet as it is added, and three teacher-channel messages are
 * sent. The student's own 10118, with stuId 10001, must add no view, so the second recorded entry
 * is the classmate's text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.driver.DanmakuDriver;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class DanmakuDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The room loads the bullet comments from the public plugin list; the teacher's bullet (10117)
     * and a classmate's (10118) fly over the lesson through the chat stand-in, the student's own
     * 10118 is not shown again.
     */
    @Test
    public void bulletCommentsOfTheRoomFlyOverTheLesson() {
        try (PluginRoom room = new PluginRoom(server)) {
            // Only waits, since the room loads this driver on its own. The barrage view is looked
            // up once the driver is active.
            PluginRoom.waitFor(() -> room.room.getActivePluginMap().containsKey(DanmakuDriver.class.getName()));
            List<String> flown = new CopyOnWriteArrayList<>();
            ViewGroup barrage = room.view(R.id.bv_business_barrage);
            // Recording in onChildViewAdded captures each bullet as it is added, even if its view
            // is removed after it has flown across. Removals are ignored.
            barrage.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Each added child is expected to contain tv_name_msg, and its text is what
                    // the assertions compare.
                    flown.add(((TextView) child.findViewById(R.id.tv_name_msg)).getText().toString());
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            room.teacher("{\"type\":\"10117\",\"stuId\":0,\"message\":\"同学们好，准备上课了\"}");
            PluginRoom.waitFor(() -> flown.size() == 1);
            assertEquals("同学们好，准备上课了", flown.get(0));

            // The student's own message is sent before the classmate's. Had it been shown, it
            // would be the second entry, and the assertion on flown.get(1) would fail.
            room.teacher("{\"type\":\"10118\",\"stuId\":10001,\"stuName\":\"我\",\"message\":\"我自己的弹幕\"}");
            room.teacher("{\"type\":\"10118\",\"stuId\":10002,\"stuName\":\"小明\",\"message\":\"老师好\"}");
            PluginRoom.waitFor(() -> flown.size() == 2);
            assertEquals("老师好", flown.get(1));
        }
    }
}
