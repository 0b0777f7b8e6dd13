/*
 * Drives live video for a three-screen room, using an RTC player in the "in-class" mode and an IJK
 * stream player in every other mode, and swapping between them when the mode changes. Both
 * controllers share one loading view, and its teacher-area image depends on skinType. A
 * "player_change_video_pos" event moves the RTC video and the loading views between the
 * teacher_header and ppt regions. The float window controller, which shows the plan name, is
 * created lazily on the first show.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow.AbsFloatWindowController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow.YwFloatWindowController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.YwRtcPlayer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

// 上课时用 RTC 播放，其余模式用 IJK 播放
public class LivePlayYWDriver extends BaseLivePlayDriver {
    public LivePlayYWDriver(ILiveRoomProvider liveRoomProvider, Bundle intentData) {
        super(liveRoomProvider, intentData);
    }

    /**
     * Picks the starting player from mCurrentMode. The UI constraint is set to match:
     * "three_screen_widest" for RTC and "three_screen" for IJK, the same pairs onModeChange
     * applies.
     */
    @Override
    protected void initPlayer() {
        // 初始化播放器
        if ("in-class".equals(mCurrentMode)) {
            // rtc 播放器
            initRtcPlayer(new RtcView[]{new RtcView("teacher_header", new RtcLivePlayView(mContext))}
                    , () -> new YwRtcPlayer(mContext, mLiveRoomProvider));
            mLiveRoomProvider.changeUiConstrain("three_screen_widest");
        } else {
            // ijk 播放器
            initIJKPlayer();
            mLiveRoomProvider.changeUiConstrain("three_screen");
        }
    }

    /**
     * 显示浮窗，带有动画
     */
    @Override
    protected void showFloatWindow() {
        // The controller is built once and reused on later shows. The empty callback means nothing
        // runs after the show result comes back.
        if (mFloatWindowController == null) {
            mFloatWindowController = createFloatWindowController();
        }
        if (mFloatWindowController != null) {
            mFloatWindowController.showFloatWindow(() -> {
            });
        }
    }

    /**
     * Keeps any loading view the base class already set, and otherwise creates a
     * TriLiveLoadingView. It is only handed to controllers that exist at this moment, so a
     * controller created later does not receive it here.
     */
    @Override
    protected void initLoadingView() {
        super.initLoadingView();
        if (mLoadingView == null) {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
        }
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
        if (mRtcController != null) {
            mRtcController.setLoadingView(mLoadingView);
        }
        // Starts the teacher area with the no-stream avatar and no cover, which matches position 0
        // (teacher large).
        updateAvatarForYw();

    }

    /**
     * 处理模式切换
     *
     * @param targetMode 要切换的目标模式
     */
    @Override
    protected void onModeChange(String targetMode) {
        // Entering class stops IJK and only hides its view, so a later switch back can make it
        // visible again without rebuilding it. The RTC controller is created on first use and
        // restarted on later entries.
        if ("in-class".equals(targetMode)) {
            // 上课视频
            // 切换到 rtc 并加载视频
            if (mIJKController != null) {
                mIJKController.stopPlay();
                mIJKController.getRootView().setVisibility(View.INVISIBLE);
            }
            if (mRtcController == null) {
                initRtcPlayer(new RtcView[]{new RtcView("teacher_header", new RtcLivePlayView(mContext))}
                        , () -> new YwRtcPlayer(mContext, mLiveRoomProvider));
            } else {
                mRtcController.reStartPlayer();
            }
            // mCurrentPlayer records which player is active after the switch.
            mCurrentPlayer = PlayerConstants.PLAYER_RTC;
            mLiveRoomProvider.changeUiConstrain("three_screen_widest");
        } else {
            // 直播视频
            // 暂停 rtc，并移除
            if (mRtcController != null) {
                // RTC is paused and hidden rather than released, so reStartPlayer can resume it on
                // the next "in-class" switch.
                mRtcController.pausePlayer();
                mRtcController.setRootViewShow(false);
            }
            // 切换到 ijk 并加载视频
            if (mIJKController == null) {
                initIJKPlayer();
            } else {
                if (mIJKController.getRootView() != null) {
                    mIJKController.getRootView().setVisibility(View.VISIBLE);
                }
            }

            // 分辨率选择：流畅 or 高清
            if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(), 1, 0.0F, mEnterConfig.getStrategyType());
            } else {
                mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(), 1, 0.0F, mEnterConfig.getStrategyType());
            }
            mCurrentPlayer = PlayerConstants.PLAYER_IJK;
            mLiveRoomProvider.changeUiConstrain("three_screen");
        }
    }

    /**
     * Holds the last applied video position and starts at 0, which is treated as teacher large. A
     * first event carrying 0 therefore changes nothing.
     */
    private int mCurrentPos;

    @Override
    public void onChanged(PluginEventData eventData) {
        super.onChanged(eventData);
        if (TextUtils.equals("player_change_video_pos", eventData.getOperation())) {
            int pos = eventData.getInt("player_change_video_pos");
            // Only a real change of position is acted on, and only while an RTC controller exists.
            // If RTC is missing, mCurrentPos is left unchanged, so the same position can still be
            // applied once RTC is created.
            if (mCurrentPos != pos && mRtcController != null) {
                mCurrentPos = pos;
                // The RTC root view is removed before being re-added with a new region and level;
                // the loading views are then re-added by addLoadingView.
                mLiveRoomProvider.removeView(mRtcController.getRootView()[0].getmRootView());
                LiveViewRegion liveViewRegion;
                String videoLevel;
                // Position 0 puts the video in teacher_header at the "video" level and shows the
                // teacher avatar with no cover. Any other value, for example 1, puts it in ppt at
                // the "pptvideo" level and shows the switch-camera image with the cover on.
                if (pos == 0) {
                    //老师为大
                    liveViewRegion = new LiveViewRegion("teacher_header");
                    videoLevel = mPluginConfData.getViewLevel("video");
                    if (mLoadingView instanceof TriLiveLoadingView) {
                        int avatarId = skinType == 1 ? R.drawable.live_business_yw_avatar_no_stream_primary : R.drawable.live_business_yw_avatar_no_stream_senior;
                        ((TriLiveLoadingView) mLoadingView).setTeaAreaImage(avatarId);
                        ((TriLiveLoadingView) mLoadingView).showTeacherAreaCover(false);
                    }
                } else {
                    //PPT 为大
                    liveViewRegion = new LiveViewRegion("ppt");
                    videoLevel = mPluginConfData.getViewLevel("pptvideo");
                    int avatarId = skinType == 1 ? R.drawable.switch_camera_main : R.drawable.switch_camera_main_white;
                    ((TriLiveLoadingView) mLoadingView).setTeaAreaImage(avatarId);
                    ((TriLiveLoadingView) mLoadingView).showTeacherAreaCover(true);
                }
                mLiveRoomProvider.addView(this, mRtcController.getRootView()[0].getmRootView(), videoLevel, liveViewRegion);
                addLoadingView();
            }
        }
    }

    /**
     * 创建浮窗控制器
     *
     * @return 以课程名为内容的浮窗控制器
     */
    @Override
    protected AbsFloatWindowController createFloatWindowController() {
        // The float window text is the current plan's name, read from the room's data storage.
        return new YwFloatWindowController(mContext, mLiveRoomProvider.getDataStorage().getPlanInfo().getName());
    }

    private void updateAvatarForYw() {
        if (mLoadingView instanceof TriLiveLoadingView) {
            int avatarId = skinType == 1 ? R.drawable.live_business_yw_avatar_no_stream_primary : R.drawable.live_business_yw_avatar_no_stream_senior;
            ((TriLiveLoadingView) mLoadingView).setTeaAreaImage(avatarId);
            ((TriLiveLoadingView) mLoadingView).showTeacherAreaCover(false);
        }
    }

    /**
     * Each loading view is removed before being added again, so repeated calls do not stack
     * duplicates. Levels come from the plugin config: courseware area at "video_loading" in ppt,
     * teacher area at "video" in teacher_header, and the main view at "loading" in ppt.
     */
    @Override
    protected void addLoadingView() {
        if (mLoadingView != null) {
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            }
            mLiveRoomProvider.removeView(mLoadingView);
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.addView(this, mLoadingView.getCourseWareArea(), mPluginConfData.getViewLevel("video_loading"), new LiveViewRegion("ppt"));
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.addView(this, mLoadingView.getTeacherArea(), mPluginConfData.getViewLevel("video"), new LiveViewRegion("teacher_header"));
            }
            mLiveRoomProvider.addView(this, mLoadingView, mPluginConfData.getViewLevel("loading"), new LiveViewRegion("ppt"));
        }
    }

    /**
     * The float window is always enabled for this driver.
     */
    @Override
    protected boolean floatWindowEnable() {
        return true;
    }
}
