/*
 * Loading view for a study room, where the visible content follows teacher state: showLoading and
 * showError do nothing here. setTeacherHeadState sets the teacher area cover and image and
 * forwards the same code to a StudyRoomCourseWareAreaView. setCountdownTime passes the countdown
 * straight to that view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.ITeacherHeadState;

public class StudyRoomLoadingView extends BaseLiveLoadingView implements ITeacherHeadState {

    public StudyRoomLoadingView(@NonNull Context context, int coursewareType) {
        super(context, coursewareType);
        // The courseware area is created as a StudyRoomCourseWareAreaView here; the cast in
        // getCoursewareView depends on mIvCoursewareArea still holding that type.
        mIvTeacherArea = new TeacherHeadAreaView(getContext());
        llLoading = findViewById(R.id.live_business_root_view);
        mIvCoursewareArea = new StudyRoomCourseWareAreaView(getContext());
    }

    @Override
    public void showLoading(boolean show) {
    }

    @Override
    public void showError(String tip) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_frame_layout;
    }

    /**
     * 设置讲台前，老师的状态
     * @param state 0：老师离开
     *              1：连接直播中
     *              2: 老师在讲台上
     *              3: 视频关闭
     *              4: 课前倒计时
     */
    @Override
    public void setTeacherHeadState(int state) {
        // The cover is shown first, and the courseware view is updated for every code. An unlisted
        // value therefore leaves the cover showing with the teacher image unchanged, and only
        // state 2 hides it.
        showTeacherAreaCover(true);
        getCoursewareView().setTeacherCoursewareState(state);
        if (state == 0) {
            showTeacherAreaCover(true);
            mIvTeacherArea.setAreaImageResource(R.drawable.live_business_state_not_in);
        } else if(state == 1){
            showTeacherAreaCover(true);
            mIvTeacherArea.setAreaImageResource(R.drawable.live_business_state_loading);
        } else if(state == 2){
            showTeacherAreaCover(false);
        } else if(state == 3){
            showTeacherAreaCover(true);
            mIvTeacherArea.setAreaImageResource(R.drawable.live_business_state_close_camera);
        } else if(state == 4){
            showTeacherAreaCover(true);
            mIvTeacherArea.setAreaImageResource(R.drawable.ic_live_business_video_many_people_state_before_class);
        }
    }

    /**
     * 设置倒计时时间
     * @param countdownTime 格式为 "分:秒"
     */
    public void setCountdownTime(String countdownTime) {
        getCoursewareView().setCountdownTime(countdownTime);
    }

    private StudyRoomCourseWareAreaView getCoursewareView() {
        return (StudyRoomCourseWareAreaView)mIvCoursewareArea;
    }
}
