package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class StudyRoomDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The study room's teacher generates the posters (528, status 23): the room's study room
     * plugin asks the stand-in for the student's poster of the lesson and shows it, with the
     * student's name, the minutes studied and how many studied with them.
     */
    @Test
    public void teacherGeneratesThePosterAndTheStudentSeesIt() {
        try (PluginRoom room = new PluginRoom(server, "3011")) {
            room.install(StudyRoomDriver.class.getName(), "1017", "poster", new String[]{"528"},
                    "posterStudentInfo", "/v1/student/studyroom/poster");
            room.teacher("{\"type\":\"528\",\"status\":23,\"interactId\":\"poster-1\"}");
            waitFor(() -> room.view(R.id.video_many_people_poster_stu_name) != null
                    && "小明".contentEquals(((TextView) room.view(R.id.video_many_people_poster_stu_name)).getText()));
            assertEquals("25", ((TextView) room.view(R.id.video_many_people_poster_duration)).getText().toString());
            assertEquals("2", ((TextView) room.view(R.id.video_many_people_poster_partner)).getText().toString());
        }
    }
}
