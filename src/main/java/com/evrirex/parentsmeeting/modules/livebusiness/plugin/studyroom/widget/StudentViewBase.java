/*
 * Draws one student's tile in a study-room video grid and switches it among display states. After
 * initView binds every child view, integer video-state codes go through updateVideoState to one
 * show…State method. That method sets the visibility of the empty background and icon, the
 * private-call panel, the permission panel and the bottom row, and may load images or attach the
 * live SurfaceView. Mic level, private-call flag, name, medal, energy and study time each have
 * their own update method, reading the inherited studentEntity, studentState and liveState. Sizes
 * of the empty icon and the private-call avatars shrink by 0.7 depending on the video mode held by
 * LiveStateManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.manager.DynamicEffectLottieManger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view.BusinessLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.MedalTransformUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.StudentImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.ui.widget.CircleImageView;

public class StudentViewBase extends StudentViewAbs {
    /**
     * Hosts the live video SurfaceView. getSurfaceContainer also returns it as the container the
     * base class watches for child removal.
     */
    protected ChildRemovedListenableFrameLayout videoContainer;
    //空内容时的背景
    protected ImageView emptyBg;
    //空内容时的状态
    protected ImageView emptyIcon;

    //在私聊中
    private RelativeLayout privateCallContainer;
    /**
     * Caption above the private-call avatars. setPrivateCallStateView hides it in small video
     * mode.
     */
    private TextView tvPrivateCall;
    private RelativeLayout rlPrivateCallAvatar;
    private CircleImageView ivPrivateCallStudentAvatar;
    private CircleImageView ivPrivateCallTeacherAvatar;
    private ImageView ivHeadsetLeft;
    private ImageView ivHeadsetRight;
    private ImageView ivPrivateCall;


    //权限功能底图
    protected View permissionContainer;

    //底部行
    protected View bottomContainer;

    //声音
    protected ImageView voiceStateIcon;
    /**
     * Animated speaking indicator. It is shown in place of voiceStateIcon only while mic state 3
     * is active.
     */
    protected LottieAnimationView voiceAnim;

    //学生名字
    protected TextView studentName;

    //私聊消息
    protected ViewFlipper privateCallVf;
    /**
     * Name label inside the private-call flipper. invalidStudentName keeps it in step with
     * studentName, so the name stays readable while the flipper replaces the plain label.
     */
    protected TextView studentNameVf;

    // 能量
    protected View energyContainer;
    protected TextView energyCount;
    protected LottieAnimationView addEnergyLottie;
    /**
     * Plays the dynamic effects started by showLottie. It is tagged with the student's uid before
     * each play.
     */
    protected BusinessLottieView dynamicLottieView;

    //显示是否上麦的状态
    protected ImageView onMicStateIcon;
    //显示禁用视频的状态
    protected ImageView ivVideoNonPublic;

    //奖章显示
    protected ImageView medalIcon;

    //发送聊天信息的禁言状态
    protected ImageView blockState;

    //已学习时长
    protected TextView studyDurationTop;
    /**
     * Bottom study-time label, filled by updateStudyDuration. It is null-checked there, unlike
     * most other views here.
     */
    protected TextView studyDurationBottom;

    /**
     * Optional external handler for taps on the permission panel. It is read when the tap happens,
     * not when the panel is shown, so setting it later still takes effect.
     */
    private View.OnClickListener mNoPermissionClick;

    /**
     * Four standard view constructors. Each one only forwards to the base class, so all setup
     * happens in initView.
     */
    public StudentViewBase(@NonNull Context context) {
        super(context);
    }

    public StudentViewBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentViewBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StudentViewBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Stores the handler that showNoPermissionState's click listener forwards to. Passing null
     * keeps only the analytics report on tap.
     */
    public void setNoPermissionClickListener(View.OnClickListener listener) {
        mNoPermissionClick = listener;
    }

    @Override
    int getLayoutRes() {
        // Layout whose ids initView looks up. Every id used in initView must exist in it, or the
        // matching field stays null.
        return R.layout.livebusiness_item_layout_student_view;
    }

    @Override
    void initView(View rootView) {

        // Lookups return null for a missing id. Later code null-checks emptyBg, emptyIcon,
        // energyContainer, studyDurationBottom and dynamicLottieView, but uses the others
        // directly.
        videoContainer = rootView.findViewById(R.id.student_view_video_container);
        //空内容的背景
        emptyBg = rootView.findViewById(R.id.student_view_bg);
        emptyIcon = rootView.findViewById(R.id.student_view_state_icon);

        privateCallContainer = rootView.findViewById(R.id.rl_in_private_call);
        tvPrivateCall = rootView.findViewById(R.id.tv_in_private_call);
        // The private-call caption text is set only once, here. Later state changes alter only its
        // visibility.
        tvPrivateCall.setText(R.string.video_many_people_private_calling);
        rlPrivateCallAvatar = rootView.findViewById(R.id.rl_private_call_avatar);
        ivPrivateCallStudentAvatar = rootView.findViewById(R.id.iv_private_call_student_avatar);
        ivPrivateCallTeacherAvatar = rootView.findViewById(R.id.iv_private_call_teacher_avatar);
        ivHeadsetLeft = rootView.findViewById(R.id.iv_headset_left);
        ivHeadsetRight = rootView.findViewById(R.id.iv_headset_right);
        ivPrivateCall = rootView.findViewById(R.id.iv_in_private_call);


        //权限容器
        permissionContainer = rootView.findViewById(R.id.student_view_permission_container);

        //底部
        bottomContainer = rootView.findViewById(R.id.student_view_bottom_container);
        //声音提示
        voiceStateIcon = rootView.findViewById(R.id.student_view_voice_state);
        voiceAnim = rootView.findViewById(R.id.student_view_voice_speaking);

        studentName = rootView.findViewById(R.id.student_view_name);
        //私聊消息
        privateCallVf = rootView.findViewById(R.id.student_view_private_call);
        studentNameVf = rootView.findViewById(R.id.student_view_name_vf);
        energyContainer = rootView.findViewById(R.id.student_view_energy_container);
        energyCount = rootView.findViewById(R.id.student_view_energy_count);
        //是否上麦
        onMicStateIcon = rootView.findViewById(R.id.student_view_onmic_state);
        //是否开启视频权限
        ivVideoNonPublic = rootView.findViewById(R.id.iv_video_non_public);
        medalIcon = rootView.findViewById(R.id.student_view_medal_icon);

        blockState = rootView.findViewById(R.id.student_view_blocked);

        studyDurationTop = rootView.findViewById(R.id.student_view_duration_top);
        studyDurationBottom = rootView.findViewById(R.id.student_view_duration_bottom);
        addEnergyLottie = rootView.findViewById(R.id.student_view_add_energy);
        dynamicLottieView = rootView.findViewById(R.id.lottie_view);
    }

    @Override
    public void invalidate() {
        // After the base refresh, this re-applies state that depends on the entity and the live
        // mode: the mic icon, the medal, the energy when studentState exists, and the empty-icon
        // width for the current video mode.
        super.invalidate();
        invalidateOnMicState();
        invalidateMedal();
        if(studentState != null){
            updateEnergy(studentState.getTotalEnergy());
        }
        setVideoModeViewSize();
    }

    @Override
    void invalidStudentName() {
        // With no entity bound, both name labels keep their previous text.
        if(studentEntity == null){
            return;
        }
        // The local user sees a fixed "me" string instead of their own name.
        if (studentEntity.isMe()) {
            studentName.setText(R.string.video_many_people_me);
            studentNameVf.setText(R.string.video_many_people_me);
        } else {
            String name = studentEntity.getName();
            // Names longer than four characters keep three characters plus an ellipsis. For
            // example "ABCDEF" (6) becomes "AB C…" without the space, that is "ABC…", while "ABCD"
            // (4) is shown as is. A null name is passed through to setText.
            if (name != null && name.length() > 4) {
                name = name.substring(0, 3) + "…";
            }
            studentName.setText(name);
            studentNameVf.setText(name);
        }
    }

    public void invalidateOnMicState() {
        // Only the local user's tile shows the mic icon. Other tiles hide it whatever their link
        // state.
        if (studentEntity != null && studentEntity.isMe()) {
            onMicStateIcon.setVisibility(View.VISIBLE);
            // isInLinkList on the inherited liveState picks the on-mic or off-mic drawable.
            // liveState is dereferenced only on this local-user path.
            if (liveState.isInLinkList()) {
                onMicStateIcon.setImageResource(R.drawable.livebusiness_video_many_people_onmic);
            } else {
                onMicStateIcon.setImageResource(R.drawable.livebusiness_video_many_people_offmic);
            }
        } else {
            onMicStateIcon.setVisibility(View.GONE);
        }
    }

    public void invalidateMedal() {
        if(studentEntity == null){
            return;
        }
        // Medal types for which MedalTransformUtils reports no icon hide the view. Otherwise the
        // type is mapped to a drawable.
        int medalType = studentEntity.getMedalType();
        if (MedalTransformUtils.isHasMedalIcon(medalType)) {
            medalIcon.setVisibility(View.VISIBLE);
            medalIcon.setImageResource(MedalTransformUtils.transformLocationRes(studentEntity.getMedalType(), true));
        } else {
            medalIcon.setVisibility(View.GONE);
        }
    }

    @Override
    void updateVideoState(int videoState) {
        // The log line is written only for a bound, non-empty entity. The state switch below runs
        // either way.
        if(studentEntity != null && !studentEntity.isEmpty()){
            StudyRoomDebugLog.logStatic("StudentView 更新视频状态 uid = " + studentEntity.getUid() + " videoState = " + videoState);
        }
        // Codes 1–9 each select one show…State method. Any other value leaves the tile exactly as
        // it was.
        switch (videoState) {
            //视频空内容状态：显示未进入教室
            case 1:
                showEmptyState();
                break;

            //视频没有权限：显示使用权限
            case 2:
                showNoPermissionState();
                break;

            //视频关闭摄像头：显示关闭视频
            case 3:
                showCloseCameraState();
                break;

            //加载中状态
            case 4:
                showLoadingState();
                break;

            //视频流渲染：显示渲染view
            case 5:
                showRenderingState();
                break;

            //显示私聊状态
            case 6:
                showPrivateCallState();
                break;

            //显示等待仰坐上台
            case 7:
                showWaitSeatState();
                break;

            //上台信令，显示上台欢迎语，然后自动进入上台状态
            case 8:
                showOnstageState();
                break;

            //隐藏状态
            case 9:
                showHideState();
                break;

            default:
                break;
        }
    }

    @Override
    void updateMicState(int micState) {
        // States 1 and 2 stop and hide the speaking animation and show a static icon, each with
        // its own drawable. State 3 does the reverse. Any other value changes nothing.
        if (micState == 2) {
            voiceAnim.setVisibility(View.GONE);
            voiceAnim.cancelAnimation();
            voiceStateIcon.setVisibility(View.VISIBLE);
            voiceStateIcon.setImageResource(R.drawable.live_business_live_video_many_people_voice_normal2);
        } else if (micState == 1) {
            voiceAnim.setVisibility(View.GONE);
            voiceAnim.cancelAnimation();
            voiceStateIcon.setVisibility(View.VISIBLE);
            voiceStateIcon.setImageResource(R.drawable.live_business_live_video_many_people_voice_volatility_normal2);
        } else if (micState == 3) {
            voiceAnim.setVisibility(View.VISIBLE);
            voiceAnim.playAnimation();
            voiceStateIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateEnergy(String totalEnergy) {

    }

    /**
     * Pushes studentState's total energy into updateEnergy(String), then optionally plays the
     * add-energy animation. Nothing happens while studentState is null.
     */
    public void updateEnergy(boolean needAnim) {
        if (studentState != null) {
            updateEnergy(studentState.getTotalEnergy());
            updateEnergyAnim(needAnim);
        }
    }

    private void updateEnergyAnim(boolean needAnim) {
        if(needAnim){
            // The animation plays only when the energy row is visible and no earlier play is still
            // running, so rapid calls do not restart or stack it.
            if (energyContainer != null && energyContainer.getVisibility() == View.VISIBLE
                    && !addEnergyLottie.isAnimating()) {
                addEnergyLottie.setVisibility(View.VISIBLE);
                // A fresh listener is added for each play. It removes itself when the play
                // finishes or is cancelled, so listeners do not pile up across plays.
                addEnergyLottie.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // On a normal end the animation is also reset and hidden. On cancel only
                        // the listener is dropped, so the view keeps its current visibility.
                        addEnergyLottie.removeAnimatorListener(this);
                        addEnergyLottie.cancelAnimation();
                        addEnergyLottie.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        addEnergyLottie.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                addEnergyLottie.playAnimation();
            }
        }
    }

    /**
     * 播放乐艺动作
     */
    public void showLottie(final int type, boolean isFirst) {
        // An empty or unbound tile never plays effects, and a running effect is not interrupted. A
        // call made during playback is dropped, not queued.
        if (studentEntity != null && !studentEntity.isEmpty()) {
            if (dynamicLottieView != null && !dynamicLottieView.isAnimating()) {
                dynamicLottieView.setStuId(studentEntity.getUid());
                DynamicEffectLottieManger.showDynamicLottie(getContext(), dynamicLottieView, type, isFirst);
            }
        }
    }

    /**
     * 更新底部文案的学习时间
     */
    public void updateStudyDuration() {
        // Writes nothing for an empty or unbound entity, so the label keeps its last text.
        if(studentEntity != null && !studentEntity.isEmpty()){
            if(studyDurationBottom != null){
                long startTime = studentEntity.getStartStudyTime();
                // A start time below 1 (zero or negative) shows a fixed zero duration. Any other
                // value is formatted by StudyTimerUtils.getShowTime.
                if(startTime < 1){
                    studyDurationBottom.setText("已学习00时00分");
                } else {
                    studyDurationBottom.setText("已学习" + StudyTimerUtils.getShowTime(startTime));
                }
            }

        }
    }


    @Override
    void updatePrivateCallState(boolean inPrivate) {
        // INVISIBLE rather than GONE keeps the name's space in the layout while the flipper covers
        // it, so the bottom row does not shift.
        if (inPrivate) {
            privateCallVf.setVisibility(View.VISIBLE);
            studentName.setVisibility(View.INVISIBLE);
        } else {
            privateCallVf.setVisibility(View.GONE);
            studentName.setVisibility(View.VISIBLE);
        }
    }


    @Override
    IChildRemoveListenable getSurfaceContainer() {
        return videoContainer;
    }

    /**
     * Code 1: background plus empty icon, with the bottom row and mic icon hidden.
     */
    protected void showEmptyState() {
        emptyIcon.setVisibility(View.VISIBLE);
        emptyBg.setVisibility(View.VISIBLE);

        privateCallContainer.setVisibility(View.GONE);
        permissionContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        onMicStateIcon.setVisibility(View.GONE);

        setEmptyStateView();
    }

    /**
     * Code 2: only the permission panel is visible.
     */
    protected void showNoPermissionState() {
        emptyIcon.setVisibility(View.GONE);
        emptyBg.setVisibility(View.GONE);

        privateCallContainer.setVisibility(View.GONE);
        permissionContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.GONE);
        onMicStateIcon.setVisibility(View.GONE);

        // The listener is replaced each time this state is entered. A tap first calls the stored
        // handler, if any, then reports the click to the analytics helper.
        permissionContainer.setOnClickListener(v -> {
            if (mNoPermissionClick != null) {
                mNoPermissionClick.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * Code 3: a per-student default image with the bottom row. The mic icon is recomputed instead
     * of hidden, so the local user still sees their link state.
     */
    protected void showCloseCameraState() {
        emptyIcon.setVisibility(View.GONE);
        emptyBg.setVisibility(View.VISIBLE);

        privateCallContainer.setVisibility(View.GONE);
        permissionContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.VISIBLE);

        invalidateOnMicState();

        setCloseCameraStateView();
    }

    /**
     * Code 4 uses the same per-student image as the camera-off state, but it hides the mic icon.
     */
    protected void showLoadingState() {
        emptyIcon.setVisibility(View.GONE);
        emptyBg.setVisibility(View.VISIBLE);

        privateCallContainer.setVisibility(View.GONE);
        permissionContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.VISIBLE);
        onMicStateIcon.setVisibility(View.GONE);

        setCloseCameraStateView();
    }

    /**
     * Code 5: live video. Backgrounds are hidden and the uid's SurfaceView comes from
     * LiveStateManager.
     */
    protected void showRenderingState() {
        emptyIcon.setVisibility(View.GONE);
        emptyBg.setVisibility(View.GONE);

        privateCallContainer.setVisibility(View.GONE);
        permissionContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.VISIBLE);

        invalidateOnMicState();

        // The uid string goes through Util.safeParseLong before the lookup. No entity means no
        // lookup and a null surface.
        SurfaceView surfaceView = studentEntity != null
                ? LiveStateManager.get().obtainSurfaceView(Util.safeParseLong(studentEntity.getUid()))
                : null;
        if(studentEntity != null){
            StudyRoomDebugLog.logStatic("StudentView["+StudentViewBase.this+"] 显示渲染视频的状态 uid = " + studentEntity.getUid()
                    + " , surfaceView = " + surfaceView);
        }
        // When no surface comes back, only a log line is written. The container keeps whatever it
        // already held, over hidden backgrounds.
        if(surfaceView != null){
            setVideoView(surfaceView);
        } else {
            StudyRoomDebugLog.logStatic("StudentView["+StudentViewBase.this+"] 渲染出错，返回了空的SurfaceView！uid = "
                    + (studentEntity != null ? studentEntity.getUid() : "nullUid"));
        }

    }

    /**
     * Code 6: the private-call panel over the bottom row. setPrivateCallStateView then sizes the
     * panel and loads its images.
     */
    protected void showPrivateCallState() {
        emptyIcon.setVisibility(View.GONE);
        emptyBg.setVisibility(View.GONE);

        privateCallContainer.setVisibility(View.VISIBLE);
        permissionContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.VISIBLE);

        invalidateOnMicState();

        setPrivateCallStateView();
    }

    /**
     * Code 7: same visibility as the on-stage state, but with the seat icon.
     */
    protected void showWaitSeatState() {
        emptyIcon.setVisibility(View.VISIBLE);
        emptyBg.setVisibility(View.VISIBLE);

        privateCallContainer.setVisibility(View.GONE);
        permissionContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.VISIBLE);
        onMicStateIcon.setVisibility(View.GONE);
        setWaitSeatStateView();

    }

    /**
     * Code 8: placeholder background and on-stage icon. The mic icon is hidden.
     */
    protected void showOnstageState() {
        emptyIcon.setVisibility(View.VISIBLE);
        emptyBg.setVisibility(View.VISIBLE);

        privateCallContainer.setVisibility(View.GONE);
        permissionContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.VISIBLE);
        onMicStateIcon.setVisibility(View.GONE);

        setOnStageStateView();
    }

    protected void showHideState() {
        // Hides the whole tile with INVISIBLE, so it keeps its place in the grid.
        rootView.setVisibility(INVISIBLE);
    }

    /**
     * 占用的自身状态
     */
    private void setCloseCameraStateView() {
        // The image is chosen per uid by StudentImageUtils. With no entity or an empty one, the
        // background keeps whatever image it had.
        if(studentEntity != null && !studentEntity.isEmpty()){
            int imageRes = StudentImageUtils.getStudentDefaultImage(studentEntity.getUid());
            if(emptyBg != null) {
                emptyBg.setImageResource(imageRes);
            }
        }
    }

    /**
     * Shared generic background for the empty, wait-seat and on-stage states.
     */
    private void setEmptyImage() {
        if(emptyBg != null){
            emptyBg.setImageResource(R.drawable.live_business_live_video_many_people_state_bg);
        }
    }

    private void setEmptyStateView() {
        setEmptyImage();
        if (emptyIcon != null) {
            emptyIcon.setImageResource(R.drawable.live_business_live_video_many_people_state_empty);
        }
    }

    private void setWaitSeatStateView() {
        setEmptyImage();
        if(emptyIcon != null){
            emptyIcon.setImageResource(R.drawable.live_business_live_video_many_people_state_seat);
        }

    }

    private void setOnStageStateView() {
        setEmptyImage();
        if(emptyIcon != null){
            emptyIcon.setImageResource(R.drawable.live_business_live_video_many_people_state_onstage);
        }
    }

    private void setVideoModeViewSize() {
        // Every mode except 2 counts as small here. setPrivateCallStateView instead treats only
        // mode 1 as small.
        boolean isSmallMode = LiveStateManager.get().getLiveState().getVideoMode() != 2;
        // The on-stage drawable is decoded only to read its pixel width. If decoding yields null,
        // the icon keeps its current size.
        Bitmap emptyStateBtm = BitmapFactory.decodeResource(getResources(), R.drawable.live_business_live_video_many_people_state_onstage);
        if(emptyStateBtm == null){
            return;
        }
        int emptyStateWidth = emptyStateBtm.getWidth();
        if (isSmallMode) {
            // The compound assignment truncates to an int. For example, 200 px becomes 140, and
            // 155 px becomes 108 (108.5 truncated).
            emptyStateWidth *= 0.7f;
        }
        if(emptyIcon != null){
            // The cast assumes emptyIcon sits inside a ConstraintLayout. Only the width changes,
            // and the height keeps its layout value.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) emptyIcon.getLayoutParams();
            layoutParams.width = emptyStateWidth;
            emptyIcon.setLayoutParams(layoutParams);
        }
    }

    private void setPrivateCallStateView() {
        // Small mode hides the caption and scales the avatars and headsets by 0.7. Each scaled
        // value is truncated to an int.
        boolean isSmallMode = LiveStateManager.get().getLiveState().getVideoMode() == 1;
        // For example, if dp2px returns 108 for 36dp, small mode gives 75 (75.6 truncated).
        int avatarWidth = XesDensityUtils.dp2px(36f);

        if (isSmallMode) {
            tvPrivateCall.setVisibility(View.GONE);
            avatarWidth *= 0.7f;
        } else {
            tvPrivateCall.setVisibility(View.VISIBLE);
        }
        // Both avatars get the same square size, so the pair stays symmetric.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivPrivateCallStudentAvatar.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ivPrivateCallTeacherAvatar.getLayoutParams();
        layoutParams1.width = avatarWidth;
        layoutParams1.height = avatarWidth;
        layoutParams2.width = avatarWidth;
        layoutParams2.height = avatarWidth;
        ivPrivateCallStudentAvatar.setLayoutParams(layoutParams1);
        ivPrivateCallTeacherAvatar.setLayoutParams(layoutParams2);
        //设置耳机
        RelativeLayout.LayoutParams layoutParamsLeft = (RelativeLayout.LayoutParams) ivHeadsetLeft.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsRight = (RelativeLayout.LayoutParams) ivHeadsetRight.getLayoutParams();
        int widthHead = XesDensityUtils.dp2px(12f);
        int heightHead = XesDensityUtils.dp2px(40f);
        // The margin is taken after any scaling, so it follows the final avatar size. For example,
        // 108 gives 43 and 75 gives 30.
        int topMargin = (int) (avatarWidth * 0.4);
        if (isSmallMode) {
            // Headsets scale separately from the avatars. For example, 36×120 px becomes 25×84.
            widthHead *= 0.7f;
            heightHead *= 0.7f;
        }
        layoutParamsLeft.width = widthHead;
        layoutParamsLeft.height = heightHead;
        layoutParamsLeft.topMargin = topMargin;
        layoutParamsRight.width = widthHead;
        layoutParamsRight.height = heightHead;
        layoutParamsRight.topMargin = topMargin;
        ivHeadsetLeft.setLayoutParams(layoutParamsLeft);
        ivHeadsetRight.setLayoutParams(layoutParamsRight);

        //设置底部边距
        RelativeLayout.LayoutParams layoutParamsBottom = (RelativeLayout.LayoutParams) rlPrivateCallAvatar.getLayoutParams();
        // Small mode drops the bottom margin to zero. The normal mode uses 20dp.
        layoutParamsBottom.bottomMargin = isSmallMode ? 0 : XesDensityUtils.dp2px(20f);
        rlPrivateCallAvatar.setLayoutParams(layoutParamsBottom);

        // Images are loaded after sizing, so the loader works with the final layout params.
        setPrivateCallData();
    }

    private void setPrivateCallData() {
        if (studentEntity == null) {
            return;
        }

        // Student avatar. An empty URL falls back to the given drawable at once.
        loadImage(studentEntity.getAvatarUrl(), ivPrivateCallStudentAvatar, R.drawable.ic_default_teacher_avatar);

        String avatar = null;
        // Any exception while walking storage → teacher info → avatar leaves avatar null, so the
        // teacher image falls back to its default drawable.
        try {
            avatar = liveState.getDataStorage().getTeacherInfo().getAvatar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadImage(avatar, ivPrivateCallTeacherAvatar, R.drawable.default_teacher_head_img);
        // The blurred backdrop is set only when a bitmap comes back. Otherwise the previous image
        // stays.
        Bitmap bitmap = StudentImageUtils.getStudentBlurBitmap(getContext(), studentEntity.getUid());
        if (bitmap != null) {
            ivPrivateCall.setImageBitmap(bitmap);
        }
    }

    private void loadImage(String avatar, ImageView imageView, int defaultRes) {
        // A null or empty URL sets the default drawable directly and skips the loader. Otherwise
        // the default also serves as placeholder and error image, with 16dp rounded corners.
        if (TextUtils.isEmpty(avatar)) {
            imageView.setImageResource(defaultRes);
        } else {
            ImageLoader.with(getContext())
                    .load(avatar)
                    .rectRoundCorner(XesDensityUtils.dp2px(16f))
                    .error(defaultRes)
                    .placeHolder(defaultRes)
                    .into(imageView);
        }

    }

}
