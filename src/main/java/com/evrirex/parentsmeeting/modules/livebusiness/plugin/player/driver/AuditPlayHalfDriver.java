/*
 * Extends the half-screen live player driver for the parent audit view with a teacher name label
 * and a two-region stream layout whose video cut depends on mode. After the base initPlayer runs,
 * a label with the teacher's name (in-class) or the counselor's name is placed in the
 * "teacher_header" region. initIJKPlayer builds teacher and ppt rectangles, attaches their views
 * and enables video cut with them, keeping the array in rtmpViews. On each mode change, video cut
 * is turned off in-class and turned back on with rtmpViews otherwise, and the name label is
 * rebuilt.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.graphics.RectF;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtmpView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit.StudentNameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.AuditLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;

public class AuditPlayHalfDriver extends LivePlayHalfDriver {

    StudentNameView teacherNameView;
    /**
     * Views built by initIJKPlayer and kept so onModeChange can re-enable video cut with the same
     * regions; the field stays null until initIJKPlayer runs.
     */
    RtmpView[] rtmpViews;

    public AuditPlayHalfDriver(ILiveRoomProvider liveRoomProvider, Bundle arguments) {
        super(liveRoomProvider, arguments);
    }

    @Override
    protected void initPlayer() {
        super.initPlayer();
        // 加载老师名称
        addTeacherNameView();
    }

    private void addTeacherNameView(){
        teacherNameView = new StudentNameView(mLiveRoomProvider.getWeakRefContext().get());
        // In-class mode shows the teacher's name; any other mode shows the counselor's name.
        String teacherName = "in-class".equals(mCurrentMode) ?
                mLiveRoomProvider.getDataStorage().getTeacherInfo().getName() : mLiveRoomProvider.getDataStorage().getCounselorInfo().getName();

        // A name of more than five characters becomes its first four characters plus "...", while
        // a five-character name is kept as is.
        if(teacherName.length() > 5){
            teacherName = teacherName.substring(0, 4) + "...";
        }
        teacherNameView.setStudentName(teacherName + "老师");
        mLiveRoomProvider.addView(this, teacherNameView, "video", new LiveViewRegion("teacher_header"));
    }


    @Override
    protected void initIJKPlayer() {
        super.initIJKPlayer();
        // The teacher rectangle spans 0.75 to 1 horizontally and 0 to 0.33333334 vertically, and
        // the ppt rectangle takes the remaining left three quarters at full height.
        RectF teacherRectF = new RectF();
        teacherRectF.left = 0.75f;
        teacherRectF.right = 1f;
        teacherRectF.top = 0f;
        teacherRectF.bottom = 0.33333334f;
        RtmpView teacherRtmpView = new RtmpView("teacher_header", new RtcLivePlayView(mContext), teacherRectF);
        RectF pptRectf = new RectF();
        pptRectf.left = 0f;
        pptRectf.right = 0.75f;
        pptRectf.top = 0f;
        pptRectf.bottom = 1f;
        RtmpView pptRrmpView = new RtmpView("ppt", new RtcLivePlayView(mContext), pptRectf);
        rtmpViews = new RtmpView[]{teacherRtmpView, pptRrmpView};

        for (RtmpView rtmpView : rtmpViews) {
            mLiveRoomProvider.addView(this, rtmpView.getmRootView(), "video", new LiveViewRegion(rtmpView.getRegionType()));
        }
        mIJKController.setVideoCutEnabled(true,rtmpViews);
    }

    @Override
    protected void initLoadingView() {
        if(mLoadingView != null){
            // Removes the old loading view and each of its non-null areas before replacing it, so
            // repeated calls do not stack views.
            if (mLoadingView.getCourseWareArea() !=null)
            mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            if (mLoadingView.getTeacherArea() !=null)
            mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            mLiveRoomProvider.removeView(mLoadingView);
            mLoadingView = null;
        }
        mLoadingView = new AuditLiveLoadingView(mContext, skinType);
        // Only controllers that already exist are given the new loading view.
        if(mRtcController != null){
            mRtcController.setLoadingView(mLoadingView);
        }
        if(mIJKController != null){
            mIJKController.setLoadingView(mLoadingView);
        }
    }

    @Override
    protected void onModeChange(String mode) {
        super.onModeChange(mode);
        // In-class mode disables video cut and passes no views. Every other mode enables it with
        // the stored rtmpViews.
        if("in-class".equals(mCurrentMode)){
            mIJKController.setVideoCutEnabled(false,null);
        }else{
            mIJKController.setVideoCutEnabled(true,rtmpViews);
        }
        // The old label is removed only while it is attached, then a new one is added for the
        // current mode.
        if(teacherNameView != null && teacherNameView.getParent() != null){
            mLiveRoomProvider.removeView(teacherNameView);
        }
        addTeacherNameView();
    }


}
