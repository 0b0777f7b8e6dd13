/*
 * Drives video for a group class through either the IJK player or an RTC player. In "in-class"
 * mode, a new-record live stream plays through IJK with video cutting into two RtmpViews (teacher
 * header and ppt). Otherwise that mode plays RTC into two RtcViews. Outside "in-class", accompany
 * rooms play RTC into one "live_video" view and all other rooms use IJK. onModeChange tears down
 * both view sets before choosing a player, and a "144" message can force the RTMP path. Event-bus
 * observers read the shared mRtcViews and mRtmpViews arrays by index for screenshots and
 * full-video toggling.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtmpView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.GroupRtcPlayer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.LiveRtmpSurfaceCall;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.Group3v3TestView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view.BaseYwCourseStreamView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.OtherMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONException;
import org.json.JSONObject;

@PatternPath(paths = {"live/1v6小组课配置.json"})
public class LivePlay1v6Driver extends BaseLivePlayDriver {
    // Kept as a field so onDestroy can unregister the same instance it registered.
    private final VideoRateChange videoRateChange;
    // Filled only by addRtmpView: index 0 is the teacher header and index 1 is the ppt. It is null
    // after removeRtmpView.
    RtmpView[] mRtmpViews;
    // Holds two views (teacher header, ppt) after playRtc, or one "live_video" view after the
    // accompany or training path. The observers check for length 2 to detect the class layout.
    RtcView[] mRtcViews;

    private Observer<PluginEventData> mMarkObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData data) {
            String operation = data.getOperation();
            switch (operation) {
                // Captures only the ppt RTC surface at index 1, and only in the two-view RTC
                // layout. In any other layout it reports a failed screenshot immediately.
                case "yw_screen_shoot_course_stream_start": {
                    SurfaceView surfaceView = null;
                    if (mRtcViews != null && mRtcViews.length == 2) {
                        surfaceView = mRtcViews[1].getCurrentView();
                    }

                    if (surfaceView == null) {
                        YwMarkEventBridge.endScreenShot(BaseYwCourseStreamView.class, false, "screen shot ywCourseStream render view == null");
                        return;
                    }

                    // The PixelCopy-based capture is used only on Android N (API 24) and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        YwMarkUtils.usePixelCopyScreenShot(surfaceView, new YwMarkUtils.OnScreeShotCallBack() {
                            @Override
                            public void success(Bitmap bitmap) {
                                // The previous shared bitmap is recycled before being replaced, so
                                // its memory is freed. The new bitmap then stays in
                                // YwMarkShareBitmap until the next capture replaces it.
                                if (YwMarkShareBitmap.mCourseStreamBitmap != null && !YwMarkShareBitmap.mCourseStreamBitmap.isRecycled()) {
                                    YwMarkShareBitmap.mCourseStreamBitmap.recycle();
                                }
                                YwMarkShareBitmap.mCourseStreamBitmap = bitmap;
                                YwMarkEventBridge.endCourseStreamScreenShot(BaseYwCourseStreamView.class, true, "");
                            }

                            @Override
                            public void failure(String msg) {
                                OtherMarkEventBridge.endScreenShot(LivePlay1v6Driver.class, false, "screen shot ywCourseStream " + msg);
                            }
                        });
                    }
                }
                break;
                case "yw_screen_shoot_course_stream_result": {
                    // Success depends only on the stored course-stream bitmap, as judged by
                    // YwMarkUtils.isEmptyBitmap, not on any new capture.
                    if (!YwMarkUtils.isEmptyBitmap(YwMarkShareBitmap.mCourseStreamBitmap)) {
                        OtherMarkEventBridge.endScreenShot(LivePlay1v6Driver.class, true, "");
                    } else {
                        OtherMarkEventBridge.endScreenShot(LivePlay1v6Driver.class, false, "combine bitmap == null is 1v6 mode ");
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    public LivePlay1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // Debug builds only. A test view is added over "live_video", and "player_change_rtc" feeds
        // a synthetic "144" message with isUseRTC 0 into onMessage. This exercises the RTMP
        // fallback.
        if (AppConfig.DEBUG) {
            mLiveRoomProvider.addView(this, new Group3v3TestView(mContext, this, liveRoomProvider, 14),
                    "test", new LiveViewRegion("live_video"));
            PluginEventBus.register(this, "player_notice", new Observer<PluginEventData>() {
                @Override
                public void onChanged(PluginEventData data) {
                    String operation = data.getOperation();
                    if ("player_change_rtc".equals(operation)) {
                        try {
                            final JSONObject object = new JSONObject();
                            object.put("isUseRTC", 0);
                            onMessage("144", object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        videoRateChange = new VideoRateChange();
        PluginEventBus.register(this, "media_control_bar", videoRateChange);
        PluginEventBus.register(this, "key_yw_screen_shot", mMarkObserver);
        mDebugLog.d("mRtcConfig=" + mRtcConfig);
        // Skipped in "in-training" mode and in pad mode. When video_full is true, the
        // teacher-header surface is detached. When it is false, the surface is first removed from
        // any current parent and then re-added, because Android's addView throws if the child
        // already has a parent.
        PluginEventBus.register(this, "full_mode_change", new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData data) {
                String operation = data.getOperation();
                if ("video_full".equals(operation)) {
                    if ("in-training".equals(liveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        return;
                    }

                    if (liveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                        return;
                    }

                    boolean videoFull = data.getBoolean("video_full");
                    // The two-view RTC layout is checked first, so the RTMP views are only touched
                    // when no RTC class layout exists.
                    if (mRtcViews != null && mRtcViews.length == 2) {
                        RtcView teacherHeaderRtcView = mRtcViews[0];
                        SurfaceView currentView = teacherHeaderRtcView.getCurrentView();
                        if (currentView != null) {
                            if (videoFull) {
                                teacherHeaderRtcView.removeView(currentView);
                            } else {
                                if (currentView.getParent() != null) {
                                    teacherHeaderRtcView.removeView(currentView);
                                }
                                teacherHeaderRtcView.addView(currentView);
                            }
                        }
                    } else if (mRtmpViews != null && mRtmpViews.length == 2) {
                        RtmpView teacherHeaderRtmpView = mRtmpViews[0];
                        SurfaceView currentView = teacherHeaderRtmpView.getCurrentView();
                        if (currentView != null) {
                            if (videoFull) {
                                teacherHeaderRtmpView.removeView(currentView);
                            } else {
                                if (currentView.getParent() != null) {
                                    teacherHeaderRtmpView.removeView(currentView);
                                }
                                teacherHeaderRtmpView.addView(currentView);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initPlayer() {
        // For "in-class", new-record lives use IJK with cutting into mRtmpViews and all other
        // lives use RTC. Outside "in-class", the room data decides between single-view RTC and
        // IJK.
        if ("in-class".equals(mCurrentMode)) {
            if (isNewRecordInClassLive()) {
                initIJKPlayer();
                mIJKController.setVideoCutEnabled(true, mRtmpViews);
            } else {
                playRtc();
            }
        } else {
            if (getLiveRoomProvider().getDataStorage().getRoomData().isAccompany()) {
                // In accompany rooms, getToken returns the tutor token for this RTC player.
                mRtcViews = new RtcView[]{new RtcView("live_video", new RtcLivePlayView(mContext))};
                initRtcPlayer(mRtcViews, () -> {
                    return new GroupRtcPlayer(mContext, mLiveRoomProvider, LivePlay1v6Driver.this);
                });
                YwCourseConstant.isPushStream = true;
            } else {
                initIJKPlayer();
            }
        }
    }

    @Override
    public void addIJKRootView() {
        super.addIJKRootView();
        // In "in-class" the IJK root is hidden unless mPattern is 16, and the cut regions are
        // added afterwards by addRtmpView.
        if ("in-class".equals(mCurrentMode) && mPattern != 16) {
            mIJKController.getRootView().setVisibility(View.INVISIBLE);
        }
        addRtmpView();
    }

    // Acts only in "in-class". The regions are fractional bounds. The teacher header spans x from
    // 0.75 to 1.0 and y from 0 to 4/9 (about 0.444). The ppt spans x from 0 to 0.75 at full
    // height. Each RtmpView also gets a fixed size: 320x240 for the teacher header and 960x540 for
    // the ppt.
    protected void addRtmpView() {
        if ("in-class".equals(mCurrentMode)) {
            RectF teacherHeaderRegion = new RectF();
            teacherHeaderRegion.left = 3f / 4f;
            teacherHeaderRegion.right = 1;
            teacherHeaderRegion.top = 0;
            teacherHeaderRegion.bottom = 4f / 9f;
            RectF pptRegion = new RectF();
            pptRegion.left = 0;
            pptRegion.right = 3f / 4f;
            pptRegion.top = 0;
            pptRegion.bottom = 1;
            RtmpView teacherHeadView = new RtmpView("teacher_header", new RtcLivePlayView(mContext), teacherHeaderRegion, 320, 240);
            RtmpView pptRtmpView = new RtmpView("ppt", new RtcLivePlayView(mContext), pptRegion, 960, 540);
            // The order matters because the full-mode observer reads index 0 as the teacher
            // header.
            mRtmpViews = new RtmpView[2];
            mRtmpViews[0] = teacherHeadView;
            mRtmpViews[1] = pptRtmpView;
            for (RtmpView rtmpView : mRtmpViews) {
                // Each root view is registered in the "video" area under its own region type.
                mLiveRoomProvider.addView(this, rtmpView.getmRootView(), "video",
                        new LiveViewRegion(rtmpView.getRegionType()));
            }
        }
    }

    @Override
    protected String getToken() {
        if (mLiveRoomProvider.getDataStorage().getRoomData().isAccompany()) {
            return mRtcConfig.getTutorToken();
        } else {
            return mRtcConfig.getToken();
        }
    }

    @Override
    protected void initLoadingView() {
        // After the base setup, a tri loading view is created only if none exists. It is bound to
        // whichever controllers are present, and the debug logger is attached on every call.
        super.initLoadingView();
        if (mLoadingView == null) {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
            if (mRtcController != null) {
                mRtcController.setLoadingView(mLoadingView);
            }
            if (mIJKController != null) {
                mIJKController.setLoadingView(mLoadingView);
            }
        }
        mLoadingView.setDebugLog(mDLLoggerToDebug);
    }


    @Override
    protected void onModeChange(String newMode) {
        mDebugLog.d("onModeChange:mode=" + newMode);
        // Video cutting is disabled and both view sets are removed before a player is chosen, so
        // the new player never reuses stale surfaces.
        startTransAnim();
        if (mIJKController != null) {
            mIJKController.setVideoCutEnabled(false, null);
        }

        removeRtmpView();

        removeRtcView();

        // In "in-class", RTC is paused and IJK is stopped and hidden first. A new-record live then
        // replays through IJK with cutting. Otherwise RTMP is used when mRtcConfig is null (for
        // example after a "144" fallback), and RTC is used when it is not.
        if ("in-class".equals(newMode)) {
            if (mRtcController != null) {
                mRtcController.pausePlayer();
            }
            if (mIJKController != null) {
                mIJKController.stopPlay();
                mIJKController.getRootView().setVisibility(View.INVISIBLE);
            }
            if (isNewRecordInClassLive()) {
                playRecordLive();
                // removeRtmpView above nulled the array, so the cut views are rebuilt here if they
                // do not exist yet.
                if (mRtmpViews == null) {
                    addRtmpView();
                }
                mIJKController.setVideoCutEnabled(true, mRtmpViews);
            } else {
                if (mRtcConfig == null) {
                    playRtmp();
                } else {
                    playRtc();
                }
            }
        } else {
            if (mRtcController != null) {
                mRtcController.pausePlayer();
            }

            // Outside "in-class", accompany rooms switch to single-view RTC training and all other
            // rooms switch to RTMP.
            if (mLiveRoomProvider.getDataStorage().getRoomData().isAccompany()) {
                playRtcTraining();
            } else {
                playRtmp();
            }
        }
    }

    @Override
    protected void changeSmoothMode(int targetMode) {
        // Only IJK playback that is not a new-record in-class live passes the smoothness change on
        // to the base class.
        if (mCurrentPlayer == PlayerConstants.PLAYER_RTC) {
            return;
        }
        if (isNewRecordInClassLive()) {
            return;
        }
        super.changeSmoothMode(targetMode);
    }

    // The old RTC controller is destroyed and its views removed before two fresh views are built.
    // Index 0 is the teacher header and index 1 is the ppt, matching what the observers expect.
    protected void playRtc() {
        mDebugLog.d("playRtc");
        if (mRtcController != null) {
            mRtcController.onDestroy();
        }
        //移除播放器
        removeRtcView();

        RtcView teacherHeaderView = new RtcView("teacher_header", new RtcLivePlayView(mContext));
        RtcView pptView = new RtcView("ppt", new RtcLivePlayView(mContext));
        teacherHeaderView.setCornerRadius(getRadiusSize());
        pptView.setCornerRadius(getRadiusSize());
        mRtcViews = new RtcView[2];
        mRtcViews[0] = teacherHeaderView;
        mRtcViews[1] = pptView;
        initRtcPlayer(mRtcViews, () -> {
            return new GroupRtcPlayer(mContext, mLiveRoomProvider, LivePlay1v6Driver.this);
        });
        mCurrentPlayer = PlayerConstants.PLAYER_RTC;
        // Set only here and in the accompany branch of initPlayer; playRtcTraining leaves it
        // unchanged.
        YwCourseConstant.isPushStream = true;
    }

    // Returns 8dp on pad or 4dp otherwise, converted by XesDensityUtils.dp2px, but only when
    // LiveBussUtil reports in-class mode. It returns 0 in any other mode or when the provider or
    // its data storage is null.
    protected int getRadiusSize() {
        int radiusSize = 0;
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
            RoomData roomData = mLiveRoomProvider.getDataStorage().getRoomData();
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                radiusSize = XesDensityUtils.dp2px(roomData.isPadMode() ? 8f : 4f);
            }
        }
        return radiusSize;
    }

    // Like playRtc but with a single "live_video" view, no corner radius, and no change to
    // isPushStream.
    private void playRtcTraining() {
        if (mRtcController != null) {
            mRtcController.onDestroy();
        }
        //移除播放器
        removeRtcView();

        mRtcViews = new RtcView[]{new RtcView("live_video", new RtcLivePlayView(mContext))};
        initRtcPlayer(mRtcViews, () -> {
            return new GroupRtcPlayer(mContext, mLiveRoomProvider, LivePlay1v6Driver.this);
        });
        mCurrentPlayer = PlayerConstants.PLAYER_RTC;
    }

    // Detaches each view root that is still attached, clears the controller's reference to the
    // views, and nulls the array. It does nothing when no RTC views exist.
    private void removeRtcView() {
        if (mRtcViews != null) {
            for (int i = 0; i < mRtcViews.length; i++) {
                BaseLivePluginView rootView = mRtcViews[i].getmRootView();
                if (rootView != null) {
                    if (rootView.getParent() != null) {
                        mLiveRoomProvider.removeView(rootView);
                    }
                }
            }
            if (mRtcController != null) {
                mRtcController.setRtcViews(null);
            }
            mRtcViews = null;
        }
    }

    // RTC is paused, hidden and stripped of its views first. IJK is created if it is missing;
    // otherwise the cut views are re-added, which addRtmpView does only in "in-class".
    protected void playRtmp() {
        mDebugLog.d("playRtmp");
        if (mRtcController != null) {
            mRtcController.pausePlayer();
            mRtcController.setRootViewShow(false);
            removeRtcView();
        }
        if (mIJKController == null) {
            initIJKPlayer();
        } else {
            addRtmpView();
        }
        String newUrl;
        // The fluency smooth mode selects the SD URLs. "in-class" picks the main teacher stream,
        // and every other mode picks the counselor stream.
        if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
            newUrl = "in-class".equals(mCurrentMode) ? mEnterConfig.getMainTeacherVideoSD() : mEnterConfig.getCounselorTeacherVideoSD();
        } else {
            newUrl = "in-class".equals(mCurrentMode) ? mEnterConfig.getMainTeacherVideo() : mEnterConfig.getCounselorTeacherVideo();
        }
        // The stream is started with pattern 1 at position 0, using the entry config's strategy
        // type.
        mIJKController.changeMode(newUrl, 1, 0f, mEnterConfig.getStrategyType());
        if ("in-class".equals(mCurrentMode)) {
            mIJKController.setVideoCutEnabled(true, mRtmpViews);
        }
        mCurrentPlayer = PlayerConstants.PLAYER_IJK;
    }

    @Override
    public void onMessage(String roomId, String data) {
        super.onMessage(roomId, data);
        // For "144", isUseRTC 0 clears mRtcConfig and switches to RTMP immediately. Because optInt
        // defaults to 0, a message without the key also triggers this. With the config cleared,
        // later in-class mode changes pick playRtmp instead of playRtc.
        if ("144".equals(roomId)) {
            try {
                JSONObject object = new JSONObject(data);
                int isUseRTC = object.optInt("isUseRTC");
                mDebugLog.d("onMessage:isUseRTC=" + isUseRTC);
                if (isUseRTC == 0) {
                    mRtcConfig = null;
                    playRtmp();
                }
            } catch (JSONException e) {
                XesLog.e(e.getMessage());
            }
        }
    }

    // Answers "video_rate_button_show" by reporting an "rtc" player-open event. getClass() here
    // resolves to this inner class.
    class VideoRateChange implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData data) {
            String operation = data.getOperation();
            switch (operation) {
                case "video_rate_button_show":{
                    PlayerActionBridge.playerOnOpenSuccess(getClass(), "rtc");
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the two observers held in fields are unregistered here; the anonymous observers
        // from the constructor are left to super.onDestroy and the event bus.
        PluginEventBus.unregister("media_control_bar", videoRateChange);
        PluginEventBus.unregister("key_yw_screen_shot", mMarkObserver);
    }

    // For each view that still has a surface, the surface is detached and cleared. Its holder
    // callback is unregistered before it is stopped, so no further surface events reach it. Then
    // the root view is removed, and finally the array is nulled.
    private void removeRtmpView() {
        if (mRtmpViews != null) {
            for (int i = 0; i < mRtmpViews.length; i++) {
                RtmpView rtmpView = mRtmpViews[i];
                SurfaceView currentView = rtmpView.getCurrentView();
                if (currentView != null) {
                    rtmpView.removeView(currentView);
                    rtmpView.setCurrentView(null);
                    LiveRtmpSurfaceCall callback = (LiveRtmpSurfaceCall) rtmpView.getCallback();
                    if (callback != null) {
                        rtmpView.setCallback(null);
                        currentView.getHolder().removeCallback(callback);
                        callback.stop();
                    }
                    BaseLivePluginView rootView = rtmpView.getmRootView();
                    if (rootView != null) {
                        if (rootView.getParent() != null) {
                            mLiveRoomProvider.removeView(rootView);
                        }
                    }
                }
            }
            mRtmpViews = null;
        }
    }
    @Override
    protected void setRtcVolume(float volume){
        if (mRtcController != null) {
            // The float volume is truncated toward zero before being applied, so 0.8 becomes 0 and
            // 1.5 becomes 1.
            int setVolume = (int) volume;
            mRtcController.setVolumeTeacherId(setVolume);
        }
    }
}
