/*
 * Replays a speech interaction in sync with playback by linking the player clock to a
 * VideoSpeechBackPager. The constructor registers a time callback that passes the whole-second
 * position to the pager. It creates the pager and mounts it in the "student_header" region only
 * when the room mode is "in-class". Room messages either switch mode (type "mode"), which creates
 * the pager if needed and adds or removes its view, or describe a question window that reaches the
 * pager only while the playback second lies inside it. onDestroy undoes the callback registration
 * and destroys the pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.driver;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.pager.VideoSpeechBackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class Group1v6BackDriver extends BaseLivePluginDriver {
    private VideoSpeechBackPager group3v3ThreeBackRTCPager;
    private ILiveRoomProvider mLiveRoomProvider;
    private PlayerTimeCallBack mPlayerTimeCallBack;

    public Group1v6BackDriver(ILiveRoomProvider liveRoomProvider, Bundle mInitModuleJsonStr) {
        super(liveRoomProvider, mInitModuleJsonStr);
        mLiveRoomProvider = liveRoomProvider;
        if (liveRoomProvider.getPlaybackProvider() != null) {
            // The callback is kept in a field so onDestroy can unregister the same instance; with
            // no playback provider the field stays null and onDestroy skips unregistering.
            liveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(mPlayerTimeCallBack = new PlayerTimeCallBack() {
                @Override
                public void onPlaying(long currentPosition, long duration) {
                    // Integer division drops the milliseconds, e.g. 12750 ms becomes second 12,
                    // the same unit as beginTime and endTime in question messages.
                    long currentSecond = currentPosition / 1000;
                    // The pager is null here until the room enters "in-class" mode, either at
                    // construction or through onModeChange.
                    if (group3v3ThreeBackRTCPager != null) {
                        group3v3ThreeBackRTCPager.onPositionChanged(currentSecond);
                    }
                }

                @Override
                public void onSeiCurrent(long l) {

                }
            });
        }
        //区分直播还是点播
        if("in-class".equals(liveRoomProvider.getDataStorage().getRoomData().getMode())) {
            createPager();
            // Mounting happens right after creation, so a pager built here is visible from the
            // start; one built by onModeChange is mounted there instead.
            liveRoomProvider.addView(this, group3v3ThreeBackRTCPager, "frame_view", new LiveViewRegion("student_header"));
        }
    }

    @Override
    protected void onLifecycleCreate(LifecycleOwner owner) {
        super.onLifecycleCreate(owner);
    }

    private void createPager() {
        // The context comes from a weak reference, so get() yields null once it has been released,
        // and the pager then receives a null context.
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        // The same init bundle given to this driver is passed on to the pager.
        group3v3ThreeBackRTCPager = new VideoSpeechBackPager(context, getLiveRoomProvider(), this,mInitModuleJsonStr);
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // The pager is destroyed here but the field keeps the instance, so onModeChange will not
        // build a new one afterwards.
        if (group3v3ThreeBackRTCPager != null) {
            group3v3ThreeBackRTCPager.onDestroy();
        }
    }

    /**
     * json 格式
     * {"category":"","beginTime":35,"endTime":45,"interactionId":""}
     *
     * @param message
     */
    public void showQuestion(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // optLong returns 0 for a missing key, so a message without times gives the window [0,
            // 0), which never matches.
            long beginTime = json.optLong("beginTime");
            long finishTime = json.optLong("endTime");
            // A non-numeric category such as the empty string in the sample above also falls back
            // to 0.
            int category = json.optInt("category");
            String interactionId = json.optString("interactionId");
            long currentPosition = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime();
            long currentSecond = currentPosition / 1000;
            // The window is half-open: with beginTime 35 and endTime 45, a position of 35999 ms
            // (second 35) shows the question, but 45000 ms (second 45) does not.
            if (group3v3ThreeBackRTCPager != null && currentSecond >= beginTime && currentSecond < finishTime) {

                // The window is set before on() so the pager already knows the question's time
                // range when it starts.
                group3v3ThreeBackRTCPager.setMetaDataTime(beginTime, finishTime);

                group3v3ThreeBackRTCPager.on(category,interactionId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * 变更模式。
     *
     * @param mode
     */
    public void onModeChange(String mode) {
        // A pager may not exist yet when the room was not "in-class" at construction, so it is
        // created on the first mode change.
        if (group3v3ThreeBackRTCPager == null) {
            createPager();
        }

        if (group3v3ThreeBackRTCPager != null) {
            if ("in-class".equals(mode)) {
                // The view is taken out first in both branches, so "in-class" leaves exactly one
                // fresh mount and any other mode leaves the pager detached.
                mLiveRoomProvider.removeView(group3v3ThreeBackRTCPager);
                mLiveRoomProvider.addView(this, group3v3ThreeBackRTCPager, "frame_view", new LiveViewRegion("student_header"));
            } else {
                mLiveRoomProvider.removeView(group3v3ThreeBackRTCPager);
            }
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (group3v3ThreeBackRTCPager != null) {
            // Resume is forwarded only when a pager exists.
            group3v3ThreeBackRTCPager.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Only a callback that was actually registered is removed.
        if (mPlayerTimeCallBack != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mPlayerTimeCallBack);
        }
        if (group3v3ThreeBackRTCPager != null) {
            group3v3ThreeBackRTCPager.onDestroy();
        }
    }

    @Override
    public void onMessage(String type, String messageBody) {
        // Only type "mode" is parsed as a mode change; every other type goes to showQuestion as
        // question JSON. getString throws when "mode" is absent, and that error is only printed.
        if (type.equals("mode")) {
            try {
                JSONObject json = new JSONObject(messageBody);
                String mode = json.getString("mode");
                onModeChange(mode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showQuestion(messageBody);
        }
    }
}
