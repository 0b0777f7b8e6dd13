/*
 * Checks the mark plugin inside a Robolectric room. The player and media-control drivers are
 * loaded first, so the mark button has a stream to capture. The player is then moved by hand from
 * failed to open, and the class mode topic is published. The texture view is given a surface and a
 * size, and the button is clicked. The test polls the server's recorded inter-marks list and the
 * application's shown toasts, and toastShown matches a toast through the text view inside its
 * custom layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayerTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.driver.LiveMarkDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.IJKLivePlayController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver.LivePlayTriDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.IJKLivePlayView;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import server.ServerRule;

/**
 * The room's layouts inflate in a 640 by 360 dp landscape configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class LiveMarkDriverTest {

    /**
     * A class rule, so the server starts once for the class and is shared by its tests; PluginRoom
     * is built on it.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * In class, once the teacher's stream has opened, the controls' mark button takes the player's
     * picture, which goes up through the cloud stand-in; the mark is created on the stand-in at the
     * stream's time with the picture's url, and the room says so.
     */
    @Test
    public void markButtonTakesThePlayersPictureAndCreatesTheMark() {
        // Try-with-resources closes the room when the test ends, also when an assertion or a wait
        // fails.
        try (PluginRoom room = new PluginRoom(server)) {
            // The returned driver is kept because its controller and loading view are read by
            // reflection below.
            BaseLivePluginDriver player = room.load(LivePlayTriDriver.class,
                    "{\"viewLevel\":[{\"key\":\"video\",\"value\":\"1\"},{\"key\":\"loading\",\"value\":\"2\"}],\"ircType\":[\"mode\"]}");
            room.load(MediaControlLiveDriver.class, "{\"viewLevel\":[{\"key\":\"base\",\"value\":\"20\"},{\"key\":\"gesture\",\"value\":\"19\"}],\"ircType\":[\"mode\"]}");
            // Installs the plugin under module 57 with the mode and classmode message types and
            // maps setUrl to its path; loadPlugin on the next line must then return it.
            room.install(LiveMarkDriver.class.getName(), "57", "mark", new String[]{"mode", "classmode"},
                    "setUrl", "/v1/student/video/metadata/set");
            assertNotNull(room.room.loadPlugin(LiveMarkDriver.class.getName()));

            // the stand-in player has no decoder and fails; then the teacher's stream opens, as a device's player reports it
            IJKLivePlayController ijk = ReflectionHelpers.getField(player, "mIJKController");
            // Waiting for the failure text first makes onOpenSuccess the player's last state
            // change.
            BaseLiveLoadingView loading = ReflectionHelpers.getField(player, "mLoadingView");
            PluginRoom.waitFor(() -> ((TextView) loading.findViewById(R.id.tv_live_business_play_state)).getText().toString().contains("视频播放失败"));
            ijk.onOpenSuccess();
            // With the stream open, class mode onclass is what the button waits for before it is
            // both visible and enabled.
            room.topic("classmode", "{\"classmode\":\"onclass\"}");
            View mark = room.view(R.id.live_business_fl_mark_container);
            PluginRoom.waitFor(() -> mark.getVisibility() == View.VISIBLE && mark.isEnabled());

            // the picture's surface and size, which the GL renderer and the stream's frames give on a device
            PlayerTextureView texture = ((IJKLivePlayView) ReflectionHelpers.getField(ijk, "mPlayView")).getTextureView();
            SurfaceTexture surfaceTexture = new SurfaceTexture(0);
            texture.setSurfaceTexture(surfaceTexture);
            texture.onSurfaceTextureAvailable(surfaceTexture, 320, 180);
            // Gives the view its 320 by 180 bounds; without a layout its width and height stay 0.
            texture.layout(0, 0, 320, 180);

            mark.performClick();
            // The upload and the create run off the test thread, so the server's list is polled
            // until it holds exactly one mark.
            PluginRoom.waitForTime(() -> server.server().data().list("inter-marks").size() == 1);
            JsonObject created = server.server().data().list("inter-marks").get(0).getAsJsonObject();
            // The created mark carries plan id 3011 and isUseOffset 0, and its image is an http
            // address, so the upload's address reached the create request.
            assertEquals(3011, created.get("planId").getAsInt());
            assertEquals(0, created.get("isUseOffset").getAsInt());
            assertTrue(created.get("image").getAsString().startsWith("http"));
            // The success toast comes after the create, so it is awaited last.
            PluginRoom.waitForTime(() -> toastShown("标记成功"));
        }
    }

    /**
     * Looks through every toast the application has shown, not only the last. Toasts without a
     * view, or without the toast text view, are skipped, and text matches by prefix.
     */
    private static boolean toastShown(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView view = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_live_business_toast);
            if (view != null && view.getText().toString().startsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
