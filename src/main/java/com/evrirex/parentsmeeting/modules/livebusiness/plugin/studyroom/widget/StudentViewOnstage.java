/*
 * Renders one student's tile in the onstage layout on top of StudentViewBase. It reuses the base
 * view-state handling, always hides the on-mic icon and shows the energy count. invalidate
 * refreshes the video, audio, private-call, name and mic parts, then passes the round energy from
 * studentState to updateEnergy(String), which shows the energy container and writes the text.
 * invalidateVideoUI reduces studentEntity, studentState and liveState to one state code, cached in
 * videoState so that updateVideoState runs only when the code changes. The close-camera, loading
 * and rendering overrides force the root view visible after the base class has laid out each
 * state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;

public class StudentViewOnstage extends StudentViewBase {
    private LottieAnimationView energyLottie;

    public StudentViewOnstage(@NonNull Context context) {
        super(context);
    }

    public StudentViewOnstage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentViewOnstage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StudentViewOnstage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void initView(View rootView) {
        super.initView(rootView);
        // The Lottie view comes from rootView, so it must exist in the layout from getLayoutRes.
        // It is shifted left by 14 dp converted to pixels.
        energyLottie = rootView.findViewById(R.id.student_view_energy_anim);
        energyLottie.setTranslationX(-XesDensityUtils.dp2px(14.0F));
        // Rounds the tile corners by 4 dp.
        ViewCornerUtil.clipViewCornerByDp(rootView, 4);
        // Energy starts hidden and is shown only when updateEnergy(String) first runs.
        this.energyContainer.setVisibility(View.GONE);
        final ImageView student_view_energy_icon = findViewById(R.id.student_view_energy_icon);
        student_view_energy_icon.setImageResource(R.drawable.livebusiness_video_many_people_energy_onstage_bg);
    }

    @Override
    int getLayoutRes() {
        return R.layout.livebusiness_item_layout_student_view_onstage;
    }

    @Override
    public void invalidate() {
        invalidateVideoUI();
        invalidateAudioUI();
        invalidatePrivateCallUI();
        invalidStudentName();
        invalidateOnMicState();
        // Energy is refreshed only while a studentState is bound; otherwise the container keeps
        // whatever visibility it already had.
        if (studentState != null) {
            updateEnergy(studentState.getRoundEnergy());
        }
    }

    @Override
    public void invalidateVideoUI() {
        // 9 is the starting code and is kept whenever the entity is empty. For the local student,
        // a missing permission wins over the camera: no permission gives 2 even with the camera
        // on. For a remote student, an open camera gives 5 only when getRtcState() is 3 and gives
        // 4 otherwise; a muted camera gives 3. Example: a remote student with the camera on and
        // rtc state 1 gets 4.
        int currentState = 9;
        if (studentEntity != null && studentState != null && liveState != null) {
            if (!studentEntity.isEmpty()) {
                if (studentEntity.isMe()) {
                    if (!liveState.hasPermission()) {
                        currentState = 2;
                    } else if (!studentState.isMuteCamera()) {
                        currentState = 5;
                    } else {
                        currentState = 3;
                    }
                } else {
                    if (!studentState.isMuteCamera()) {
                        if (studentState.getRtcState() == 3) {
                            currentState = 5;
                        } else {
                            currentState = 4;
                        }
                    } else {
                        currentState = 3;
                    }
                }
            }

            // Skips redundant redraws; updateVideoState runs only when the computed code differs
            // from the cached videoState.
            if (currentState == videoState) {
                return;
            }
            videoState = currentState;
            updateVideoState(videoState);
            return;
        }
        // When any binding is missing, the view resets to 9 once, and repeated unbound calls do
        // nothing.
        if (9 == videoState) {
            return;
        }
        videoState = 9;
        updateVideoState(videoState);
    }

    @Override
    protected void showCloseCameraState() {
        super.showCloseCameraState();
        // Shows the tile in this state whatever the base method left on rootView; the loading and
        // rendering overrides below do the same.
        rootView.setVisibility(VISIBLE);
    }

    @Override
    protected void showLoadingState() {
        super.showLoadingState();
        rootView.setVisibility(VISIBLE);
    }

    @Override
    protected void showRenderingState() {
        super.showRenderingState();
        rootView.setVisibility(VISIBLE);
    }

    @Override
    public void updateEnergy(boolean isSync) {
        // The isSync flag is not read here. The method re-reads the round energy from studentState
        // and goes through the String overload.
        if (studentState != null) {
            updateEnergy(studentState.getRoundEnergy());
        }
    }

    @Override
    public void updateEnergy(String server) {
        super.updateEnergy(server);
        Util.safeParseInt(server);
        // The base handling runs first; then the container is shown and the string is displayed
        // exactly as given.
        this.energyContainer.setVisibility(View.VISIBLE);
        this.energyCount.setText(server);
    }

    @Override
    public void invalidateOnMicState() {
        // The onstage tile never shows the on-mic icon, whatever the mic or link state.
        onMicStateIcon.setVisibility(View.GONE);
    }

    /**
     * Shows the Lottie effect and writes the new count only when the animation ends, hiding the
     * effect again at that point.
     */
    private void realUpdateEnergy(String energy) {
        energyContainer.setVisibility(View.VISIBLE);
        energyLottie.setVisibility(View.VISIBLE);
        energyLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                energyLottie.setVisibility(View.GONE);
                energyCount.setText(energy);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        energyLottie.playAnimation();
    }

    public void setEnergyVisible(boolean isVisible) {

    }
}
