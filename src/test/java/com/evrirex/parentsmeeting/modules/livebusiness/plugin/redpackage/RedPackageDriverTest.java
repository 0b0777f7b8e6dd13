/*
 * Checks that a red package adds gold to the achievements panel. The test loads AchievementDriver
 * first and waits until its gold count reads the server's 120. It then loads RedPackageDriver with
 * its claim address, delivers message 105 straight to that driver and taps the packet. Finally it
 * checks the claim and the new gold total on the server before waiting for the panel to show it.
 * The panel is loaded first so its count already exists when the claimed gold arrives.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitForTime;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver.AchievementDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver.RedPackageDriver;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class RedPackageDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The achievements panel shows the student's gold from the stand-in; the teacher's red package
     * (message 105) opens on the room, tapping it claims the lesson's gold on the stand-in, which
     * adds it to the student's gold, and the gold flies into the panel's count.
     */
    @Test
    public void teacherSendsARedPackageAndTheStudentOpensIt() {
        // Opens the room for lesson 3011.
        try (PluginRoom room = new PluginRoom(server, "3011")) {
            // The address is built from the running server's url, so the panel's request reaches
            // this class's server.
            room.load(AchievementDriver.class, "{\"moduleId\":\"55\",\"viewLevel\":[{\"key\":\"achievement\",\"value\":\"20\"}]}",
                    "55", "{\"liveSkin\":\"2\",\"honourGet\":\"" + server.server().url() + "/v1/student/achievement/get\"}");
            waitFor(() -> room.activity.get().findViewById(R.id.live_business_tv_achieve_goldnum) != null);
            TextView gold = room.activity.get().findViewById(R.id.live_business_tv_achieve_goldnum);
            // 120 is the baseline: after the claim, 120 + 8 = 128 is expected below.
            waitFor(() -> "120".contentEquals(gold.getText()));
            String urls = "{\"luckyReceive\":\"" + server.server().url() + "/v1/student/lucky/receive\"}";
            // The claim address is passed the same way, as absolute urls in the module's JSON.
            BaseLivePluginDriver driver = room.load(RedPackageDriver.class,
                    "{\"moduleId\":\"2\",\"viewLevel\":[{\"key\":\"red_view\",\"value\":\"30\"}]}", "2", urls);
            // The message is handed to the driver directly rather than sent through the room's
            // chat.
            driver.onMessage("105", "{\"interactId\":\"red-1\",\"from\":\"t_20001\"}");
            waitFor(() -> room.activity.get().findViewById(R.id.lv_live_busi_red_pack_light) != null);
            View packet = room.activity.get().findViewById(R.id.lv_live_busi_red_pack_light);
            packet.performClick();
            // Exactly one claim must be recorded for the single tap.
            waitFor(() -> server.server().data().list("plugina-red-claims").size() == 1);
            // 数学 (subject 2): 8 gold on the 120 the student had
            assertEquals(8, server.server().data().list("plugina-red-claims").get(0).getAsJsonObject().get("value").getAsInt());
            // The server keeps gold per student id, and 10001 is the signed-in student.
            assertEquals(128, server.server().data().object("pluginb-gifts").getAsJsonObject("gold").get("10001").getAsInt());
            // The view's text is polled, since it changes after the server has already recorded
            // the gold.
            waitForTime(() -> "128".contentEquals(gold.getText()));
        }
    }
}
