package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitForTime;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.base.live.framework.live.LiveController;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GroupClass1v6DriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The 1v6 group lesson 3024 in class (module 218): the room's divide-group driver puts the
     * student in the stand-in's group, the group class frame shows the seats of both groups, a
     * classmate's energy from the teacher's energy message (10130) shows on the seat, and
     * the teacher's roll call (3v3_appointed_speech) has the stand-in choose a classmate who can speak,
     * the teacher's collective speech (3v3_collective_speech) opens with its notice, and the order
     * speech (order_speech) reports the seats to the stand-in.
     */
    @Test
    public void seatsShowTheGroupsAndTheRollCallChoosesAStudent() {
        try (PluginRoom room = new PluginRoom(server, "3024")) {
            waitForTime(() -> room.shows("小红") && room.shows("小丽"));

            room.teacher("{\"type\":\"10130\",\"energyDetail\":[{\"stuId\":10002,\"groupId\":701,\"energyType\":3,"
                    + "\"incrEnergy\":71,\"stuTotalEnergy\":91,\"groupTotalEnergy\":131}]}");
            waitForTime(() -> room.shows("91"));
            assertEquals(91, GroupUtils.getStudentEnery(room.room.getDataStorage(), 10002));

            room.teacher("{\"type\":\"3v3_appointed_speech\",\"3v3_appointed_speech\":{\"pub\":true,\"interactId\":\"roll-1\",\"roundNum\":1}}");
            JsonArray speeches = server.server().data().list("ngc-speeches");
            waitForTime(() -> speeches.size() == 1);
            assertEquals("roll-1", speeches.get(0).getAsJsonObject().get("interactionId").getAsString());

            room.teacher("{\"type\":\"3v3_collective_speech\",\"3v3_collective_speech\":{\"pub\":true,\"interactId\":\"group-1\",\"roundNum\":1}}");
            waitForTime(() -> toastShows("老师开启同时发言"));

            room.teacher("{\"type\":\"order_speech\",\"order_speech\":{\"pub\":true,\"interactId\":\"order-1\",\"speakingtime\":60}}");
            JsonArray orders = server.server().data().list("ngc-orders");
            waitForTime(() -> orders.size() == 1);
            assertEquals("order-1", orders.get(0).getAsJsonObject().get("interactionId").getAsString());
        }
    }

    /**
     * A group without a rival group (lesson 3024 with only the student's group): the order speech
     * still reports its own group's seats to the stand-in.
     */
    @Test
    public void orderSpeechWithoutARivalReportsTheOwnGroup() {
        JsonArray groups = server.server().data().list("ngc-groups").get(0).getAsJsonObject().getAsJsonArray("groups");
        JsonElement rival = groups.remove(1);
        JsonArray orders = server.server().data().list("ngc-orders");
        int before = orders.size();
        try (PluginRoom room = new PluginRoom(server, "3024")) {
            waitForTime(() -> room.shows("小红"));

            room.teacher("{\"type\":\"order_speech\",\"order_speech\":{\"pub\":true,\"interactId\":\"order-2\",\"speakingtime\":60}}");
            waitForTime(() -> orders.size() == before + 1);
            assertEquals(3, orders.get(before).getAsJsonObject().getAsJsonArray("seats").size());
        } finally {
            groups.add(rival);
            while (orders.size() > before) {
                orders.remove(before);
            }
        }
    }

    /**
     * The tutor's ban (tutorial_ban_f) with only the video list turns off the listed classmate's
     * video, not the others'.
     */
    @Test
    public void tutorBanWithOnlyTheVideoListTurnsOffTheListedClassmatesVideo() {
        try (PluginRoom room = new PluginRoom(server, "3024")) {
            waitForTime(() -> room.shows("小红") && room.shows("小丽"));
            room.teacher("{\"type\":\"tutorial_ban_f\",\"banVideoStuList\":[10002]}");
            waitForTime(() -> status(room, 10002).getTeacherMuteVideo() == 0);
            assertEquals(1, status(room, 10003).getTeacherMuteVideo());
        }
    }

    private static GroupClassUserRtcStatus status(PluginRoom room, long stuId) {
        return (GroupClassUserRtcStatus) ((LiveController) room.room).getRtcBridge().getUserStatus("", stuId, GroupClassUserRtcStatus.class);
    }

    private static boolean toastShows(String text) {
        for (Toast toast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && shows(toast.getView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
