/*
 * Checks how the background-video plugin lays out its view in response to media_video topics. Each
 * test installs the plugin with the media_video and mode topics, loads it, and sets the room to
 * in-class mode. It then publishes a video served by the test server. The plugin's root view
 * coming and going is the only signal the tests use for open and closed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.driver.VideoPluginDriver;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class VideoPluginDriverTest {

    /**
     * Both tests share one server, which serves the bg.mp4 file.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teacher's background video: in class, the media_video topic published opens the video over
     * the courseware; unpublished, it closes again.
     */
    @Test
    public void publishedVideoShowsAndUnpublishedCloses() {
        try (PluginRoom room = new PluginRoom(server)) {
            // No properties are given; the plugin needs only its two topics here.
            room.install(VideoPluginDriver.class.getName(), "videoPlugin", "videoPlugin", new String[]{"media_video", "mode"});
            room.room.loadPlugin(VideoPluginDriver.class.getName());
            // The mode topic goes first, so the plugin is already in class when the publish
            // arrives.
            room.topic("mode", "{\"mode\":\"in-class\"}");
            // pub 1 publishes the video; beginTime 0 starts it from the start of the file on the
            // test server.
            room.topic("media_video", "{\"media_video\":{\"pub\":1,\"videoUrl\":\"" + server.server().url()
                    + "/video/bg.mp4\",\"beginTime\":0}}");
            // The root view is attached only once the video opens.
            waitFor(() -> room.view(R.id.fl_live_business_video_plugin_root) != null);

            // pub 0 is enough to close; no URL is needed.
            room.topic("media_video", "{\"media_video\":{\"pub\":0}}");
            waitFor(() -> room.view(R.id.fl_live_business_video_plugin_root) == null);
        }
    }

    /**
     * The same video's topic arrives again while it plays: the video keeps its player, so the
     * unpublish that follows still closes it.
     */
    @Test
    public void repeatedTopicKeepsThePlayerThatUnpublishCloses() {
        try (PluginRoom room = new PluginRoom(server)) {
            room.install(VideoPluginDriver.class.getName(), "videoPlugin", "videoPlugin", new String[]{"media_video", "mode"});
            room.room.loadPlugin(VideoPluginDriver.class.getName());
            room.topic("mode", "{\"mode\":\"in-class\"}");
            String topic = "{\"media_video\":{\"pub\":1,\"videoUrl\":\"" + server.server().url()
                    + "/video/bg.mp4\",\"beginTime\":0}}";
            // The exact same string is sent twice, so the second publish matches the playing
            // video.
            room.topic("media_video", topic);
            waitFor(() -> room.view(R.id.fl_live_business_video_plugin_root) != null);
            // No wait follows, so the unpublish is handled right after this repeat.
            room.topic("media_video", topic);

            room.topic("media_video", "{\"media_video\":{\"pub\":0}}");
            // This passes only if the unpublish still reaches the player that opened first.
            waitFor(() -> room.view(R.id.fl_live_business_video_plugin_root) == null);
        }
    }
}
