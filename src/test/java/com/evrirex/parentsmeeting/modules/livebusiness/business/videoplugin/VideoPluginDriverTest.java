/*
 * Drives the video-plugin driver in a Robolectric activity by calling its onTopic directly with
 * media_video JSON, and watches for the lvv_video_plugin view. openRoom wires LiveBll2 with an
 * in-class topic and a plugin entry that has no properties. The video URL, when there is one,
 * points at the ServerRule's server. There is no login here, so closeRoom only destroys LiveBll2
 * and then the activity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.driver.VideoPluginDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class VideoPluginDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private ActivityController<FragmentActivity> room;
    private LiveBll2 liveBll;

    @After
    public void closeRoom() {
        if (liveBll != null) {
            liveBll.onDestroy();
        }
        if (room != null) {
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
    }

    /**
     * The old room's video plugin (plugin 213): the teacher's media_video topic in class shows the
     * plugin's video over the courseware, its unpublishing takes it away.
     */
    @Test
    public void teachersTopicShowsThePluginVideoAndItsEndRemovesIt() throws Exception {
        VideoPluginDriver driver = openRoom();
        FragmentActivity activity = room.get();
        LiveTopic topic = liveBll.getLiveTopic();

        // beginTime is sent in seconds, so milliseconds are divided by 1000: for example 5,432 ms
        // becomes 5.
        long now = System.currentTimeMillis() / 1000;
        driver.onTopic(topic, new JSONObject("{\"media_video\":{\"pub\":1,\"videoUrl\":\"" + server.server().url()
                + "/live/video/plugin-3011.mp4\",\"beginTime\":" + now + "}}"), false);
        waitFor(() -> activity.findViewById(R.id.lvv_video_plugin) != null);
        // pub 0 alone, with no URL or time, is what must make the driver remove the view.
        driver.onTopic(topic, new JSONObject("{\"media_video\":{\"pub\":0}}"), false);
        waitFor(() -> activity.findViewById(R.id.lvv_video_plugin) == null);
    }

    /**
     * A published topic without a video address shows no plugin video over the courseware.
     */
    @Test
    public void publishedTopicWithoutVideoAddressShowsNoVideo() throws Exception {
        VideoPluginDriver driver = openRoom();
        long now = System.currentTimeMillis() / 1000;
        driver.onTopic(liveBll.getLiveTopic(), new JSONObject("{\"media_video\":{\"pub\":1,\"beginTime\":" + now + "}}"), false);
        // Nothing can be awaited, because the view should never appear. Two idle passes let work
        // posted by onTopic, and work that work posts, run before the absence is checked.
        idle();
        idle();
        assertNull(room.get().findViewById(R.id.lvv_video_plugin));
    }

    private VideoPluginDriver openRoom() {
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        RelativeLayout content = new RelativeLayout(activity);
        activity.setContentView(content);
        LiveTopic topic = new LiveTopic();
        // Here the in-class mode is set on the LiveTopic handed to LiveGetInfo rather than through
        // setMode.
        topic.setMode("in-class");
        LiveGetInfo getInfo = new LiveGetInfo(topic);
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.setStuId("55");
        LivePlugin video = new LivePlugin();
        video.moduleId = 213;
        // The plugin needs no properties, because the video address arrives in the topic JSON
        // instead.
        video.properties = new HashMap<>();
        getInfo.addLivePlugin(video);
        liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        VideoPluginDriver driver = new VideoPluginDriver(activity, liveBll);
        // The driver is registered and given its views before onGetInfoSuccess hands out the room
        // info.
        liveBll.addBusinessBllCreate(driver);
        driver.initViewF(new LiveViewActionIml(activity, content, content), content, new AtomicBoolean(true), content);
        liveBll.onGetInfoSuccess(getInfo);
        return driver;
    }

    /**
     * Polls for up to 30 seconds of wall time; the closing assertTrue re-checks the condition, so
     * a timeout fails the test instead of returning quietly.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs the main-looper tasks that are due, then sleeps 10 ms so other threads can progress
     * before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
