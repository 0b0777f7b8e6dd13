package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.garrora.speechonline.service.SpeechService;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/**
 * The plugin room's role play (module 64): the teacher's rolePlay notice (status 2) from the chat
 * stand-in opens the role-play page with the roles of the question from the stand-in; without a group
 * the student plays against the question's recordings, the student's line goes to the speech
 * evaluation, which refuses here (no licence), and the dialogue still ends with the student's result
 * and recordings sent to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RolePlayPluginTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void teachersRolePlayOpensThePageAndTheStudentsResultReachesTheStandIn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent speech = new Intent(app, SpeechService.class).setAction("START_SPEECH_RECOG_SERVICE");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(speech, new ComponentName(app, SpeechService.class),
                Robolectric.buildService(SpeechService.class).create().get().onBind(speech));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        try (PluginRoom room = new PluginRoom(server)) {
            room.install(RolePlayDrive.class.getName(), "64", "roleplay", new String[]{"rolePlay", "rolePlay_f", "111", "10145", "10151", "mode"},
                    "getCourseWare", "/v1/student/roleplay/courseware", "speechSubmit", "/v1/student/roleplay/submit",
                    "answerAdditionalDataSave", "/v1/student/roleplay/audio", "subjectName", "english");
            room.teacher("{\"type\":\"rolePlay\",\"rolePlay\":{\"status\":2,\"interactId\":\"rp-2\",\"coursewareId\":\"80\","
                    + "\"packageId\":\"801\",\"pageIds\":\"1\",\"role\":\"Amy\",\"time\":60}}");
            PluginRoom.waitFor(() -> {
                GridView roles = room.view(R.id.gv_live_roleplayer_headshow);
                return roles != null && roles.getAdapter() != null && roles.getAdapter().getCount() == 2;
            });
            GridView roles = room.view(R.id.gv_live_roleplayer_headshow);
            assertEquals("Tom", roleName(roles, 0));
            assertEquals("Amy", roleName(roles, 1));

            PluginRoom.waitForTime(() -> server.server().data().list("roleplay-answers").size() == 1);
            JsonObject answer = server.server().data().list("roleplay-answers").get(0).getAsJsonObject();
            assertEquals("rp-2", answer.get("interactionId").getAsString());
            assertEquals("Amy", answer.get("role").getAsString());
            // Amy's one line, refused by the evaluation
            assertEquals(1, answer.getAsJsonArray("speechAnswerDetail").size());
            assertEquals(0, answer.getAsJsonArray("speechAnswerDetail").get(0).getAsJsonObject().get("score").getAsInt());
            PluginRoom.waitForTime(() -> server.server().data().list("roleplay-audios").size() == 1);
            JsonObject audios = server.server().data().list("roleplay-audios").get(0).getAsJsonObject();
            assertEquals("rp-2", audios.get("interactionId").getAsString());
            assertEquals("Good morning, Tom.", audios.getAsJsonArray("detail").get(0).getAsJsonObject().get("text").getAsString());
        }
    }

    private static String roleName(GridView roles, int position) {
        TextView name = roles.getAdapter().getView(position, null, roles).findViewById(R.id.tv_live_roleplayer_item_rolename);
        return name.getText().toString();
    }
}
