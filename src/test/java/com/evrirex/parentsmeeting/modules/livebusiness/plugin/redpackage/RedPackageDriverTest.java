package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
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
     * The teacher's red package (message 105) opens on the room; tapping it claims the lesson's
     * gold on the stand-in, which adds it to the student's gold; a second claim is refused there.
     */
    @Test
    public void teacherSendsARedPackageAndTheStudentOpensIt() {
        try (PluginRoom room = new PluginRoom(server, "3011")) {
            String urls = "{\"luckyReceive\":\"" + server.server().url() + "/v1/student/lucky/receive\"}";
            BaseLivePluginDriver driver = room.load(RedPackageDriver.class,
                    "{\"moduleId\":\"2\",\"viewLevel\":[{\"key\":\"red_view\",\"value\":\"30\"}]}", "2", urls);
            driver.onMessage("105", "{\"interactId\":\"red-1\",\"from\":\"t_20001\"}");
            waitFor(() -> room.activity.get().findViewById(R.id.lv_live_busi_red_pack_light) != null);
            View packet = room.activity.get().findViewById(R.id.lv_live_busi_red_pack_light);
            packet.performClick();
            waitFor(() -> server.server().data().list("plugina-red-claims").size() == 1);
            // 数学 (subject 2): 8 gold on the 120 the student had
            assertEquals(8, server.server().data().list("plugina-red-claims").get(0).getAsJsonObject().get("value").getAsInt());
            assertEquals(128, server.server().data().object("pluginb-gifts").getAsJsonObject("gold").get("10001").getAsInt());
        }
    }
}
