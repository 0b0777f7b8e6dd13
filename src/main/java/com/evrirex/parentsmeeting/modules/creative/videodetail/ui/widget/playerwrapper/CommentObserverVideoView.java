/*
 * Keeps the video's bottom progress bar and the controller's bottom bar in view above a comment
 * panel whose height comes from the activity-scoped comment view model. When playback opens, it
 * reads the comment height, or observes it until one arrives. On first handling it adds a
 * global-layout listener that reruns the offset calculation on every layout pass, plus a
 * full-screen observer. Each pass compares video, comment and parent heights and publishes a
 * position status of 1, 2 or 3 only when it changes. It then shifts both bars by the overlap.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.playerwrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtLiteracyCommentViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

public class CommentObserverVideoView extends VideoProcessBarVideoView {
    private FragmentActivity fragmentActivity;
    private CtVideoClassDetailViewModel ctVideoClassDetailViewModel;
    /**
     * Last status sent to commentPosStatus; it starts at 0, so the first layout pass always
     * publishes one.
     */
    private int lastCommentStatus;
    /**
     * Overwritten on every height change and read by the layout listener, so a new height takes
     * effect on the next layout without adding listeners.
     */
    private int observedCommentHeight;
    private boolean commentObserversAdded = false;
    /**
     * Set by the full-screen observer; while true, doVideoComment forces both bar offsets to zero.
     */
    private boolean isHorizeFullScreen = false;

    public CommentObserverVideoView(Context context) {
        super(context);
    }

    public CommentObserverVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();
        // Runs after super, which has already attached the seek bar and its layout params that
        // changeVideoBarTranlateY edits.
        caculateVideoPoint();
    }

    private void caculateVideoPoint() {
        if (ctLiteracyCommentViewModel == null) {
            fragmentActivity = ((FragmentActivity) getContext());
            ctLiteracyCommentViewModel = ViewModelProviders.of(fragmentActivity).get(CtLiteracyCommentViewModel.class);
        }
        Integer commentHeight = ctLiteracyCommentViewModel.commentHeight.getValue();
        if (commentHeight == null) {
            // Observation needs fragmentActivity, which is assigned only in the branch above that
            // creates the view model here.
            if (fragmentActivity != null && fragmentActivity.getLifecycle() != null) {
                ctLiteracyCommentViewModel.commentHeight.observe(fragmentActivity, new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer commentHeight) {
                        handleVideoComment(commentHeight);
                    }
                });
            }
        } else {
            handleVideoComment(commentHeight);
        }

    }

    /**
     * The height is recorded on every call, but the flag lets the layout listener and full-screen
     * observer be registered only once per view instance.
     */
    private void handleVideoComment(final int commentHeight) {
        observedCommentHeight = commentHeight;
        if (commentObserversAdded) {
            return;
        }
        commentObserversAdded = true;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                doVideoComment(observedCommentHeight);
            }
        });
        if (ctVideoClassDetailViewModel == null) {
            ctVideoClassDetailViewModel = ViewModelProviders.of(((FragmentActivity) getContext())).get(CtVideoClassDetailViewModel.class);
        }
        ctVideoClassDetailViewModel.isFullScreen.observe(((LifecycleOwner) getContext()), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isFullScreen) {
                // A horizontal video in full screen gets zero offsets at once; any other case
                // clears the flag so layout passes apply offsets again.
                if (!ctLiteracyCommentViewModel.isVerticalVideo() && isFullScreen) {
                    changeVideoBarTranlateY(0);
                    changeBottomVideoControllerView(0);
                    isHorizeFullScreen = true;
                } else {
                    isHorizeFullScreen = false;
                }
            }
        });
    }


    /**
     * Example: parent 2000, video 600, comment 1500 gives calcuHeight 2100 and disContent -100, so
     * status is 2 or 1 and both bars move up 100px; with comment 1000, disContent is 400 and
     * offsets are 0.
     */
    private void doVideoComment(int commentHeight) {
        View parent = activity.getWindow().getDecorView().findViewById(R.id.creative_rl_parent);
        int parentHeight = XesScreenUtils.getScreenHeight();
        if (parent != null) {
            // Without the creative_rl_parent view, the screen height is used; with it, the height
            // of the view three levels up.
            parentHeight = ((ViewGroup) getParent().getParent().getParent()).getHeight();
        }
        int videoHeight = videoView.getHeight();
        ctLiteracyCommentViewModel.debugCommentHeight = commentHeight;
        ctLiteracyCommentViewModel.deBugParentHeight = parentHeight;
        int calcuHeight = (videoHeight + commentHeight);
        int disContent = parentHeight - calcuHeight;
        int translateY = disContent;
        // Status 3 applies when the video fills the parent; the progress bar then stays put, but a
        // non-positive disContent still shifts the controller bar.
        if (matchSize(videoHeight, parentHeight)) {
            if (lastCommentStatus != 3) {
                ctLiteracyCommentViewModel.commentPosStatus.setValue(3);
                lastCommentStatus = 3;
            }
            translateY = 0;
        } else {
            if (calcuHeight >= parentHeight) {
                // Status 2 applies when the video is at its real height within 1dp, otherwise 1;
                // setValue runs only if this differs from the last status.
                if (lastCommentStatus != (matchSize(videoHeight, ctVideoClassDetailViewModel.getVideoRealHeight()) ? 2 : 1)) {
                    if (matchSize(videoHeight, ctVideoClassDetailViewModel.getVideoRealHeight())) {//如果评论可以是最底部的情况
                        ctLiteracyCommentViewModel.commentPosStatus.setValue(2);
                        lastCommentStatus = 2;
                    } else {
                        ctLiteracyCommentViewModel.commentPosStatus.setValue(1);
                        lastCommentStatus = 1;
                    }
                }
            } else {
                if (lastCommentStatus != 1) {
                    ctLiteracyCommentViewModel.commentPosStatus.setValue(1);
                    lastCommentStatus = 1;
                }
            }
        }
        // A positive gap means the comment panel does not overlap, so no shift is needed.
        if (disContent > 0 || isHorizeFullScreen) {
            changeVideoBarTranlateY(0);
            changeBottomVideoControllerView(0);
        } else {
            changeVideoBarTranlateY(translateY);
            changeBottomVideoControllerView(disContent);
        }
    }


    /**
     * Treats two pixel sizes as equal when they differ by less than 1dp, e.g. less than 3px at a
     * density of 3.
     */
    private boolean matchSize(int size1, int size2) {
        return (Math.abs(size1 - size2)) < XesDensityUtils.dp2px(1.0F);
    }


    private NewCtMediaControllerBottom bottomVideoController;

    /**
     * Uses the same sign convention as the progress bar: a translate of -100 lifts the container
     * 100px and sets its bottom margin to 100.
     */
    private void changeBottomVideoControllerView(int translate) {
        if (mMediaController != null) {
            bottomVideoController = mMediaController.getControllerBottom();
            if (bottomVideoController != null) {
                ViewGroup parent = (ViewGroup) bottomVideoController.getParent();
                if (parent != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                    layoutParams.bottomMargin = -translate;
                    parent.setTranslationY(translate);
                }
            }
        }
    }


}
