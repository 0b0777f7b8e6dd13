/*
 * Builds a LivePlaybackActivity directly instead of using PluginRoom. It grants camera and audio,
 * binds the download service, and signs in through PluginRoom's private signIn. It then writes the
 * plugin's configuration and module url into the activity's controller by reflection before
 * loading the driver. A 300 message drives the plugin, and the test polls the decor view and the
 * titles list. The finally block tears down in a fixed order: first the activity, then the
 * requests still pending, then the sign-out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.playback.LivePlaybackActivity;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.driver.GroupPhotoBackDriver;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.google.gson.Gson;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import host.AppHost;
import server.ServerRule;

/**
 * The group photo of a replay (plugin groupphoto's GroupPhotoBackDriver): the replay's photo
 * interaction (300) at the playhead opens the photo page with the student's honour titles of the
 * lesson from the stand-in (the module's StuStatisticsGet).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPhotoBackDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void replaysPhotoInteractionOpensThePhotoWithTheLessonsTitles() {
        // The permissions are granted before setup(), so the activity finds them already held when
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        // signIn is private to PluginRoom, so it is reached by reflection; this gives the replay
        // the same signed-in session that the room tests use.
        ReflectionHelpers.callStaticMethod(PluginRoom.class, "signIn");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlaybackActivity.class);
        intent.putExtra("liveParams", "{\"planId\":\"3019\",\"courseId\":\"c1\",\"stuCouId\":\"1001\",\"bizId\":\"3\",\"videomode\":\"1\"}");
        ActivityController<LivePlaybackActivity> activity = Robolectric.buildActivity(LivePlaybackActivity.class, intent).setup();
        try {
            BaseLiveController room = ReflectionHelpers.getField(activity.get(), "mLiveController");
            // The init module map is filled asynchronously during setup, so the test waits for it
            // before writing into it.
            waitFor(() -> room.getInitModuleMap() != null);
            String className = GroupPhotoBackDriver.class.getName();
            // An existing conf map is reused so that entries already configured stay; a new
            // LinkedHashMap is made only when the getter returns null.
            Map<String, PluginConfData> confs = room.getPluginConfDataMap() == null ? new LinkedHashMap<>() : room.getPluginConfDataMap();
            confs.put(className, new Gson().fromJson("{\"className\":\"" + className
                    + "\",\"moduleId\":\"220\",\"viewLevel\":[{\"key\":\"group_photo\",\"value\":\"3\"}]}", PluginConfData.class));
            // The map is written back to mPluginConfMap because a freshly created map would
            // otherwise never reach the controller.
            ReflectionHelpers.setField(room, "mPluginConfMap", confs);
            // Key 220 equals the conf's moduleId, which is how the driver finds its
            // StuStatisticsGet url on the test server.
            room.getInitModuleMap().put("220", "{\"StuStatisticsGet\":\"" + server.server().url() + "/v1/student/groupPhoto/getStatistics\"}");
            // The plugin is loaded only after both its conf and its module url are in place, so
            // the driver sees both when it is created.
            BaseLivePluginDriver driver = room.loadPlugin(className);

            // Message 300 spans from 0 to 600 and carries an empty takePicTime list; its
            // interactionId names the photo interaction.
            driver.onMessage("300", "{\"beginTime\":0,\"endTime\":600,\"properties\":{\"interactionId\":\"photo-3019\",\"takePicTime\":[]}}");
            waitFor(() -> shows(activity.get().getWindow().getDecorView(), "本讲合影"));
            RecyclerView titles = activity.get().findViewById(R.id.rv_group_photo_video_honor_title);
            // Exactly one honour title is expected in the list, which fills after the statistics
            // request returns.
            waitFor(() -> titles.getAdapter() != null && titles.getAdapter().getItemCount() == 1);
        } finally {
            // The activity is stopped first, and the pending requests and logout follow in the
            // order the existing comment gives.
            activity.pause().stop().destroy();
            // as the room does on closing: its requests on their way answer before the sign-out
            ReflectionHelpers.callStaticMethod(PluginRoom.class, "awaitRequests");
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    /**
     * Searches depth-first from the given view and returns true when any TextView in its subtree
     * is shown and contains the text. isShown also needs every ancestor to be visible, so text
     * inside hidden layouts does not count. A view that is neither a matching TextView nor a
     * ViewGroup returns false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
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
