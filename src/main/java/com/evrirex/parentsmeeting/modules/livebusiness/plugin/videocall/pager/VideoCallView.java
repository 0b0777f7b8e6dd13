/*
 * Shows the student-side video-call panel: speaker info, the queue count, the raise-hand button
 * and a foldable bottom area holding the video. The constructor binds the views. After the first
 * layout pass it measures the bottom area and builds two 200 ms height animators. The toggle icon
 * runs fold or expand, but only once the animators exist and while none is running. updateUI
 * stores the speaking state, which the animator listeners and the video-tap popup read, and
 * restyles the button and texts. The switch popup is dismissed whenever speaking stops and in
 * off().
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;

/**
 * Description: 学生视频连麦
 */

public class VideoCallView extends BaseVideoCallView implements View.OnClickListener {

    /**
     * Preference key for the one-time close-video tip. It reads true until the tip has been shown
     * once.
     */
    private static final String SHARE_VIDEO_CALL_CLOSE_TIP = "video_call_CLOSE_TIP";
    private final VideoCallLog mVideoCallLog;
    private LinearLayout llTitleContain;
    private RelativeLayout rlBottomContent;
    private TextView tvHandNum;
    private TextView tvRaiseHand;
    private TextView tvSpeakerName;
    private TextView tvClassName;
    private TextView tvSpeakingTip;
    private TextView tvVideoTip;
    private ImageView ivToggle;
    private TextView tvOnCallUserState;
    private LinearLayout llVideoMask;
    private TextView tvSelfStatus;
    private boolean isExpand = true; // 默认展开的
    private ValueAnimator valueAnimatorExpand;
    private ValueAnimator valueAnimatorFold;
    /**
     * Measured once after layout. The height is the target height when expanding and the starting
     * height when folding.
     */
    private int contentViewWidth;
    private int contentViewHeight;
    /**
     * 0 means nobody is speaking and 1 means this student is speaking. The animator listeners read
     * it to decide on the mask, and onClick opens the popup only when it is 1.
     */
    private int speakingState;
    /**
     * Set true when an animation starts and false when it ends or is cancelled. Toggle clicks are
     * ignored while it is true, so fold and expand never overlap.
     */
    private boolean isAnimRunning;
    private RelativeLayout rlVideoContainerP;
    private int raiseHandState;
    private LinearLayout llcardView;
    private VideoSwitchPopupWindow mPopupWindow;

    public VideoCallView(@NonNull Context context, boolean isPrimary, boolean isPlayback, VideoCallLog videoCallLog) {
        // The layout is chosen by isPrimary. Only the primary layout's title bar is looked up in
        // initView.
        super(context, isPrimary ? R.layout.live_business_video_call_primary : R.layout.live_business_video_call, isPrimary, isPlayback);
        mVideoCallLog = videoCallLog;
        initView();
    }

    @Override
    protected void initVideoViewSize() {
        // The video frame is fixed at dp2px(158) by dp2px(118). initView later applies this size
        // to the outer video frame.
        videoViewWidth = XesDensityUtils.dp2px(158);
        videoViewHeight = XesDensityUtils.dp2px(118);
    }

    private void initView() {
        // llTitleContain stays null for the non-primary layout, so later uses are guarded by
        // mIsPrimary or by a null check.
        if (mIsPrimary) {
            llTitleContain = (LinearLayout) findViewById(R.id.ll_live_business_videocall_title);
        }
        llcardView = (LinearLayout) findViewById(R.id.ll_live_business_video_call_card);
        tvHandNum = (TextView) findViewById(R.id.tv_live_business_videocall_hand_num);
        tvRaiseHand = (TextView) findViewById(R.id.tv_live_business_videocall_start);

        rlVideoContainerP = (RelativeLayout) findViewById(R.id.rl_live_business_videocall_video_1);
        flVideoContainer = (FrameLayout) findViewById(R.id.rl_live_business_videocall_video_2);

        tvSpeakerName = (TextView) findViewById(R.id.tv_live_business_videocall_name);
        tvClassName = (TextView) findViewById(R.id.tv_live_business_videocall_info);
        tvSpeakingTip = (TextView) findViewById(R.id.tv_live_business_videocall_speaking);
        tvVideoTip = (TextView) findViewById(R.id.tv_live_business_videocall_videotip);
        ivToggle = (ImageView) findViewById(R.id.iv_live_business_videocall_toggle);
        rlBottomContent = (RelativeLayout) findViewById(R.id.rl_live_business_videocall_content);
        tvSelfStatus = (TextView) findViewById(R.id.tv_live_business_videocall_self_status);
        llVideoMask = (LinearLayout) findViewById(R.id.ll_live_business_videocall_video_mask);
        tvOnCallUserState = (TextView) findViewById(R.id.tv_live_business_videocall_state);

        // Posting defers the measurement until after layout, when getWidth and getHeight are real.
        // Until it runs, both animators are null and the toggle click returns early.
        rlBottomContent.post(() -> {
            contentViewWidth = rlBottomContent.getWidth();
            contentViewHeight = rlBottomContent.getHeight();
            initAnimation();
        });
        ViewCornerUtil.clipViewCornerByDp(llcardView, 4);
        mPopupWindow = new VideoSwitchPopupWindow(mContext);

        flVideoContainer.setOnClickListener(this);
        // Uses videoViewWidth and videoViewHeight, which initVideoViewSize sets from within
        // initViews.
        rlVideoContainerP.getLayoutParams().width = videoViewWidth;
        rlVideoContainerP.getLayoutParams().height = videoViewHeight;
        ivToggle.setOnClickListener(this);
    }

    private void initAnimation() {
        // Expand grows the bottom area from 0 to its measured height by resetting its layout
        // height on each frame. Fold below runs the same range in reverse.
        valueAnimatorExpand = ValueAnimator.ofInt(0, contentViewHeight);
        valueAnimatorExpand.setDuration(200);
        valueAnimatorExpand.setInterpolator(new AccelerateInterpolator());
        valueAnimatorExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                rlBottomContent.getLayoutParams().height = height;
                rlBottomContent.requestLayout();
            }
        });
        valueAnimatorExpand.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimRunning = true;
                // While someone is speaking, the mask covers the video during the resize.
                // onAnimationEnd hides it again 500 ms later.
                if (speakingState != 0) {
                    llVideoMask.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isAnimRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimRunning = false;
                // Makes the render views visible again after the fold animation set them to
                // INVISIBLE.
                if (flVideoContainer.getChildCount() > 0) {
                    for (int i = 0; i < flVideoContainer.getChildCount(); i++) {
                        View view = flVideoContainer.getChildAt(i);
                        view.setVisibility(View.VISIBLE);
                    }
                }
                if (speakingState != 0) {
                    llVideoMask.postDelayed(() -> llVideoMask.setVisibility(View.GONE), 500);
                }
            }
        });

        valueAnimatorFold = ValueAnimator.ofInt(contentViewHeight, 0);
        valueAnimatorFold.setDuration(200);
        valueAnimatorFold.setInterpolator(new AccelerateInterpolator());
        valueAnimatorFold.addUpdateListener(animator -> {
            int height = (int) animator.getAnimatedValue();
            rlBottomContent.getLayoutParams().height = height;
            rlBottomContent.requestLayout();
        });
        valueAnimatorFold.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimRunning = true;
                if (speakingState != 0) {
                    llVideoMask.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isAnimRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimRunning = false;
                // Once folded, render views are set INVISIBLE rather than removed, so expanding
                // can show them again without adding them back.
                if (flVideoContainer.getChildCount() > 0) {
                    for (int i = 0; i < flVideoContainer.getChildCount(); i++) {
                        View view = flVideoContainer.getChildAt(i);
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The toggle folds when expanded and expands when folded. The state flips only after the
        // animator has started.
        if (v.getId() == R.id.iv_live_business_videocall_toggle) {
            if (isExpand) {
                if (valueAnimatorFold == null) {
                    // Every early return still reports the click to the analytics helper, the same
                    // as the single call at the end of the method.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (isAnimRunning) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                valueAnimatorFold.start();
                // The log flag is false for a fold and true for an expand.
                mVideoCallLog.snoOpenup(mInteractionId, mIsPlayback, false);
                if (mIsPrimary) {
                    llTitleContain.setBackground(null);
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_top_primary);
                } else {
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_top);
                }

                // The self-status line is shown only while folded. updateUI applies the same rule.
                tvSelfStatus.setVisibility(View.VISIBLE);
                isExpand = false;
            } else {
                if (valueAnimatorExpand == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (isAnimRunning) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                valueAnimatorExpand.start();
                mVideoCallLog.snoOpenup(mInteractionId, mIsPlayback, true);
                // Expanding in the primary layout restores the title tint. The null check covers a
                // missing title container.
                if (mIsPrimary && mContext != null) {
                    if (llTitleContain != null) {
                        llTitleContain.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_33FFC743));
                    }
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_bottom_primary);
                } else {
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_bottom);
                }

                tvSelfStatus.setVisibility(View.GONE);
                isExpand = true;
            }
        } else if (v.getId() == R.id.rl_live_business_videocall_video_2) {
            // Tapping the video opens the switch popup only while speakingState is 1. Any other
            // state just records the click.
            if (mPopupWindow == null || speakingState != 1) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            mPopupWindow.togglePop(llcardView);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setRaiseHandClickListener(View.OnClickListener clickListener) {
        tvRaiseHand.setOnClickListener(clickListener);
    }

    @Override
    public void updateHandNum(int nHandcount) {
        if (tvHandNum != null) {
            // For example, nHandcount 3 gives "[共3人排队]".
            tvHandNum.setText("[共" + nHandcount + "人排队]");
        }
    }

    @Override
    public void setHandNumVisible(boolean show) {
        if (tvHandNum != null) {
            // INVISIBLE keeps the label's space, so the neighbouring views do not shift when it
            // toggles.
            tvHandNum.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void on() {
        // Resets the panel for a new call: queue count 0, raise-hand button and state text hidden,
        // speaker cleared, mask shown with type 1, and any old render views removed.
        super.on();
        updateHandNum(0);
        tvRaiseHand.setVisibility(View.GONE);
        tvOnCallUserState.setVisibility(View.GONE);
        setSpeaker("", "");
        showVideoMask(true, 1);
        flVideoContainer.removeAllViews();
    }

    /**
     * type 1、2 隐藏状态文案，3 显示学生离开提示
     */
    @Override
    public void showVideoMask(boolean mask, int type) {
        if (tvOnCallUserState == null) {
            return;
        }
        // The change is posted to the view's message queue instead of being applied at once. A
        // type other than 1, 2 or 3 changes only the mask visibility.
        tvOnCallUserState.post(() -> {
            if (llVideoMask == null) {
                return;
            }
            llVideoMask.setVisibility(mask ? View.VISIBLE : View.GONE);
            switch (type) {
                case 1:
                case 2:
                    tvOnCallUserState.setVisibility(View.INVISIBLE);
                    tvOnCallUserState.setText("");
                    break;
                case 3:
                    tvOnCallUserState.setVisibility(View.VISIBLE);
                    tvOnCallUserState.setText(R.string.video_call_student_leave);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void setSpeaker(String name, String className) {
        tvSpeakerName.setText(name);
        tvClassName.setText(className);
    }

    /**
     * @param speakingState 0:没有发言，1：正在发言
     * @param handState     0: 未抢麦，1：抢麦中
     * @param complete      是否允许举手
     */
    @Override
    public void updateUI(int speakingState, int handState, boolean complete) {
        // The state is stored first because the animator listeners and the video tap read
        // speakingState later.
        this.speakingState = speakingState;
        raiseHandState = speakingState;
        tvSpeakingTip.setVisibility(View.GONE);
        // State 0 and any state other than 1 both show or hide the raise-hand button according to
        // complete, and both dismiss the popup. State 1 hides the button and shows the speaking
        // tip.
        if (speakingState == 0) {
            tvVideoTip.setText("快快抢麦吧");
            if (complete) {
                tvRaiseHand.setVisibility(View.VISIBLE);
            } else {
                tvRaiseHand.setVisibility(View.GONE);
            }
            dismissPop();
        } else if (speakingState == 1) {
            tvRaiseHand.setVisibility(View.GONE);
            tvSpeakingTip.setVisibility(View.VISIBLE);
            // Shows the close-video tip; showCloseVideoTip lets it appear only once.
            showCloseVideoTip();
        } else {
            if (complete) {
                tvRaiseHand.setVisibility(View.VISIBLE);
            } else {
                tvRaiseHand.setVisibility(View.GONE);
            }
            dismissPop();
        }
        // 更改"抢麦"按钮样式及"抢麦中"文案的显示隐藏
        // 抢麦按钮
        GradientDrawable gdHandRaise = new GradientDrawable();
        // 形状为矩形
        gdHandRaise.setShape(GradientDrawable.RECTANGLE);
        // 矩形的边角弧度
        gdHandRaise.setCornerRadius(60);
        // The primary layout uses the same red colour resource for both hand states and changes
        // only the texts. The non-primary layout greys the button out while a hand is raised. For
        // example, handState 1 there gives a 0x3399A0AA background, 0xFF5B6169 text and "取消抢麦".
        if (mIsPrimary) {
            gdHandRaise.setColor(mContext.getResources().getColor(R.color.COLOR_FFEB002A));
            tvRaiseHand.setTextColor(Color.WHITE);
            tvRaiseHand.setBackground(gdHandRaise);
            // 顶部文字提示
            if (handState == 0) {
                tvRaiseHand.setText("抢麦");
                tvVideoTip.setText("老师在等待抢麦同学");
            } else {
                tvRaiseHand.setText("取消抢麦");
                tvVideoTip.setText("等待老师给麦");
            }
        } else {
            if (handState == 0) {
                gdHandRaise.setColor(0xFFEB002A);
                tvRaiseHand.setBackground(gdHandRaise);
                tvRaiseHand.setTextColor(Color.WHITE);
                tvRaiseHand.setText("抢麦");
                // 顶部文字提示
                tvVideoTip.setText("老师在等待抢麦同学");
            } else {
                gdHandRaise.setColor(0x3399A0AA);
                tvRaiseHand.setBackground(gdHandRaise);
                tvRaiseHand.setTextColor(0xFF5B6169);
                tvRaiseHand.setText("取消抢麦");
                // 顶部文字提示
                tvVideoTip.setText("等待老师给麦");
            }
        }

        // Speaking takes priority over a raised hand. For example, speakingState 1 with handState
        // 1 shows "正在发言...".
        if (speakingState == 1) {
            tvSelfStatus.setText("正在发言...");
        } else {
            if (handState == 1) {
                tvSelfStatus.setText("抢麦中...");
            } else {
                tvSelfStatus.setText("");
            }
        }
        // The status line is visible only in the folded state, which matches onClick.
        if (isExpand) {
            tvSelfStatus.setVisibility(View.GONE);
        } else {
            tvSelfStatus.setVisibility(View.VISIBLE);
        }
    }

    private void showCloseVideoTip() {
        if (mPopupWindow == null) {
            return;
        }
        // 提示只显示一次
        if (!ShareDataManager.getInstance().getBoolean(SHARE_VIDEO_CALL_CLOSE_TIP, true, 1)) {
            return;
        }
        ShareDataManager.getInstance().put(SHARE_VIDEO_CALL_CLOSE_TIP, false, 1);
        mPopupWindow.showDelayDismiss(llcardView);
    }

    /**
     * 通话结束
     */
    @Override
    public void off() {
        // Dismisses the popup before the base off() runs, so it does not stay open after the call
        // ends.
        dismissPop();
        super.off();
    }

    private void dismissPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void setPopClickListener(VideoSwitchPopupWindow.PopClickListener listener) {
        // Does nothing if no popup was created.
        if (mPopupWindow == null) {
            return;
        }
        mPopupWindow.setClickListener(listener);
    }
}
