/*
 * Shows the replay through one player root, which in mode "1" can be moved between the
 * "teacher_header" and "ppt" regions by "player_change_video_pos" events. Each move switches the
 * loading view's teacher-area image and cover to match. mCurrentVideoPos records the current
 * position and is reset to 0 on each mode change, which places the root in the teacher region in
 * mode "1". The addLoadingView override removes the three loading pieces before adding them back,
 * so repeated calls do not stack them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

public class LiveBackPlayYWDriver extends BaseLiveBackPlayDriver {
    // 当前渲染素材区：0-老师区 其他-ppt区
    private int mCurrentVideoPos;

    public LiveBackPlayYWDriver(ILiveRoomProvider liveRoomProvider, Bundle gsData) {
        super(liveRoomProvider, gsData);
    }

    @Override
    protected void initPlayer() {
        // Only mode "2" attaches the player to "live_video"; every other mode attaches it to
        // "teacher_header".
        if ("2".equals(mCurrentMode)) {
            initIJKPlayer("live_video");
        } else {
            initIJKPlayer("teacher_header");
        }
    }

    @Override
    protected void initLoadingView() {
        if (mLoadingView != null) {
            if (mIJKController != null) {
                mIJKController.setLoadingView(mLoadingView);
            }
            return;
        }
        mLoadingView = new TriLiveLoadingView(mContext, skinType);
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
        // 显示 TeacherArea Loading
        mLoadingView.showTeacherAreaCover(false);
        // 显示 CourseWare Loading
        mLoadingView.showCoursewareAreaCover(false);
        // The avatar is set only when the loading view is first created; the reuse path above
        // returns before reaching this.
        updateAvatarForYw();
    }

    @Override
    protected void onModeChange(String mode, int oldMode, long speed, int playMsgType) {
        // The root is removed, then added back in the region chosen by mode. Resetting the
        // position to 0 matches the teacher region used in mode "1".
        mLiveRoomProvider.removeView(mIJKController.getRootView());
        mCurrentVideoPos = 0;
        if ("1".equals(mCurrentMode)) {
            // 加入 teacher 画面
            addIJKRootView("teacher_header");
        } else {
            addIJKRootView("live_video");
        }
        // 加载 Loading
        addLoadingView();
        // 将 RootView 设置为可见
        mIJKController.getRootView().setVisibility(View.VISIBLE);
        mIJKController.changeMode(mode, oldMode, speed, playMsgType);
    }

    @Override
    public void onChanged(PluginEventData event) {
        super.onChanged(event);
        String operation = event.getOperation();
        if ("1".equals(mCurrentMode)) {
            if (TextUtils.equals("player_change_video_pos", operation)) {
                int videoPos = event.getInt("player_change_video_pos");
                // A repeated position, or a missing controller, returns before any view is moved.
                if (mCurrentVideoPos == videoPos || mIJKController == null) {
                    return;
                }
                mCurrentVideoPos = videoPos;
                // 重置一下 渲染位置
                mLiveRoomProvider.removeView(mIJKController.getRootView());
                String liveViewGroup;
                LiveViewRegion liveViewRegion;
                // Position 0 puts the root in "teacher_header" at the "video" level and shows the
                // no-stream avatar, primary for skinType 1 and senior otherwise, with cover false.
                // Any other position uses "ppt" at the "pptvideo" level and a switch-camera image,
                // with cover true.
                if (videoPos == 0) {
                    liveViewRegion = new LiveViewRegion("teacher_header");
                    liveViewGroup = mPluginConfData.getViewLevel("video");
                    // 显示 avatar
                    if (mLoadingView instanceof TriLiveLoadingView) {
                        int avatarId = 0;
                        if (Integer.valueOf(1).equals(skinType)) {
                            avatarId = R.drawable.live_business_yw_avatar_no_stream_primary;
                        } else {
                            avatarId = R.drawable.live_business_yw_avatar_no_stream_senior;
                        }
                        TriLiveLoadingView triLiveLoadingView = (TriLiveLoadingView) mLoadingView;
                        triLiveLoadingView.setTeaAreaImage(avatarId);
                        triLiveLoadingView.showTeacherAreaCover(false);
                    }
                } else {
                    liveViewRegion = new LiveViewRegion("ppt");
                    liveViewGroup = mPluginConfData.getViewLevel("pptvideo");
                    // 隐藏 avatar
                    if (mLoadingView instanceof TriLiveLoadingView) {
                        int avatarId = 0;
                        if (Integer.valueOf(1).equals(skinType)) {
                            avatarId = R.drawable.switch_camera_main;
                        } else {
                            avatarId = R.drawable.switch_camera_main_white;
                        }
                        TriLiveLoadingView triLiveLoadingView = (TriLiveLoadingView) mLoadingView;
                        triLiveLoadingView.setTeaAreaImage(avatarId);
                        triLiveLoadingView.showTeacherAreaCover(true);
                    }
                }
                // 重新添加
                mLiveRoomProvider.addView(this, mIJKController.getRootView(), liveViewGroup, liveViewRegion);
                // 加载 Loading
                addLoadingView();
            }
        }
    }

    /**
     * Does the same as the position-0 branch in onChanged, and only for a TriLiveLoadingView.
     */
    private void updateAvatarForYw() {
        if (mLoadingView instanceof TriLiveLoadingView) {
            int avatarId = 0;
            if (Integer.valueOf(1).equals(skinType)) {
                avatarId = R.drawable.live_business_yw_avatar_no_stream_primary;
            } else {
                avatarId = R.drawable.live_business_yw_avatar_no_stream_senior;
            }
            TriLiveLoadingView triLiveLoadingView = (TriLiveLoadingView) mLoadingView;
            triLiveLoadingView.setTeaAreaImage(avatarId);
            // 显示 TeacherArea Loading
            triLiveLoadingView.showTeacherAreaCover(false);
        }
    }

    @Override
    protected void addLoadingView() {
        if (mLoadingView != null) {
            // 先移除已添加的 loading，避免重复添加
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            }
            mLiveRoomProvider.removeView(mLoadingView);
            // 加载 CoursewareArea Loading
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.addView(this, mLoadingView.getCourseWareArea(), mPluginConfData.getViewLevel("video_loading"), new LiveViewRegion("ppt"));
            }
            // 加载 TeacherArea Loading
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.addView(this, mLoadingView.getTeacherArea(), mPluginConfData.getViewLevel("loading"), new LiveViewRegion("teacher_header"));
            }
            mLiveRoomProvider.addView(this, mLoadingView, mPluginConfData.getViewLevel("loading"), new LiveViewRegion("ppt"));
        }
    }

    @Override
    protected boolean isFinishCourse() {
        return true;
    }
}
