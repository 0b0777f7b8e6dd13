/*
 * Extends the one-to-six live player driver for the parent audit view by adding a teacher name
 * label and laying the stream out in two regions. After the base initPlayer runs, a name label is
 * built from the teacher's name (in-class) or the counselor's name (other modes) and added to the
 * "teacher_header" region. Each mode change replaces that label with a new one. addRtmpView builds
 * a right-side teacher rectangle and a left-side ppt rectangle and stores them in mRtmpViews. Both
 * initIJKPlayer and playRtmp pass that array to the IJK controller with video cut enabled.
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
 * 家长看的一对六 需要加老师名称
 */
public class AuditPlay1v6Driver extends LivePlay1v6Driver {

    /**
     * Label showing the current teacher name; a new one is built on every mode change.
     */
    StudentNameView teacherNameView;

    public AuditPlay1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle arguments) {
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
        // In-class mode shows the teacher's name. Any other mode, including a null mCurrentMode,
        // shows the counselor's name.
        String teacherName = "in-class".equals(mCurrentMode) ?
            mLiveRoomProvider.getDataStorage().getTeacherInfo().getName() : mLiveRoomProvider.getDataStorage().getCounselorInfo().getName();

        // A name longer than five characters keeps its first four characters plus "...". A
        // six-character name becomes four characters and "...", while a five-character name is
        // shown whole.
        if(teacherName.length() > 5){
            teacherName = teacherName.substring(0, 4) + "...";
        }
        teacherNameView.setStudentName(teacherName + "老师");
        mLiveRoomProvider.addView(this, teacherNameView, "video", new LiveViewRegion("teacher_header"));
    }

    @Override
    protected void initIJKPlayer() {
        super.initIJKPlayer();
        // Relies on mRtmpViews as last set by addRtmpView, so the IJK controller cuts video into
        // the same teacher and ppt regions.
        mIJKController.setVideoCutEnabled(true,mRtmpViews);
    }

    @Override
    protected void addRtmpView() {
        RectF teacherRectF = new RectF();
        teacherRectF.left = 0.75f;
        teacherRectF.right = 1f;
        teacherRectF.top = 0f;
        // The teacher rectangle spans 0.75 to 1 horizontally from the top. Its bottom edge is
        // 0.44444445 in-class and 0.33333334 otherwise, so the in-class region is taller.
        if("in-class".equals(mCurrentMode)){
            teacherRectF.bottom = 0.44444445f;
        }else{
            teacherRectF.bottom = 0.33333334f;
        }
        RectF pptRectf = new RectF();
        pptRectf.left = 0f;
        pptRectf.right = 0.75f;
        pptRectf.top = 0f;
        pptRectf.bottom = 1f;
        RtmpView teacherRtmpView = new RtmpView("teacher_header", new RtcLivePlayView(mContext), teacherRectF);
        RtmpView pptRrmpView = new RtmpView("ppt", new RtcLivePlayView(mContext), pptRectf);
        // Stored in the inherited mRtmpViews so that initIJKPlayer and playRtmp hand the same
        // views to the IJK controller.
        mRtmpViews = new RtmpView[]{teacherRtmpView, pptRrmpView};

        for (RtmpView rtmpView : mRtmpViews) {
            mLiveRoomProvider.addView(this, rtmpView.getmRootView(), "video", new LiveViewRegion(rtmpView.getRegionType()));
        }
    }

    @Override
    protected void playRtmp() {
        super.playRtmp();
        mIJKController.setVideoCutEnabled(true,mRtmpViews);
    }

    @Override
    protected void setRtcVolume(float volume) {
        if(mRtcController != null) {
            // The float volume is truncated to an int, so 0.9 becomes 0 and 1.5 becomes 1.
            mRtcController.setVolumeTeacherId((int) volume);
        }
    }

    @Override
    protected int getRadiusSize() {
        return 0;
    }

    @Override
    protected void initLoadingView() {
        mLoadingView = new AuditLiveLoadingView(mContext, skinType);
        // Each controller that already exists receives the audit loading view; a controller that
        // is still null is skipped here.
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
        // The old label is removed only while it is still attached, and then a new label is added
        // for the new mode.
        if(teacherNameView != null && teacherNameView.getParent() != null){
            mLiveRoomProvider.removeView(teacherNameView);
        }
        addTeacherNameView();
    }
}
