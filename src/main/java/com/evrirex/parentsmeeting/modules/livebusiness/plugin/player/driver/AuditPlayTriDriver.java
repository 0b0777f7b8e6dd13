/*
 * Extends the three-split-screen live player driver for the parent audit view with a teacher name
 * label and a two-region stream layout. After the base initPlayer runs, a label with the teacher's
 * name (in-class) or the counselor's name is added to the "teacher_header" region, and the label
 * is replaced on every mode change. After the base setup, initIJKPlayer builds a right-side
 * teacher rectangle and a left-side ppt rectangle, attaches their views to the video layer and
 * enables video cut with them. initLoadingView installs an audit loading view on whichever
 * controllers exist.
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

/**
 * 家长看的三分屏
 */
public class AuditPlayTriDriver extends LivePlayTriDriver {

    /**
     * Label with the current teacher name; rebuilt whenever the mode changes.
     */
    StudentNameView teacherNameView;

    public AuditPlayTriDriver(ILiveRoomProvider liveRoomProvider, Bundle arguments) {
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
        // In-class mode shows the teacher's name, and any other mode shows the counselor's name.
        String teacherName = "in-class".equals(mCurrentMode) ?
                mLiveRoomProvider.getDataStorage().getTeacherInfo().getName() : mLiveRoomProvider.getDataStorage().getCounselorInfo().getName();

        // For example, a six-character name is shown as its first four characters plus "...", and
        // names of five characters or fewer are unchanged.
        if(teacherName.length() > 5){
            teacherName = teacherName.substring(0, 4) + "...";
        }
        teacherNameView.setStudentName(teacherName + "老师");
        mLiveRoomProvider.addView(this, teacherNameView, "video", new LiveViewRegion("teacher_header"));
    }

    @Override
    protected void initIJKPlayer() {
        super.initIJKPlayer();
        // The teacher rectangle covers 0.75 to 1 horizontally and 0 to 0.33333334 vertically, and
        // the ppt rectangle covers 0 to 0.75 horizontally at full height.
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
        RtmpView[] rtmpViews = new RtmpView[]{teacherRtmpView, pptRrmpView};

        for (RtmpView rtmpView : rtmpViews) {
            mLiveRoomProvider.addView(this, rtmpView.getmRootView(), "video", new LiveViewRegion(rtmpView.getRegionType()));
        }

        // The views are passed here and not stored on the driver, so video cut uses only the
        // regions built in this call.
        mIJKController.setVideoCutEnabled(true,rtmpViews);
    }

    @Override
    protected void initLoadingView() {
        // The field is set to a new audit loading view, and each controller that is already
        // created receives it.
        mLoadingView = new AuditLiveLoadingView(mContext, skinType);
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
        // Only a label that is still attached is removed before the new one is added.
        if(teacherNameView != null && teacherNameView.getParent() != null){
            mLiveRoomProvider.removeView(teacherNameView);
        }
        addTeacherNameView();
    }

}
