package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.playback.LivePlaybackActivity;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver.LiveBackRecordDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.IPlayBackProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;
import com.garrora.user.fusion.manager.TalAccApiFactory;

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
 * The replay of a new recorded live lesson (pattern 19): the room loads the replay player from the
 * shipped playback configuration, which opens the lesson's main video in the room (the stand-in player, without a decoder, fails and the room's loading view says so); the controls'
 * video choice switches it to the pre-class tutoring video.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBackRecordDriverTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void replayPlaysTheLessonsVideoAndSwitchesOnTheControlsChoice() {
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        ReflectionHelpers.callStaticMethod(com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.class, "signIn");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlaybackActivity.class);
        intent.putExtra("liveParams", "{\"planId\":\"3019\",\"courseId\":\"c1\",\"stuCouId\":\"1001\",\"bizId\":\"3\",\"videomode\":\"1\"}");
        ActivityController<LivePlaybackActivity> activity = Robolectric.buildActivity(LivePlaybackActivity.class, intent).setup();
        try {
            BaseLiveController room = ReflectionHelpers.getField(activity.get(), "mLiveController");
            waitFor(() -> room.getActivePluginMap() != null && room.getActivePluginMap().get(LiveBackRecordDriver.class.getName()) != null);
            BaseLivePluginDriver driver = room.getActivePluginMap().get(LiveBackRecordDriver.class.getName());
            IJKLivePlayBackController player = ReflectionHelpers.getField(driver, "mIJKController");
            waitFor(() -> "f3019".equals(ReflectionHelpers.getField(player, "mStreamId")) && player.getRootView().isAttachedToWindow());
            assertEquals(6, (int) ReflectionHelpers.getField(player, "mProtocol"));
            // the stand-in player has no decoder: the room's loading view shows the failure and its retry
            BaseLiveLoadingView loading = ReflectionHelpers.getField(driver, "mLoadingView");
            waitFor(() -> loading.isShown() && ((TextView) loading.findViewById(R.id.tv_live_business_play_state)).getText().toString().contains("视频播放失败"));

            PlayerActionBridge.changeMode(getClass(), "2", "b3019", 6, 0);
            waitFor(() -> "b3019".equals(ReflectionHelpers.getField(player, "mStreamId")));
            assertEquals("2", ReflectionHelpers.getField(driver, "mCurrentMode"));

            // a video opens again where it was left, and from its beginning once watched to its end
            ShareDataManager.getInstance().initUserSP("10001");
            ((IPlayBackProvider) driver).doPlaying(5000, 60000);
            PlayerActionBridge.changeMode(getClass(), "2", "b3019", 6, 0);
            waitFor(() -> (float) ReflectionHelpers.getField(player, "mStartPos") == 5000f);
            player.onPlaybackComplete();
            PlayerActionBridge.changeMode(getClass(), "2", "b3019", 6, 0);
            waitFor(() -> (float) ReflectionHelpers.getField(player, "mStartPos") == 0f);
        } finally {
            activity.pause().stop().destroy();
            // as the room does on closing: its requests on their way answer before the sign-out
            ReflectionHelpers.callStaticMethod(com.evrirex.parentsmeeting.modules.livebusiness.plugin.PluginRoom.class, "awaitRequests");
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }
}
