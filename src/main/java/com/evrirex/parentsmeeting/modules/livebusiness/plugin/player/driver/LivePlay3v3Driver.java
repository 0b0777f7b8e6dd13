/*
 * Chooses and switches the live video player for a group-class room: an RTC player
 * (Group3v3RtcPlayer drawing into an RtcLivePlayView) or the IJK player. The choice depends on
 * whether the mode is "in-class", whether the room is an accompany room, and whether it is a new
 * recorded in-class live. On a mode change, both RTC and RTMP views are torn down first, and
 * control then goes to playRecordLive, playRtmp or playRtc. Every RTC start sets
 * YwCourseConstant.isPushStream to true. Event-bus observers registered in the constructor report
 * RTC open success when the video-rate button appears, and take screenshots of the first RTC
 * view's surface into a shared static bitmap slot.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtmpView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.Group3v3RtcPlayer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.LiveRtmpSurfaceCall;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.Group3v3TestView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view.BaseYwCourseStreamView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.OtherMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上课模式优先使用rtc播放，其他模式使用ijk播放（伴学时使用rtc）
 */

public class LivePlay3v3Driver extends BaseLivePlayDriver {

    public LivePlay3v3Driver(ILiveRoomProvider provider, Bundle arguments) {
        super(provider, arguments);
        // Instance field initializers run right after super(...) returns, so videoRateChange and
        // mMarkObserver, though declared below, are already non-null here. onDestroy unregisters
        // both keys.
        PluginEventBus.register(this, "media_control_bar", videoRateChange);
        PluginEventBus.register(this, "key_yw_screen_shot", mMarkObserver);
        // In debug builds only, a test view is added to the "live_video" region, and a
        // "player_notice" observer is registered.
        if (AppConfig.DEBUG) {
            provider.addView(this, new Group3v3TestView(mContext, this, provider, 11), "test", new LiveViewRegion("live_video"));
            PluginEventBus.register(this, "player_notice", new Observer<PluginEventData>() {

                @Override
                public void onChanged(PluginEventData pluginEventData) {
                    String operation = pluginEventData.getOperation();
                    // On "player_change_rtc", builds a JSON object {"isUseRTC":0}, which put
                    // cannot make invalid here, and passes it to onMessage under key "144".
                    if ("player_change_rtc".equals(operation)) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("isUseRTC", 0);
                            onMessage("144", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds one RTC view bound to region "live_video" while RTC is active, and null after
     * removeRtcView. The screenshot observer reads its first entry.
     */
    RtcView[] mRtcViews;
    /**
     * removeRtmpView detaches every entry's surface and root view, then sets the array to null.
     */
    RtmpView[] mRtmpViews;
    private final VideoRateChange videoRateChange = new VideoRateChange();

    @Override
    protected void initPlayer() {
        // In-class mode uses IJK for a new recorded live and RTC otherwise. Other modes use RTC
        // only for accompany rooms and IJK for the rest.
        if ("in-class".equals(mCurrentMode)) {
            if (isNewRecordInClassLive()) {
                initIJKPlayer();
            } else {
                mRtcViews = new RtcView[]{new RtcView("live_video", new RtcLivePlayView(mContext))};
                initRtcPlayer(mRtcViews, () -> new Group3v3RtcPlayer(this.mContext, mLiveRoomProvider, this));
                YwCourseConstant.isPushStream = (true);
            }
        } else {
            if (getLiveRoomProvider().getDataStorage().getRoomData().isAccompany()) {
                mRtcViews = new RtcView[]{new RtcView("live_video", new RtcLivePlayView(mContext))};
                initRtcPlayer(mRtcViews, () -> new Group3v3RtcPlayer(this.mContext, mLiveRoomProvider, this));
                YwCourseConstant.isPushStream = (true);
            } else {
                initIJKPlayer();
            }
        }
    }

    @Override
    protected String getToken() {
        // Accompany rooms authenticate with the tutor token from the RTC config; all other rooms
        // use the regular token.
        return mLiveRoomProvider.getDataStorage().getRoomData().isAccompany() ? mRtcConfig.getTutorToken() : mRtcConfig.getToken();
    }

    @Override
    protected void initLoadingView() {
        // The base loading view and its courseware and teacher areas are removed from the provider
        // before the replacement is built, so two loading views are never stacked.
        super.initLoadingView();
        if (mLoadingView != null) {
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            }
            mLiveRoomProvider.removeView(mLoadingView);
            mLoadingView = null;
        }
        // In-class mode gets the half-screen loading view; every other mode gets the tri loading
        // view. The view is handed to each controller that already exists.
        if ("in-class".equals(mCurrentMode)) {
            mLoadingView = new HalfLiveLoadingView(mContext, skinType);
            if (mRtcController != null) {
                mRtcController.setLoadingView(mLoadingView);
            }
        } else {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
            if (mRtcController != null) {
                mRtcController.setLoadingView(mLoadingView);
            }
        }
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
    }

    @Override
    protected void onModeChange(String mode) {
        // Both view sets are removed before any player restarts, so a new player never renders
        // alongside views left from the previous mode.
        startTransAnim();
        removeRtmpView();
        removeRtcView();
        if ("in-class".equals(mode)) {
            // IJK is stopped and hidden, not destroyed, so a later non-class mode can reuse it
            // through playRtmp.
            if (mIJKController != null) {
                mIJKController.stopPlay();
                mIJKController.getRootView().setVisibility(View.INVISIBLE);
            }
            if (isNewRecordInClassLive()) {
                playRecordLive();
            } else {
                // Without an RTC config, in-class mode falls back to RTMP playback.
                if (mRtcConfig == null) {
                    playRtmp();
                } else {
                    playRtc();
                }
            }
        } else {
            // RTC is only paused here; playRtc destroys and rebuilds it anyway, so the paused
            // instance is not resumed.
            if (mRtcController != null) {
                mRtcController.pausePlayer();
            }

            if (mLiveRoomProvider.getDataStorage().getRoomData().isAccompany()) {
                playRtc();
            } else {
                playRtmp();
            }

        }
    }

    /**
     * Pauses and hides RTC, then starts IJK. If IJK already exists, only a fresh loading view is
     * built and added.
     */
    private void playRtmp() {
        if (mRtcController != null) {
            mRtcController.pausePlayer();
            mRtcController.setRootViewShow(false);
        }

        // The changeMode call below needs mIJKController to be non-null once this branch finishes.
        if (this.mIJKController == null) {
            initIJKPlayer();
        } else {
            initLoadingView();
            addLoadingView();
        }
        // Fluency smooth mode plays the counselor teacher's SD stream; any other mode plays the
        // normal stream.
        if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
            mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(), 1, (float) 0.0, mEnterConfig.getStrategyType());
        } else {
            mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(), 1, (float) 0.0, mEnterConfig.getStrategyType());
        }
        mCurrentPlayer = PlayerConstants.PLAYER_IJK;
    }

    /**
     * Unlike playRtmp, this destroys the existing RTC controller and builds a new view and player.
     * No stale state carries over between RTC sessions.
     */
    private void playRtc() {
        if (mRtcController != null) {
            mRtcController.onDestroy();
        }
        removeRtcView();
        mRtcViews = new RtcView[]{new RtcView("live_video", new RtcLivePlayView(mContext))};
        initRtcPlayer(mRtcViews, () -> new Group3v3RtcPlayer(this.mContext, mLiveRoomProvider, this));
        mCurrentPlayer = PlayerConstants.PLAYER_RTC;
        YwCourseConstant.isPushStream = (true);
    }

    @Override
    protected void setRtcVolume(float left) {
        if (mRtcController != null) {
            mRtcController.setVolumeTeacherId((int) left);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These unregister calls balance the two registrations made in the constructor.
        PluginEventBus.unregister("media_control_bar", videoRateChange);
        PluginEventBus.unregister("key_yw_screen_shot", mMarkObserver);
    }

    /**
     * For each RTMP view with a current surface, the surface is removed first. Its holder callback
     * is then cleared and detached before stop(), so no further surface events reach a stopped
     * callback.
     */
    private void removeRtmpView() {
        if (mRtmpViews != null) {
            for (int i = 0; i < mRtmpViews.length; i++) {
                RtmpView rtmpView = mRtmpViews[i];
                SurfaceView removeSurfaceView = rtmpView.getCurrentView();
                if (removeSurfaceView != null) {
                    rtmpView.removeView(removeSurfaceView);
                    rtmpView.setCurrentView(null);
                    LiveRtmpSurfaceCall callback = (LiveRtmpSurfaceCall) rtmpView.getCallback();
                    if (callback != null) {
                        rtmpView.setCallback(null);
                        removeSurfaceView.getHolder().removeCallback(callback);
                        callback.stop();
                    }
                    BaseLivePluginView pluginView = rtmpView.getmRootView();
                    if (pluginView != null) {
                        ViewParent viewParent = pluginView.getParent();
                        // The root view is removed from the provider only if it still has a
                        // parent, which avoids removing a view that is already detached.
                        if (viewParent != null) {
                            mLiveRoomProvider.removeView(pluginView);
                        }
                    }
                }
            }
            mRtmpViews = null;
        }
    }


    @Override
    protected void changeSmoothMode(int smoothMode) {
        // Smooth-mode changes are ignored for a new recorded in-class live, which plays through
        // playRecordLive rather than RTC or RTMP.
        if (isNewRecordInClassLive()) {
            return;
        }
        super.changeSmoothMode(smoothMode);
    }

    private void removeRtcView() {
        // Removes each attached RTC root view and clears the controller's view array. The
        // controller then holds no references to the removed views, and a null mRtcViews marks RTC
        // as torn down.
        if (mRtcViews != null) {
            for (int i = 0; i < mRtcViews.length; i++)

            {
                RtcView rtcView = mRtcViews[i];
                if (rtcView != null) {
                    BaseLivePluginView baseLivePluginView = rtcView.getmRootView();
                    if (baseLivePluginView != null) {
                        ViewParent parent = baseLivePluginView.getParent();
                        if (parent != null && mLiveRoomProvider != null) {
                            mLiveRoomProvider.removeView(baseLivePluginView);
                        }
                    }
                }
            }
            if (mRtcController != null) {
                mRtcController.setRtcViews(null);
            }
            mRtcViews = null;
        }
    }

    //视频调节按钮显示时，通知播放器以rtc打开成功
    class VideoRateChange implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                // Only "video_rate_button_show" triggers a report. It is sent as an RTC open
                // success with VideoRateChange as the source class.
                case "video_rate_button_show":
                    PlayerActionBridge.playerOnOpenSuccess(this.getClass(), "rtc");
                    break;
                default:
                    break;
            }
        }
    }

    private Observer<PluginEventData> mMarkObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData data) {
            String operation = data.getOperation();
            // Handles two steps of the courseware-stream screenshot: capturing the frame, then
            // reporting whether a usable bitmap exists.
            switch (operation) {
                case "yw_screen_shoot_course_stream_start":
                    SurfaceView surfaceView = null;
                    // Only the first RTC view is captured. If RTC is torn down or has no surface,
                    // the screenshot ends with failure.
                    if (mRtcViews != null && mRtcViews.length > 0) {
                        surfaceView = mRtcViews[0].getCurrentView();
                    }
                    if (surfaceView == null) {
                        YwMarkEventBridge.endScreenShot(BaseYwCourseStreamView.class, false, "screen shot ywCourseStream render view == null");
                        return;
                    }
                    // PixelCopy is available from API 24; on older versions this case sends no end
                    // event.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        YwMarkUtils.usePixelCopyScreenShot(surfaceView, new YwMarkUtils.OnScreeShotCallBack() {
                            @Override
                            public void success(Bitmap bitmap) {
                                // The shared static slot keeps one bitmap. The previous one is
                                // recycled before it is replaced, unless it is already recycled.
                                if (YwMarkShareBitmap.mCourseStreamBitmap != null && !YwMarkShareBitmap.mCourseStreamBitmap.isRecycled()) {
                                    YwMarkShareBitmap.mCourseStreamBitmap.recycle();
                                }
                                YwMarkShareBitmap.mCourseStreamBitmap = bitmap;
                                YwMarkEventBridge.endCourseStreamScreenShot(BaseYwCourseStreamView.class, true, "");
                            }

                            @Override
                            public void failure(String error) {
                                OtherMarkEventBridge.endScreenShot(LivePlay1v6Driver.class, false, "screen shot ywCourseStream " + error);
                            }
                        });
                    }
                    break;
                case "yw_screen_shoot_course_stream_result":
                    // The result check reads the shared slot filled by the start case, so it
                    // reports success only after a capture has stored a non-empty bitmap.
                    if (!YwMarkUtils.isEmptyBitmap(YwMarkShareBitmap.mCourseStreamBitmap)) {
                        OtherMarkEventBridge.endScreenShot(LivePlay1v6Driver.class, true, "");
                    } else {
                        OtherMarkEventBridge.endScreenShot(LivePlay1v6Driver.class, false, "combine bitmap == null is 1v6 mode ");
                    }
                    break;
            }

        }
    };

}
