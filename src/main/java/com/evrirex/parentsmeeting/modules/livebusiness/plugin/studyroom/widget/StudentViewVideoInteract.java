/*
 * Draws one student's tile in the video-interaction grid on top of StudentViewBase, adding the
 * medal icon, a block badge and a top-line study timer. invalidateVideoUI and invalidateAudioUI
 * reduce the bound studentEntity, studentState and liveState to integer codes, which the base
 * class turns into layouts through updateVideoState and updateMicState. Each show...State override
 * runs the base layout first and then sets the energy container, block badge and study timer, so
 * these extras follow the current state. The energy switch is read once from the LiveStateManager
 * singleton in initView. The block and study-duration switches are read from the bound liveState
 * each time a state is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.MedalTransformUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;

public class StudentViewVideoInteract extends StudentViewBase {

    private boolean showEnergyEnable;

    public StudentViewVideoInteract(@NonNull Context context) {
        super(context);
    }

    public StudentViewVideoInteract(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentViewVideoInteract(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StudentViewVideoInteract(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void initView(View rootView) {
        super.initView(rootView);
        // Rounds the corners by 8 dp, twice the radius of the onstage tile.
        ViewCornerUtil.clipViewCornerByDp(rootView, 8);
        showEnergyEnable = LiveStateManager.get().getLiveState().isShowEnergyEnable();
    }

    @Override
    public void invalidateMedal() {
        // Without an entity the medal icon keeps whatever it last showed.
        if(studentEntity == null){
            return;
        }
        // The icon resource depends on both the medal type and whether this is the local student's
        // tile.
        if(MedalTransformUtils.isHasMedalIcon(studentEntity.getMedalType())){
            medalIcon.setVisibility(View.VISIBLE);
            boolean isMe = studentEntity.isMe();
            medalIcon.setImageResource(MedalTransformUtils.transformLocationRes(studentEntity.getMedalType(),isMe));
        }else{
            medalIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void invalidateVideoUI() {
        // An empty entity keeps the starting code 1. For the local student, no permission gives 2,
        // then being onstage gives 8, then the camera gives 5 if open or 3 if muted.
        int currentState = 1;
        if (studentEntity != null && studentState != null && liveState != null) {
            if (!studentEntity.isEmpty()) {
                if (studentEntity.isMe()) {
                    if (!liveState.hasPermission()) {
                        currentState = 2;
                    }else{
                        if(studentEntity.isOnstage()){
                            currentState = 8;
                        }else{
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
                        // For a remote student, a private-call entry under the new strategy
                        // outranks being onstage, and onstage outranks the camera. An open remote
                        // camera needs rtc state 3 to give 5 and gives 4 otherwise.
                        currentState = 6;
                    }else{
                        if(studentEntity.isOnstage()){
                            currentState = 8;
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
            }
            // Unlike the sibling tiles, there is no comparison with videoState here, so every
            // fully bound call goes through updateVideoState.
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
    public void invalidateAudioUI() {
        if(studentEntity == null || studentState == null || liveState == null){
            return;
        }
        int currentState = 3;
        // For the local student outside a private call, the mic counts as open only when liveState
        // allows speaking and the mic is unmuted. Inside a private call the speak flag is ignored.
        // Example: allowed to speak, unmuted, volume 50 gives 3; not allowed but unmuted gives 2.
        // Remote students depend only on mute and the 30 volume threshold.
        if(studentEntity.isMe()){
            boolean isShowMic = liveState.isCanSpeak();
            boolean isCloseMic = studentState.isMuteMic();
            if(liveState.isMeInPrivateCall()){
                if(!isCloseMic){
                    if (studentState.getCurrentVolume() >= 30) {
                        currentState = 3;
                    } else {
                        currentState = 1;
                    }
                }else{
                    currentState = 2;
                }
            }else{
                if(isShowMic&&!isCloseMic){
                    if (studentState.getCurrentVolume() >= 30) {
                        currentState = 3;
                    } else {
                        currentState = 1;
                    }
                }else{
                    currentState = 2;
                }
            }
        }else{
            if (!studentState.isMuteMic()) {
                if (studentState.getCurrentVolume() >= 30) {
                    currentState = 3;
                } else {
                    currentState = 1;
                }
            } else {
                currentState = 2;
            }
        }
        // The code is pushed on every call without a cache check.
        micState = currentState;
        updateMicState(micState);
    }

    @Override
    public void updateEnergy(String server) {
        energyCount.setText(server);
    }

    @Override
    public void updateStudyDuration() {
        if (studentEntity == null) {
            return;
        }
        // A start time below 1 shows the fixed zero label; any other value is formatted by
        // StudyTimerUtils.getShowTime from the raw start time.
        final long studyTime = studentEntity.getStartStudyTime();
        if (studyTime < 1) {
            studyDurationTop.setText("00时00分");
        } else {
            studyDurationTop.setText(StudyTimerUtils.getShowTime(studyTime));
        }
    }

    @Override
    protected void showRenderingState() {
        super.showRenderingState();
        this.energyContainer.setVisibility(showEnergyEnable?View.VISIBLE:View.GONE);
        // The block badge appears only on the local student's tile and only when liveState reports
        // an illegal block. studentEntity and liveState must be non-null whenever a state is
        // shown.
        boolean isShowBlockState = liveState.isIllegalBlocked()&&studentEntity.isMe();
        blockState.setVisibility(isShowBlockState?View.VISIBLE:View.GONE);
        // The top study timer needs both the study-duration switch and a paid room.
        studyDurationTop.setVisibility(liveState.isShowStudyDuration()&&liveState.isPaidStudyRoom()? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showNoPermissionState() {
        super.showNoPermissionState();
        this.energyContainer.setVisibility(showEnergyEnable?View.VISIBLE:View.GONE);
        // The no-permission state always hides the block badge, whatever the block flag says.
        blockState.setVisibility(View.GONE);
        studyDurationTop.setVisibility(liveState.isShowStudyDuration()&&liveState.isPaidStudyRoom()? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showLoadingState() {
        super.showLoadingState();
        this.energyContainer.setVisibility(showEnergyEnable?View.VISIBLE:View.GONE);
        boolean isShowBlockState = liveState.isIllegalBlocked()&&studentEntity.isMe();
        blockState.setVisibility(isShowBlockState?View.VISIBLE:View.GONE);
        studyDurationTop.setVisibility(liveState.isShowStudyDuration()&&liveState.isPaidStudyRoom() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showCloseCameraState() {
        super.showCloseCameraState();
        this.energyContainer.setVisibility(showEnergyEnable?View.VISIBLE:View.GONE);
        boolean isShowBlockState = liveState.isIllegalBlocked()&&studentEntity.isMe();
        blockState.setVisibility(isShowBlockState?View.VISIBLE:View.GONE);
        studyDurationTop.setVisibility(liveState.isShowStudyDuration()&&liveState.isPaidStudyRoom()? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showOnstageState() {
        super.showOnstageState();
        // Same extras as the rendering, loading and closed-camera states, so the onstage layout
        // keeps energy, badge and timer consistent with them.
        this.energyContainer.setVisibility(showEnergyEnable?View.VISIBLE:View.GONE);
        boolean isShowBlockState = liveState.isIllegalBlocked()&&studentEntity.isMe();
        blockState.setVisibility(isShowBlockState?View.VISIBLE:View.GONE);
        studyDurationTop.setVisibility(liveState.isShowStudyDuration()&&liveState.isPaidStudyRoom()? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showPrivateCallState() {
        super.showPrivateCallState();
        this.energyContainer.setVisibility(showEnergyEnable?View.VISIBLE:View.GONE);
        boolean isShowBlockState = liveState.isIllegalBlocked()&&studentEntity.isMe();
        blockState.setVisibility(isShowBlockState?View.VISIBLE:View.GONE);
        studyDurationTop.setVisibility(liveState.isShowStudyDuration()&&liveState.isPaidStudyRoom()? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        // Hides all three extras without reading liveState or studentEntity, so it works with
        // nothing bound.
        this.energyContainer.setVisibility(View.GONE);
        this.studyDurationTop.setVisibility(View.GONE);
        blockState.setVisibility(View.GONE);
    }
}
