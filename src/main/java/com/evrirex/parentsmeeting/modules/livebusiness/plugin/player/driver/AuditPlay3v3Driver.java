/*
 * Extends the three-on-three live player driver for the parent audit view with a teacher name
 * label and a two-region stream layout. After the base initPlayer runs, a label with the teacher's
 * name (in-class) or the counselor's name is added to the "teacher_header" region, and it is
 * rebuilt on each mode change. After the base setup, initIJKPlayer builds a right-side teacher
 * rectangle and a left-side ppt rectangle, attaches their root views to the video layer and
 * enables video cut with them. initLoadingView removes any earlier loading view and its areas
 * before installing an audit loading view on the controllers.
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
 * 家长看的3v3
 */
public class AuditPlay3v3Driver extends LivePlay3v3Driver {

    /**
     * Label showing the current teacher name; replaced on every mode change.
     */
    StudentNameView teacherNameView;

    public AuditPlay3v3Driver(ILiveRoomProvider liveRoomProvider, Bundle arguments) {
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
        // In-class mode uses the teacher's name, and every other mode uses the counselor's name.
        String teacherName = "in-class".equals(mCurrentMode) ?
                mLiveRoomProvider.getDataStorage().getTeacherInfo().getName() : mLiveRoomProvider.getDataStorage().getCounselorInfo().getName();

        // Names over five characters are cut to four characters plus "..."; for example, a
        // seven-character name shows its first four characters and "...".
        if(teacherName.length() > 5){
            teacherName = teacherName.substring(0, 4) + "...";
        }
        teacherNameView.setStudentName(teacherName + "老师");
        mLiveRoomProvider.addView(this, teacherNameView, "video", new LiveViewRegion("teacher_header"));
    }

    @Override
    protected void initIJKPlayer() {
        super.initIJKPlayer();
        // The teacher rectangle covers 0.75 to 1 horizontally and 0 to 0.33333334 vertically. Its
        // height is fixed, with no dependence on mode.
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
        // A local array only: the views are attached and given to the controller here, and are not
        // kept on the driver.
        RtmpView[] rtmpViews = new RtmpView[]{teacherRtmpView, pptRrmpView};

        for (RtmpView rtmpView : rtmpViews) {
            mLiveRoomProvider.addView(this, rtmpView.getmRootView(), "video", new LiveViewRegion(rtmpView.getRegionType()));
        }

        mIJKController.setVideoCutEnabled(true,rtmpViews);
    }

    @Override
    protected void initLoadingView() {
        // The old loading view's courseware and teacher areas are removed together with the view
        // itself, each area only when it is non-null, so a rebuild does not leave earlier views in
        // the layout.
        if(mLoadingView != null){
            if (mLoadingView.getCourseWareArea() !=null)
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            if (mLoadingView.getTeacherArea() !=null)
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            mLiveRoomProvider.removeView(mLoadingView);
            mLoadingView = null;
        }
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
        // The label is removed only if it is still attached, and then it is rebuilt with the name
        // that matches the new mode.
        if(teacherNameView != null && teacherNameView.getParent() != null){
            mLiveRoomProvider.removeView(teacherNameView);
        }
        addTeacherNameView();
    }

}
