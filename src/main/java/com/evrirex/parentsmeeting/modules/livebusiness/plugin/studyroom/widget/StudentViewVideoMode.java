/*
 * Renders a student tile in video mode on top of StudentViewBase, adding a wait-for-seat state for
 * paid rooms, the block badge, a bottom study timer, and the on-mic and non-public icons. bindData
 * hands the entity, state and live state to the base class and then refreshes the study duration,
 * so the timer matches the new binding at once. invalidateVideoUI turns those three objects into a
 * code cached in videoState. The base class maps that code to a layout, and the show...State
 * overrides then adjust the energy container, block badge and timer. The energy switch is read
 * once from the LiveStateManager singleton in initView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentState;

public class StudentViewVideoMode extends StudentViewBase {

    private boolean showEnergyEnable;

    public StudentViewVideoMode(@NonNull Context context) {
        super(context);
    }

    public StudentViewVideoMode(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentViewVideoMode(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StudentViewVideoMode(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void initView(View rootView) {
        super.initView(rootView);
        showEnergyEnable = LiveStateManager.get().getLiveState().isShowEnergyEnable();
    }

    @Override
    public void bindData(StudentEntity entity, StudentState state, LiveState liveState) {
        super.bindData(entity,state,liveState);
        // Runs after super.bindData so that it reads the newly bound entity.
        updateStudyDuration();
    }

    @Override
    public void invalidateVideoUI() {
        int currentState = 1;
        if (studentEntity != null && studentState != null && liveState != null) {
            if (!studentEntity.isEmpty()) {
                // For the local student the seat check comes first: in a paid room without a seat
                // the code is 7, even with permission and the camera on. After that, no permission
                // gives 2, and the camera picks 5 if open or 3 if muted. This mode never considers
                // the onstage flag.
                if (studentEntity.isMe()) {
                    if(liveState.isPaidStudyRoom()&&!liveState.isHasSeat()){//付费直播间才需要判断是否有座位
                        currentState = 7;
                    }else{
                        if (!liveState.hasPermission()) {
                            currentState = 2;
                        } else {
                            if (!studentState.isMuteCamera()) {
                                currentState = 5;
                            } else {
                                currentState = 3;
                            }
                        }
                    }
                } else {
                    //不是我我需要判断私密通话的逻辑
                    if(liveState.inPrivateCallList(studentEntity.getUid())&&liveState.isNewPrivateCallStrategy()){
                        // Remote students: a private-call entry under the new strategy gives 6.
                        // Otherwise an open camera needs rtc state 3 to give 5 (else 4), and a
                        // muted camera gives 3.
                        currentState = 6;
                    }else{
                        if(!studentState.isMuteCamera()){
                            if(studentState.getRtcState() == 3){
                                currentState = 5;
                            }else{
                                currentState = 4;
                            }
                        }else{
                            currentState = 3;
                        }
                    }
                }
            }
            // Unchanged codes are not redrawn.
            if (currentState == videoState) {
                return;
            }
            videoState = currentState;
            updateVideoState(videoState);
            return;
        }
        // When any binding is missing, the view resets to 1 once.
        if (1 == videoState) {
            return;
        }
        videoState = 1;
        updateVideoState(videoState);
    }


    @Override
    public void updateEnergy(String server) {
        // Writes only the text; visibility is left to the state methods.
        energyCount.setText(server);
    }

    @Override
    protected void showRenderingState() {
        super.showRenderingState();
        this.energyContainer.setVisibility(showEnergyEnable?View.VISIBLE:View.GONE);
        boolean isShowBlockState = liveState.isIllegalBlocked()&&studentEntity.isMe();
        blockState.setVisibility(isShowBlockState?View.VISIBLE:View.GONE);
        // The bottom timer view is optional in the layout, hence the null check. liveState is read
        // unchecked and must be bound.
        if (studyDurationBottom != null) {
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void showNoPermissionState() {
        super.showNoPermissionState();
        this.energyContainer.setVisibility(showEnergyEnable?View.VISIBLE:View.GONE);
        // The no-permission state hides the block badge whatever the block flag says.
        blockState.setVisibility(View.GONE);
        if (studyDurationBottom != null) {
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void showLoadingState() {
        super.showLoadingState();
        this.energyContainer.setVisibility(showEnergyEnable?View.VISIBLE:View.GONE);
        boolean isShowBlockState = liveState.isIllegalBlocked()&&studentEntity.isMe();
        blockState.setVisibility(isShowBlockState?View.VISIBLE:View.GONE);
        if (studyDurationBottom != null) {
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void showCloseCameraState() {
        super.showCloseCameraState();
        this.energyContainer.setVisibility(showEnergyEnable?View.VISIBLE:View.GONE);
        boolean isShowBlockState = liveState.isIllegalBlocked()&&studentEntity.isMe();
        blockState.setVisibility(isShowBlockState?View.VISIBLE:View.GONE);
        if (studyDurationBottom != null) {
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void showOnstageState() {
        super.showOnstageState();
        this.energyContainer.setVisibility(showEnergyEnable?View.VISIBLE:View.GONE);
        boolean isShowBlockState = liveState.isIllegalBlocked()&&studentEntity.isMe();
        blockState.setVisibility(isShowBlockState?View.VISIBLE:View.GONE);
    }

    @Override
    protected void showPrivateCallState() {
        super.showPrivateCallState();
        this.energyContainer.setVisibility(showEnergyEnable?View.VISIBLE:View.GONE);
        boolean isShowBlockState = liveState.isIllegalBlocked()&&studentEntity.isMe();
        blockState.setVisibility(isShowBlockState?View.VISIBLE:View.GONE);
        if (studyDurationBottom != null) {
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        this.energyContainer.setVisibility(View.GONE);
        blockState.setVisibility(View.GONE);
        if (studyDurationBottom != null) {
            studyDurationBottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showWaitSeatState() {
        super.showWaitSeatState();
        this.energyContainer.setVisibility(View.GONE);
        boolean isShowBlockState = liveState.isIllegalBlocked()&&studentEntity.isMe();
        blockState.setVisibility(isShowBlockState?View.VISIBLE:View.GONE);
        if (studyDurationBottom != null) {
            studyDurationBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void invalidateOnMicState() {
        // Requires studentEntity to be bound, and liveState as well for the local student. The
        // local student sees the on-mic icon when in the link list. Otherwise a class live type of
        // 4 swaps it for the non-public marker, and any other type shows the off-mic icon. Remote
        // tiles hide both icons.
        if(studentEntity.isMe()){
            // Made visible first so that both icon-setting branches show it; only the type-4
            // branch hides it again.
            onMicStateIcon.setVisibility(View.VISIBLE);
            if (liveState.isInLinkList()){
                ivVideoNonPublic.setVisibility(View.GONE);
                onMicStateIcon.setImageResource(R.drawable.livebusiness_video_many_people_onmic);
            }else{
                /* 非公开课类型 */
                if (liveState.getClassLiveType() == 4){
                    ivVideoNonPublic.setVisibility(View.VISIBLE);
                    onMicStateIcon.setVisibility(View.GONE);
                }else{
                    onMicStateIcon.setImageResource(R.drawable.livebusiness_video_many_people_offmic);
                }
            }
        }else{
            onMicStateIcon.setVisibility(View.GONE);
            ivVideoNonPublic.setVisibility(View.GONE);
        }
    }
}
