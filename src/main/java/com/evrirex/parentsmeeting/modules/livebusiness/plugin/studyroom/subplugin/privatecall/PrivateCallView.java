/*
 * Shows the local student enlarged over the courseware (ppt) region during a private call, and
 * acts only while the live state's video mode is 2. onPrivateCallStart detaches this view. When
 * the local user is the first of the calling pair, it adds this view to the live room over the ppt
 * region and runs animateExpandView. That method scales the first child of the
 * study_room_video_mode container up to the ppt anchor size, then fills this view with a
 * StudentViewPrivateCall. onPrivateCallEnd runs animateCollapseView, which scales the child back
 * and removes both views. The media, energy, medal and duration callbacks reach the student view
 * only once it exists, and the per-user ones only for the local uid.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.ContainerViewVideoMode;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.EaseInOutCubicInterpolator;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.StudentViewPrivateCall;

/**
 * 私聊：视频区学生视图
 */

public class PrivateCallView extends VideoListViewBase {
    /**
     * Supplies the live room provider, used to add and remove this view and to read the ppt anchor
     * rectangle.
     */
    private final BaseLivePluginDriver mDriver;
    /**
     * Created anew on each qualifying call start; it stays null until then, which is why every
     * callback checks it before forwarding.
     */
    private StudentViewPrivateCall mStudentView;
    /**
     * Found and cached by animateExpandView; animateCollapseView reads only this cached value, so
     * a collapse with no prior expand does nothing.
     */
    private ContainerViewVideoMode mContainerView;

    public PrivateCallView(@NonNull Context context, BaseLivePluginDriver driver) {
        super(context);
        mDriver = driver;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_video_many_people_private_call_preview;
    }

    /**
     * The pair's first element is taken as the user who owns the enlarged view; only that user's
     * client shows and expands it.
     */
    public void onPrivateCallStart(Pair<String, String> mCallingUsers) {
        if (LiveStateManager.get().getLiveState().getVideoMode() != 2) {
            return;
        }

        // Built before the uid check, so every call start in video mode 2 replaces the previous
        // student view reference, even when this client does not expand.
        mStudentView = new StudentViewPrivateCall(mContext);

        // Detaching first keeps the later addView from receiving a view that already has a parent,
        // and on other users' clients it leaves this view off screen.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        if (TextUtils.equals(mCallingUsers.first, Util.getMyUid())) {
            if (LiveStateManager.get().getLiveState().getVideoMode() == 2) {
                mDriver.getLiveRoomProvider().addView(mDriver, this, "private_call", new LiveViewRegion("ppt"));
                animateExpandView();
            }
        }
    }

    /**
     * Mirrors onPrivateCallStart: it collapses only in video mode 2 and only when the local user
     * is the first of the pair.
     */
    public void onPrivateCallEnd(Pair<String, String> mCallingUsers) {
        if (LiveStateManager.get().getLiveState().getVideoMode() != 2) {
            return;
        }

        if (TextUtils.equals(mCallingUsers.first, Util.getMyUid())) {
            if (LiveStateManager.get().getLiveState().getVideoMode() == 2) {
                animateCollapseView();
            }
        }
    }

    /**
     * Scales the video-mode container's first child from its measured size to the ppt anchor size.
     * The student view is placed inside this view only after the animation ends.
     */
    private void animateExpandView() {
        View rootView = getRootView();
        if (rootView != null) {
            mContainerView = (ContainerViewVideoMode) rootView.findViewById(R.id.study_room_video_mode);
        }
        if (mContainerView == null) return;

        // The container's first child is the view that grows; with no child the expand is skipped
        // and the student view is never attached.
        View view = mContainerView.getChildAt(0);
        if (view == null) return;

        // Measured sizes are the scale base, so the child must have been laid out already.
        final int viewHeight = view.getMeasuredHeight();
        final int viewWidth = view.getMeasuredWidth();

        Rect anchorRect = mDriver.getLiveRoomProvider().getAnchorPointViewRect("ppt");
        int targetWidth = anchorRect.right - anchorRect.left;
        int targetHeight = anchorRect.bottom - anchorRect.top;

        // Binds the local student's profile, own state and live state before the animation, so the
        // view is filled when it is attached at the end.
        mStudentView.bindData(LiveStateManager.get().getMySelf(), StudentStateManager.get().getMyState(), LiveStateManager.get().getLiveState());
        onUpdateStudyDuration();

        // Pivot at the top-left corner makes the child grow right and down from its corner instead
        // of from its centre.
        view.setPivotX(0);
        view.setPivotY(0);

        // The scale factor is target size over current size. For example, a 200x150 child and an
        // 800x600 anchor give 4.0 on both axes.
        ObjectAnimator expandX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.0f * targetWidth / viewWidth);
        ObjectAnimator expandY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.0f * targetHeight / viewHeight);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new EaseInOutCubicInterpolator());
        animatorSet.playTogether(expandX, expandY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The reference can be cleared or replaced while the animation runs, so the attach
                // step checks it again.
                if (mStudentView == null) return;
                /*remove from other and add*/
                ViewParent parent = mStudentView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mStudentView);
                }
                addView(mStudentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void animateCollapseView() {
        // Reverses animateExpandView using the container found there. The current scale is read
        // rather than the target, so a collapse during the expand starts from wherever that
        // animation stopped.
        if (mContainerView == null) return;

        View view = mContainerView.getChildAt(0);
        if (view == null) return;

        final float originalScaleX = view.getScaleX();
        final float originalScaleY = view.getScaleY();

        // Scale 1 restores the child's own size; the top-left pivot set during the expand still
        // applies.
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(view, "scaleX", originalScaleX, 1f);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(view, "scaleY", originalScaleY, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new EaseInOutCubicInterpolator());
        animatorSet.playTogether(shrinkX, shrinkY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After shrinking, it removes the student view, takes this view off the live room
                // and asks the video-mode view to refresh.
                removeView(mStudentView);
                mDriver.getLiveRoomProvider().removeView(PrivateCallView.this);
                //视图刷新通知
                StudyRoomBridge.notifyVideoModeViewRefresh(PrivateCallView.class);
            }

            // A cancelled collapse still removes both views but sends no refresh notice.
            @Override
            public void onAnimationCancel(Animator animation) {
                removeView(mStudentView);
                mDriver.getLiveRoomProvider().removeView(PrivateCallView.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    public void onEnergyChange(long eventId, String changeEnergy, boolean isUseCache) {
        // Only events for the local student's uid are applied, because the student view shows only
        // the local user.
        if (eventId != Util.getMyUidLong()) return;
        if (mStudentView != null) {
            mStudentView.updateEnergy(changeEnergy);
        }
    }

    @Override
    public void onMuteAudio(long eventId, boolean isMuteAudio) {
        if (eventId != Util.getMyUidLong()) return;
        if (mStudentView != null) {
            mStudentView.invalidateAudioUI();
        }
    }

    @Override
    public void onMuteVideo(long eventId, boolean isMuteVideo) {
        if (eventId != Util.getMyUidLong()) return;
        if (mStudentView != null) {
            mStudentView.invalidateVideoUI();
        }
    }

    @Override
    public void onSurfaceViewCreated(long eventId, SurfaceView surfaceView) {
        if (eventId != Util.getMyUidLong()) return;
        if (mStudentView != null) {
            mStudentView.invalidateVideoUI();
        }
    }

    @Override
    public void onSpeaking(long eventId, int rms) {
        // The rms level is not used; any speaking event for the local uid just redraws the audio
        // indicators.
        if (eventId != Util.getMyUidLong()) return;
        if (mStudentView != null) {
            mStudentView.invalidateAudioUI();
        }
    }

    /**
     * Unlike the per-user callbacks, this one has no uid filter, since it reports the local mute
     * state directly.
     */
    @Override
    public void onMuteStateChange(boolean audioEnabled, boolean videoEnabled) {
        if (mStudentView != null) {
            mStudentView.invalidateAudioUI();
        }
    }

    @Override
    public void onGetMyMedal(int sessionMedal) {
        if (mStudentView != null) {
            mStudentView.invalidateMedal();
        }
    }

    @Override
    public void onUpdateStudyDuration() {
        if (mStudentView != null) {
            mStudentView.updateStudyDuration();
        }
    }

    @Override
    public void refreshMySelf() {
        // The base class refreshes first, then the student view is invalidated so it redraws with
        // the new data.
        super.refreshMySelf();
        if (mStudentView != null) {
            mStudentView.invalidate();
        }
    }

}
