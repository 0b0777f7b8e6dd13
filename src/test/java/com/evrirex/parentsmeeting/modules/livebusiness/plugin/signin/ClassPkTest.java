package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ClassPkTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * With the lesson's class PK module (119) the sign-in plugin takes the PK (lesson 3024, whose course
     * id is a number, as the PK's request sends it): it asks the stand-in
     * for the groups of the PK; at the PK's end (139, step 2) the student's box comes from the
     * stand-in with the gold of the outcome, and its page asks the student to open it.
     */
    @Test
    public void classPkEndsWithTheStudentsBox() {
        try (PluginRoom room = new PluginRoom(server, "3024")) {
            String url = server.server().url();
            BaseLivePluginDriver driver = room.load(SignInDriver.class, "{\"moduleId\":\"1\",\"ircType\":[\"139\",\"mode\"],"
                            + "\"viewLevel\":[{\"key\":\"commonbox_view\",\"value\":\"10\"},{\"key\":\"class_pk_view\",\"value\":\"10\"},"
                            + "{\"key\":\"pk_bar\",\"value\":\"10\"}]}",
                    "1", "{\"getSignStatusURL\":\"" + url + "/v1/student/sign/status\",\"signExecuteURL\":\"" + url + "/v1/student/sign/execute\"}",
                    "119", "{\"pkGetGroup\":\"" + url + "/v1/student/classpk/getGroup\",\"getPkBox\":\"" + url + "/v1/student/classpk/getBox\",\"pkType\":\"1\"}");
            assertNotNull(driver);

            PluginRoom.waitForTime(() -> {
                driver.onMessage("139", "{\"step\":2}");
                return room.shows("点击宝箱，领取奖励");
            });
            assertEquals(1, server.server().data().list("inter-classpk-boxes").size());
            JsonObject box = server.server().data().list("inter-classpk-boxes").get(0).getAsJsonObject();
            assertEquals(601, box.get("pkId").getAsInt());
            assertEquals(10, box.get("gold").getAsInt());
        }
    }
}
