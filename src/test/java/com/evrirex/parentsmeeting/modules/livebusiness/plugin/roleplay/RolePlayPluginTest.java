package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.garrora.speechonline.service.SpeechService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.evrirex.base.live.framework.playback.LivePlayBackController;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.framework.live.datastorage.TokenEnum;
import com.evrirex.base.live.framework.playback.LivePlaybackActivity;
import com.garrora.user.fusion.manager.TalAccApiFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import host.AppHost;

import server.ServerRule;

/**
 * The plugin room's role play (module 64): the teacher's rolePlay notice (status 2) from the chat
 * stand-in opens the role-play page with the roles of the question from the stand-in; without a group
 * the student plays against the question's recordings, the student's line goes to the speech
 * evaluation, which ends in its engine-unavailable error here (1111: no offline engine), and the
 * dialogue still ends with the student's result and recordings sent to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RolePlayPluginTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /** The speech service the evaluation binds, and the microphone and camera the role play asks for. */
    @Before
    public void bindSpeechAndAllowTheMicrophone() {
        Application app = RuntimeEnvironment.getApplication();
        Intent speech = new Intent(app, SpeechService.class).setAction("START_SPEECH_RECOG_SERVICE");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(speech, new ComponentName(app, SpeechService.class),
                Robolectric.buildService(SpeechService.class).create().get().onBind(speech));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void teachersRolePlayOpensThePageAndTheStudentsResultReachesTheStandIn() {
        try (PluginRoom room = new PluginRoom(server)) {
            room.install(RolePlayDrive.class.getName(), "64", "roleplay", new String[]{"rolePlay", "rolePlay_f", "111", "10145", "10151", "mode"},
                    "getCourseWare", "/v1/student/roleplay/courseware", "speechSubmit", "/v1/student/roleplay/submit",
                    "answerAdditionalDataSave", "/v1/student/roleplay/audio", "subjectName", "english");
            room.teacher("{\"type\":\"rolePlay\",\"rolePlay\":{\"status\":2,\"interactId\":\"rp-2\",\"coursewareId\":\"80\","
                    + "\"packageId\":\"801\",\"pageIds\":\"1\",\"role\":\"Amy\",\"time\":60}}");
            PluginRoom.waitFor(() -> rolesShown(room.view(R.id.gv_live_roleplayer_headshow)));
            GridView roles = room.view(R.id.gv_live_roleplayer_headshow);
            assertEquals("Tom", roleName(roles, 0));
            assertEquals("Amy", roleName(roles, 1));

            PluginRoom.waitForTime(() -> kept("roleplay-answers", "rp-2") != null);
            JsonObject answer = kept("roleplay-answers", "rp-2");
            assertEquals("Amy", answer.get("role").getAsString());
            // Amy's one line, unscored by the unavailable engine
            assertEquals(1, answer.getAsJsonArray("speechAnswerDetail").size());
            assertEquals(0, answer.getAsJsonArray("speechAnswerDetail").get(0).getAsJsonObject().get("score").getAsInt());
            PluginRoom.waitForTime(() -> kept("roleplay-audios", "rp-2") != null);
            JsonObject audios = kept("roleplay-audios", "rp-2");
            assertEquals("Good morning, Tom.", audios.getAsJsonArray("detail").get(0).getAsJsonObject().get("text").getAsString());
        }
    }

    /**
     * A grouped student: the teacher's group notice (10145) has the student fetch the group's RTC token
     * from the stand-in, the question gives the student the role of the group's place (Amy) and the
     * classmate Tom's line, and the classmate's read-over message (10151) scores that line and moves
     * the dialogue on to the student's.
     */
    @Test
    public void aGroupedStudentPlaysWithTheClassmateOverRtc() throws Exception {
        try (PluginRoom room = new PluginRoom(server)) {
            room.install(RolePlayDrive.class.getName(), "64", "roleplay", new String[]{"rolePlay", "rolePlay_f", "111", "10145", "10151", "mode"},
                    "getCourseWare", "/v1/student/roleplay/courseware", "speechSubmit", "/v1/student/roleplay/submit");
            room.teacher("{\"type\":\"rolePlay\",\"rolePlay\":{\"status\":1,\"interactId\":\"rp-3\"}}");
            room.teacher("{\"type\":\"10145\",\"interactId\":\"rp-3\",\"groupId\":7,\"list\":[{\"stuId\":\"10002\",\"index\":1,"
                    + "\"nickName\":\"s_3_3011_10002\"},{\"stuId\":\"10001\",\"index\":2,\"nickName\":\"s_3_3011_10001\"}]}");
            PluginRoom.waitFor(() -> room.room.getActivePluginMap().get(RolePlayDrive.class.getName()) != null);
            RolePlayDrive driver = (RolePlayDrive) room.room.getActivePluginMap().get(RolePlayDrive.class.getName());
            PluginRoom.waitFor(() -> "rtc-3011-7-10001".equals(driver.token));

            room.teacher("{\"type\":\"rolePlay\",\"rolePlay\":{\"status\":2,\"interactId\":\"rp-3\",\"coursewareId\":\"80\","
                    + "\"packageId\":\"801\",\"pageIds\":\"1\",\"role\":\"Amy\",\"time\":60}}");
            PluginRoom.waitFor(() -> driver.getRoleEntry() != null);
            PluginRoom.waitForTime(() -> driver.getRoleEntry().getLstRolePlayerMessage().get(0).getMsgStatus() == 2);
            RolePlayerEntity.RolePlayerMessage tom = driver.getRoleEntry().getLstRolePlayerMessage().get(0);
            assertEquals("10002", tom.getRolePlayer().getStuId());
            JSONObject scores = new JSONObject().put("stars", 2).put("totalScore", 80).put("fluency", 70).put("accuracy", 90);
            JSONObject data = new JSONObject().put("type", 110).put("index", 0).put("uid", "10002").put("content", "finish")
                    .put("data", scores.toString());
            JSONObject body = new JSONObject().put("live_id", "3011").put("data", data.toString());
            server.chat().sendPeerMessage(PluginRoom.STUDENT, "s_3_3011_10002", new JSONObject().put("type", "10151")
                    .put("body", body.toString()).toString(), 1);
            PluginRoom.waitFor(() -> kept("roleplay-answers", "rp-3") != null);
            assertEquals(80, tom.getSpeechScore());
            assertEquals(2, tom.getOtherStars());
        }
    }

    /**
     * A mode change drops the role play's RTC room; a group notice after it makes a new one and still
     * fetches the group's RTC token.
     */
    @Test
    public void aGroupNoticeAfterAModeChangeStillFetchesTheToken() {
        try (PluginRoom room = new PluginRoom(server)) {
            room.install(RolePlayDrive.class.getName(), "64", "roleplay", new String[]{"rolePlay", "rolePlay_f", "111", "10145", "10151", "mode"},
                    "getCourseWare", "/v1/student/roleplay/courseware", "speechSubmit", "/v1/student/roleplay/submit");
            room.teacher("{\"type\":\"rolePlay\",\"rolePlay\":{\"status\":1,\"interactId\":\"rp-5\"}}");
            PluginRoom.waitFor(() -> room.room.getActivePluginMap().get(RolePlayDrive.class.getName()) != null);
            RolePlayDrive driver = (RolePlayDrive) room.room.getActivePluginMap().get(RolePlayDrive.class.getName());
            PluginRoom.waitFor(() -> ReflectionHelpers.getField(driver, "rtcRoom") != null);
            // not saved as the room's state, so the later tests' rooms stay in class
            server.chat().setRoomData(PluginRoom.ROOM, "t_3011", "mode", "{\"mode\":\"in-training\"}", false);
            PluginRoom.waitFor(() -> ReflectionHelpers.getField(driver, "rtcRoom") == null);
            room.teacher("{\"type\":\"10145\",\"interactId\":\"rp-5\",\"groupId\":7,\"list\":[{\"stuId\":\"10002\",\"index\":1,"
                    + "\"nickName\":\"s_3_3011_10002\"},{\"stuId\":\"10001\",\"index\":2,\"nickName\":\"s_3_3011_10001\"}]}");
            PluginRoom.waitFor(() -> "rtc-3011-7-10001".equals(driver.token));
        }
    }

    /**
     * The 1v6 group lesson (3024): once the group class has the class's RTC token, its role play
     * (RolePlay1V6Drive, from the lesson's plugin list) plays in the class's own RTC room, and the
     * student's result reaches the stand-in.
     */
    @Test
    public void theGroupLessonsRolePlayPlaysInTheClassRtcRoom() {
        try (PluginRoom room = new PluginRoom(server, "3024")) {
            PluginRoom.waitForTime(() -> !TextUtils.isEmpty(room.room.getDataStorage().getGroupClassShareData().getToken(TokenEnum.COMMON)));
            room.install(RolePlay1V6Drive.class.getName(), "64", "roleplay", new String[]{"rolePlay", "rolePlay_f", "111", "10145", "10151", "mode"},
                    "getCourseWare", "/v1/student/roleplay/courseware", "speechSubmit", "/v1/student/roleplay/submit");
            room.teacher("{\"type\":\"rolePlay\",\"rolePlay\":{\"status\":2,\"interactId\":\"rp-4\",\"coursewareId\":\"80\","
                    + "\"packageId\":\"801\",\"pageIds\":\"1\",\"role\":\"Amy\",\"time\":60}}");
            PluginRoom.waitFor(() -> rolesShown(room.view(R.id.gv_live_roleplayer_headshow)));
            Object rtcRoom = ReflectionHelpers.getField(room.room.getActivePluginMap().get(RolePlay1V6Drive.class.getName()), "rtcRoom");
            IRtcRoom classRoom = ReflectionHelpers.getField(rtcRoom, "mRtcRoom");
            assertEquals("1v6_main_class", classRoom.getTag());
            PluginRoom.waitForTime(() -> kept("roleplay-answers", "rp-4") != null);
        }
    }

    /**
     * A replay (lesson 3012): when the playback reaches the role play's event (114), the room's
     * RolePlayBackDrive opens the role play of the replay, and its result reaches the stand-in as a
     * replay's.
     */
    @Test
    public void theReplaysRolePlayOpensAtItsEventAndSubmits() {
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        ReflectionHelpers.callStaticMethod(PluginRoom.class, "signIn");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlaybackActivity.class);
        intent.putExtra("liveParams", "{\"planId\":\"3012\",\"courseId\":\"c1\",\"stuCouId\":\"1001\",\"bizId\":\"3\",\"pattern\":\"1\"}");
        ActivityController<LivePlaybackActivity> activity = Robolectric.buildActivity(LivePlaybackActivity.class, intent).setup();
        try {
            LivePlayBackController room = ReflectionHelpers.getField(activity.get(), "mLiveController");
            PluginRoom.waitFor(() -> room.getInitModuleMap() != null && ReflectionHelpers.getField(room, "mMetaDataEventList") != null);
            // the player reports the position of the event's start
            room.doPlaying(600_000, 3_600_000);
            PluginRoom.waitFor(() -> rolesShown(activity.get().findViewById(R.id.gv_live_roleplayer_headshow)));
            PluginRoom.waitForTime(() -> kept("roleplay-answers", "rp-back-1") != null);
            assertEquals(1, kept("roleplay-answers", "rp-back-1").get("isPlayback").getAsInt());
        } finally {
            activity.pause().stop().destroy();
            // as the room does on closing: its requests on their way answer before the sign-out
            ReflectionHelpers.callStaticMethod(PluginRoom.class, "awaitRequests");
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    /**
     * Whether the page shows the question's two roles: the question came from the stand-in (the clock
     * must not pass the page's 4 s wait for it before).
     */
    private static boolean rolesShown(GridView roles) {
        return roles != null && roles.getAdapter() != null && roles.getAdapter().getCount() == 2;
    }

    /** What the stand-in kept in a list for the interaction. */
    private static JsonObject kept(String list, String interactionId) {
        for (JsonElement e : server.server().data().list(list)) {
            if (interactionId.equals(e.getAsJsonObject().get("interactionId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String roleName(GridView roles, int position) {
        TextView name = roles.getAdapter().getView(position, null, roles).findViewById(R.id.tv_live_roleplayer_item_rolename);
        return name.getText().toString();
    }
}
