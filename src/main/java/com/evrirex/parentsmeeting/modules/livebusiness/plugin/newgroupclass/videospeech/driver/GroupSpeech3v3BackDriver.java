/*
 * Replays the 3v3 group speech interaction in sync with playback through a
 * GroupSpeech3v3BackPager. The constructor registers a time callback that passes the whole-second
 * position to the pager, always creates the pager, and subscribes to "InteractionCourse" plugin
 * events. Messages of types "129", "131", "127" and "154" carry a question window, which is shown
 * only while the current playback second lies in [beginTime, endTime). A "commonH5_destroy" event
 * switches the pager off, and onDestroy unsubscribes, unregisters the callback and destroys the
 * pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.pager.GroupSpeech3v3BackPager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import org.json.JSONObject;

public class GroupSpeech3v3BackDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    private GroupSpeech3v3BackPager groupSpeechBackPager;
    private PlayerTimeCallBack mPlayerTimeCallBack;
    public GroupSpeech3v3BackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        if (liveRoomProvider.getPlaybackProvider() != null) {
            // The assignment inside the call keeps the callback so onDestroy can unregister it;
            // without a playback provider it stays null.
            liveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(mPlayerTimeCallBack = new PlayerTimeCallBack() {
                @Override
                public void onPlaying(long currentPosition, long duration) {
                    // Milliseconds are truncated to seconds, e.g. 7800 ms becomes 7, to match the
                    // seconds used in question messages.
                    long currentSecond = currentPosition / 1000;
                    if (groupSpeechBackPager != null) {
                        groupSpeechBackPager.onPositionChanged(currentSecond);
                    }
                }

                @Override
                public void onSeiCurrent(long l) {

                }
            });
        }
        Context context = liveRoomProvider.getWeakRefContext().get();
        // Unlike Group1v6BackDriver there is no mode check, so the pager exists from construction
        // on.
        groupSpeechBackPager = new GroupSpeech3v3BackPager(context, getLiveRoomProvider(),this);
        // This driver is both the owner and the observer; onDestroy removes the subscription under
        // the same key.
        PluginEventBus.register(this,"InteractionCourse",this);
    }

    /**
     * json 格式
     * {"category":"","beginTime":35,"endTime":45}
     *
     * @param message
     * @param type
     */
    public void showQuestion(String message,String type) {
        try {
            JSONObject json = new JSONObject(message);
            long beginTime = json.optLong("beginTime");
            long finishTime = json.optLong("endTime");
            int category = json.optInt("category");
            // If there is no playback provider this throws, and the catch below reports it.
            long currentPosition = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime();
            long currentSecond = currentPosition / 1000;
            // Half-open check: with beginTime 35 and endTime 45, second 44 passes and second 45
            // does not; missing times default to 0 and never pass.
            if (groupSpeechBackPager != null && currentSecond >= beginTime && currentSecond < finishTime) {
                // Only type "127" marks the question as courseware; the other three accepted types
                // pass false.
                groupSpeechBackPager.setCourseware("127".equals(type));
                groupSpeechBackPager.setMetaDataTime(beginTime, finishTime);
                groupSpeechBackPager.on(category);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("InteractionCourse",this);
        if (mPlayerTimeCallBack != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mPlayerTimeCallBack);
        }
        if (groupSpeechBackPager != null) {
            groupSpeechBackPager.onDestroy();
        }
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        if (groupSpeechBackPager != null) {
            // The pager is destroyed but the field still holds it, so later question messages
            // still reach the same instance.
            groupSpeechBackPager.onDestroy();
        }
    }

    @Override
    public void onMessage(String type, String messageBody) {
        // Messages of any other type are ignored.
        if (type.equals("129")
                ||type.equals("131")
                ||type.equals("127")
                ||type.equals("154")) {
            showQuestion(messageBody,type);
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Events with any other operation are ignored.
        if(TextUtils.equals("commonH5_destroy",pluginEventData.getOperation())){
            if(groupSpeechBackPager != null){
                groupSpeechBackPager.off();
            }
        }
    }
}
