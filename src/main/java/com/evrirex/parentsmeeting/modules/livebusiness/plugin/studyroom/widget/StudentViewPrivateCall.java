/*
 * Displays a student's tile for a private call on top of StudentViewBase, with simpler video and
 * audio rules than the sibling tiles. initView reads the energy switch once from the
 * LiveStateManager singleton. The rendering and closed-camera layouts then apply it, together with
 * the study-duration switch from the bound liveState. invalidateVideoUI caches its result in
 * videoState to skip repeated updates, while invalidateAudioUI pushes the mic code on every call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;

public class StudentViewPrivateCall extends StudentViewBase {

    private boolean showEnergyEnable;

    public StudentViewPrivateCall(@NonNull Context context) {
        super(context);
    }

    public StudentViewPrivateCall(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentViewPrivateCall(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StudentViewPrivateCall(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void initView(View rootView) {
        super.initView(rootView);
        // Read once here, so a later change to the live state's energy setting does not reach this
        // view until initView runs again.
        showEnergyEnable = LiveStateManager.get().getLiveState().isShowEnergyEnable();
    }

    @Override
    public void invalidateVideoUI() {
        // Only the camera mute flag counts: muted gives 3 and open gives 5, with no permission or
        // rtc-state checks. If any binding is missing, the code falls back to 1, applied only
        // once.
        int currentState;
        if (studentEntity != null && studentState != null && liveState != null) {
            if (studentState.isMuteCamera()) {
                currentState = 3;
            } else {
                currentState = 5;
            }
            if (currentState == videoState) {
                return;
            }
            videoState = currentState;
            updateVideoState(videoState);
            return;
        }
        if (1 == videoState) {
            return;
        }
        videoState = 1;
        updateVideoState(videoState);
    }

    @Override
    public void invalidateAudioUI() {
        int currentState;
        // Does nothing while unbound, so the previous mic icon stays.
        if (studentEntity == null || studentState == null || liveState == null) {
            return;
        }
        // An open mic with volume of at least 30 gives 3 (volume 30 gives 3, 29 gives 1), and a
        // muted mic gives 2. There is no cache check, so updateMicState runs on every call.
        if (!studentState.isMuteMic()) {
            if (studentState.getCurrentVolume() >= 30) {
                currentState = 3;
            } else {
                currentState = 1;
            }
        } else {
            currentState = 2;
        }
        micState = currentState;
        updateMicState(micState);
    }

    @Override
    protected void showRenderingState() {
        super.showRenderingState();
        this.energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        // studyDurationBottom may be absent from the layout, so it is null-checked. liveState is
        // read without a check and must already be bound.
        if (studyDurationBottom != null) {
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void showCloseCameraState() {
        super.showCloseCameraState();
        this.energyContainer.setVisibility(showEnergyEnable ? View.VISIBLE : View.GONE);
        if (studyDurationBottom != null) {
            studyDurationBottom.setVisibility(liveState.isShowStudyDuration() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateEnergy(String server) {
        // Only writes the text. Unlike the onstage tile it skips the base method and leaves
        // visibility to the state methods.
        energyCount.setText(server);
    }
}
