package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall;

import static org.junit.Assert.assertEquals;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver.VideoCallDriver;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class VideoCallDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The teacher's video_mic topic opens the video call: the panel tells the student the teacher waits for a student to grab the mic
     * and the call's RTC room is set up with the token the stand-in gives for the interaction.
     */
    @Test
    public void teacherOpensTheVideoCall() {
        try (PluginRoom room = new PluginRoom(server)) {
            String className = VideoCallDriver.class.getName();
            room.install(className, "video_mic", "student_view", new String[]{"video_mic", "video_mic_notice"},
                    "getToken", "/v1/student/linkMic/getToken", "apply", "/v1/student/linkMic/apply");
            room.topic("video_mic", "{\"video_mic\":{\"open\":true,\"interactId\":\"vc-1\",\"from\":\"t\",\"orderType\":0,\"data\":[]}}");
            PluginRoom.waitFor(() -> room.shows("老师在等待抢麦同学"));
            BaseLivePluginDriver driver = room.room.getActivePluginMap().get(className);
            PluginRoom.waitFor(() -> ReflectionHelpers.getField(driver, "mRtcRoom") != null);
            IRtcRoom rtcRoom = ReflectionHelpers.getField(driver, "mRtcRoom");
            assertEquals("0:3011:vc-1:10001", rtcRoom.getToken());
        }
    }

    /**
     * A video_mic topic without its data object is dropped without an unhandled error (which ends the app on a
     * device), and the next topic still opens the call.
     */
    @Test
    public void topicWithoutDataIsDropped() {
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try (PluginRoom room = new PluginRoom(server)) {
            room.install(VideoCallDriver.class.getName(), "video_mic", "student_view", new String[]{"video_mic", "video_mic_notice"},
                    "getToken", "/v1/student/linkMic/getToken", "apply", "/v1/student/linkMic/apply");
            room.topic("video_mic", "{\"video_mic\":1}");
            room.topic("video_mic", "{\"video_mic\":{\"open\":true,\"interactId\":\"vc-1\",\"from\":\"t\",\"orderType\":0,\"data\":[]}}");
            PluginRoom.waitFor(() -> room.shows("老师在等待抢麦同学"));
            assertEquals(0, unhandled.size());
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
