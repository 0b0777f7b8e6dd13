/*
 * Builds and drives the video-call panel. initView inflates one of two layouts, choosing the
 * primary-school layout when mGetInfo reports a primary-school big live class, and finds every
 * child view; all other methods rely on those fields. After the first layout it measures the
 * bottom content area and builds height animators that the arrow click uses to expand or fold that
 * area. updateUI stores the speaking status and refreshes the raise-hand button, tips and
 * self-status line. That stored status later decides whether the animators show the video mask and
 * whether tapping the video opens the VideoSwitchPopupWindow created in initView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.arch.core.util.Function;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.IVideoCallLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

/**
 * 视频连麦视图
 */
public class VideoCallPager extends BaseVideoCallPager implements View.OnClickListener {
    /**
     * Preference key for the one-time close-video hint; showCloseVideoTip reads it with a default
     * of true and writes false before showing the hint.
     */
    private final static String SHARE_VIDEO_CALL_CLOSE_TIP = "video_call_CLOSE_TIP";
    private TextView tvSelfStatus, tvOnCallUserState;
    private TextView tvHandNum;
    private LinearLayout llVideoMask;

    private TextView tvClassName, tvSpeakerName, tvRaiseHand, tvSpeakingTip;
    private RelativeLayout rlVideoContainerP;

    private RelativeLayout rlBottomContent;
    private TextView tvVideoTip;
    private LinearLayout llTitleContain;
    private ImageView ivToggle;
    private LinearLayout llcardView;
    private Function<Void, Void> mBackPressCallback;
    private VideoSwitchPopupWindow mPopupWindow;

    /**
     * Size of rlBottomContent after its first layout; contentViewHeight is where the expand
     * animation ends and where the fold animation starts.
     */
    private int contentViewHeight, contentViewWidth;
    /**
     * Set in both animators' start listeners and cleared on end or cancel; onClick ignores toggle
     * taps while it is true, so a fold and an expand never run at once.
     */
    private boolean isAnimRunning;
    /**
     * Last status passed to updateUI; a nonzero value makes the animators show the video mask, and
     * only 1 lets a tap on the video container open the switch popup.
     */
    private int speakingState;
    private int raiseHandState;
    /**
     * True while the bottom area is open. onClick flips it as soon as an animation starts, not
     * when it ends, and updateUI reads it to decide whether the self-status text is visible.
     */
    private boolean isExpand = true;

    /**
     * 动画
     */
    private ValueAnimator valueAnimatorExpand;
    private ValueAnimator valueAnimatorFold;

    /**
     * initView here is the base's isPlayBack: true for the replay's panel (its logs say so).
     */
    public VideoCallPager(Context context, IVideoCallLog videoCallView, LiveViewAction liveViewAction,
                          boolean initView, LiveGetInfo liveGetInfo) {
        super(context, videoCallView, liveViewAction, initView, liveGetInfo);
    }

    @Override
    public View initView() {
        // Only the primary layout's title container is looked up, so llTitleContain stays null
        // otherwise; every use of it sits behind the same primary-school check.
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            mView = liveViewAction.inflateView(R.layout.live_business_video_call_primary);
            llTitleContain = mView.findViewById(R.id.ll_live_business_videocall_title);
        } else {
            mView = liveViewAction.inflateView(R.layout.live_business_video_call);
        }
        llcardView = mView.findViewById(R.id.ll_live_business_video_call_card);
        tvHandNum = mView.findViewById(R.id.tv_live_business_videocall_hand_num);
        tvRaiseHand = mView.findViewById(R.id.tv_live_business_videocall_start);
        rlVideoContainerP = mView.findViewById(R.id.rl_live_business_videocall_video_1);
        flVideoContainer = mView.findViewById(R.id.rl_live_business_videocall_video_2);
        tvSpeakerName = mView.findViewById(R.id.tv_live_business_videocall_name);
        tvClassName = mView.findViewById(R.id.tv_live_business_videocall_info);
        tvSpeakingTip = mView.findViewById(R.id.tv_live_business_videocall_speaking);
        tvVideoTip = mView.findViewById(R.id.tv_live_business_videocall_videotip);
        ivToggle = mView.findViewById(R.id.iv_live_business_videocall_toggle);
        rlBottomContent = mView.findViewById(R.id.rl_live_business_videocall_content);
        tvSelfStatus = mView.findViewById(R.id.tv_live_business_videocall_self_status);
        llVideoMask = mView.findViewById(R.id.ll_live_business_videocall_video_mask);
        tvOnCallUserState = mView.findViewById(R.id.tv_live_business_videocall_state);
        // 获取宽高的时候要异步
        rlBottomContent.post(new Runnable() {
            @Override
            public void run() {
                contentViewWidth = rlBottomContent.getWidth();
                contentViewHeight = rlBottomContent.getHeight();
                mLogtf.d("contentViewHeight = " + contentViewHeight);
                initAnimation();
            }
        });
        XesViewUtils.clipViewCornerByDp(llcardView, 4);
        mPopupWindow = new VideoSwitchPopupWindow(mContext);
        flVideoContainer.setOnClickListener(this);
        // Uses the sizes that initVideoViewSize sets to 158 by 118 dp.
        rlVideoContainerP.getLayoutParams().width = videoViewWidth;
        rlVideoContainerP.getLayoutParams().height = videoViewHeight;
        ivToggle.setOnClickListener(this);
        return mView;
    }

    @Override
    protected void initVideoViewSize() {
        videoViewWidth = XesDensityUtils.dp2px(158);
        videoViewHeight = XesDensityUtils.dp2px(118);
    }

    /**
     * Builds two 200 ms accelerating animators that set rlBottomContent's height on every frame.
     * For example, with a measured height of 300 px, expand runs from 0 to 300 and fold runs from
     * 300 to 0.
     */
    private void initAnimation() {
        valueAnimatorExpand = ValueAnimator.ofInt(0, contentViewHeight);
        valueAnimatorExpand.setDuration(200);
        valueAnimatorExpand.setInterpolator(new AccelerateInterpolator());
        valueAnimatorExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                rlBottomContent.getLayoutParams().height = currentValue;
                rlBottomContent.requestLayout();
            }
        });
        valueAnimatorExpand.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimRunning = true;
                // During a call, the mask covers the video while the panel changes size.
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
                // 显示视频流
                if (flVideoContainer.getChildCount() > 0) {
                    for (int i = 0; i < flVideoContainer.getChildCount(); i++) {
                        flVideoContainer.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                if (speakingState != 0) {
                    // The mask stays up for 500 ms more after expanding before it is removed.
                    llVideoMask.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llVideoMask.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            }
        });

        valueAnimatorFold = ValueAnimator.ofInt(contentViewHeight, 0);
        valueAnimatorFold.setDuration(200);
        valueAnimatorFold.setInterpolator(new AccelerateInterpolator());
        valueAnimatorFold.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                rlBottomContent.getLayoutParams().height = currentValue;
                rlBottomContent.requestLayout();
            }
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
                //隐藏视频流
                if (flVideoContainer.getChildCount() > 0) {
                    for (int i = 0; i < flVideoContainer.getChildCount(); i++) {
                        flVideoContainer.getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
    }

    @Override
    public boolean onUserBackPressed() {
        // The callback gets null and runs before the base class handles the back press; the base
        // result is returned unchanged.
        if (mBackPressCallback != null) {
            mBackPressCallback.apply(null);
        }
        return super.onUserBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_live_business_videocall_toggle) {
            // Each branch does nothing until the animators exist, or while one is running.
            // Otherwise it starts the animation, logs the change, swaps the arrow icon (and the
            // title background in the primary layout) and shows the self-status line only when the
            // area is folded.
            if (isExpand) {
                if (valueAnimatorFold == null) {
                    return;
                }
                if (isAnimRunning) {
                    return;
                }
                valueAnimatorFold.start();
                videoCallLog.log("UI 收起视频连麦");
                VideoCallLog.snoOpenup(liveAndBackDebug, mInteractionId, isPlayBack, false);
                if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
                    llTitleContain.setBackground(null);
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_top_primary);
                } else {
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_top);
                }
                tvSelfStatus.setVisibility(View.VISIBLE);
                isExpand = false;
            } else {
                if (valueAnimatorExpand == null) {
                    return;
                }
                if (isAnimRunning) {
                    return;
                }
                valueAnimatorExpand.start();
                videoCallLog.log("UI 展开视频连麦");
                VideoCallLog.snoOpenup(liveAndBackDebug, mInteractionId, isPlayBack, true);
                if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
                    llTitleContain.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_33FFC743));
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_bottom_primary);
                } else {
                    ivToggle.setImageResource(R.drawable.icon_live_business_videocall_arrow_bottom);
                }
                tvSelfStatus.setVisibility(View.GONE);
                isExpand = true;
            }
        } else if (v.getId() == R.id.rl_live_business_videocall_video_2) {
            // The switch popup can open only while speakingState is 1; tapping again while it
            // shows dismisses it through togglePop.
            if (mPopupWindow == null || speakingState != 1) {
                return;
            }
            mPopupWindow.togglePop(llcardView);
        }
    }

    @Override
    public void setRaiseHandClickListener(View.OnClickListener listener) {
        tvRaiseHand.setOnClickListener(listener);
    }

    public void setOnBackPressListener(Function<Void, Void> backPressListener) {
        this.mBackPressCallback = backPressListener;
    }

    @Override
    public void updateHandNum(int number) {
        if (tvHandNum != null) {
            // Writes the count into a fixed label; for example, 3 gives "[共3人排队]".
            tvHandNum.setText("[共" + number + "人排队]");
        }
    }

    @Override
    public void setHandNumVisible(boolean visible) {
        if (tvHandNum != null) {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            tvHandNum.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void on() {
        // After the base class runs, it resets the panel: queue count to 0, raise-hand button and
        // user-state text hidden, speaker cleared, mask shown with state 1, and old video views
        // removed.
        super.on();
        updateHandNum(0);
        tvRaiseHand.setVisibility(View.GONE);
        tvOnCallUserState.setVisibility(View.GONE);
        setSpeaker("", "");
        this.showVideoMask(true, 1);
        flVideoContainer.removeAllViews();
    }

    @Override
    public void showVideoMask(final boolean show, final int state) {
        if (tvOnCallUserState == null) {
            return;
        }
        // Posting through the view runs these changes on the UI thread, so callers need not be on
        // it.
        tvOnCallUserState.post(new Runnable() {
            @Override
            public void run() {
                if (llVideoMask == null) {
                    return;
                }
                llVideoMask.setVisibility(show ? View.VISIBLE : View.GONE);
                // States 1 and 2 blank and hide the user-state text, 3 shows the leave message,
                // and any other value changes only the mask.
                switch (state) {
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
            }
        });
    }

    @Override
    protected RelativeLayout.LayoutParams getLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // In half-body mode the video fills the parent with no side margins. Otherwise it is inset
        // using LiveVideoPoint's points; for example, screenHeight 1080 and y4 900 give a 180 px
        // bottom margin.
        if (isHalfBodyState) {
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
            layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
        }
        return layoutParams;
    }

    @Override
    public void setSpeaker(String name, String classInfo) {
        tvSpeakerName.setText(name);
        tvClassName.setText(classInfo);
    }

    @Override
    public void updateUI(int status, int raiseHandState, boolean rtcJoined) {
        mLogtf.d("speakingState=" + status + ", raiseHandState=" + raiseHandState + ", joinedRTC=" + rtcJoined);
        // Only speakingState is read later, by the click and animation code; the raise-hand
        // argument drives the rest of this method.
        speakingState = status;
        this.raiseHandState = raiseHandState;
        tvSpeakingTip.setVisibility(View.GONE);
        // Status 0 and any unlisted status show the raise-hand button only once RTC is joined, and
        // close the switch popup. Status 1 hides the button, shows the speaking tip and may show
        // the one-time close-video hint.
        switch (status) {
            case 0:
                tvVideoTip.setText("快快抢麦吧");
                if (rtcJoined) {
                    tvRaiseHand.setVisibility(View.VISIBLE);
                } else {
                    tvRaiseHand.setVisibility(View.GONE);
                }
                dismissPop();
                break;
            case 1:// 自己发言中
                tvRaiseHand.setVisibility(View.GONE);
                tvSpeakingTip.setVisibility(View.VISIBLE);
                showCloseVideoTip();
                break;
            default:
                if (rtcJoined) {
                    tvRaiseHand.setVisibility(View.VISIBLE);
                } else {
                    tvRaiseHand.setVisibility(View.GONE);
                }
                dismissPop();
                break;
        }

        // A new rounded background is built on every call. The primary layout always uses the red
        // fill with white text. The other layout uses red for raiseHandState 0 and a translucent
        // grey for any other value. In both layouts, 0 gives the raise-hand label and any other
        // value gives the cancel label.
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setShape(GradientDrawable.RECTANGLE);
        myGrad.setCornerRadius(60);
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            myGrad.setColor(mContext.getResources().getColor(R.color.COLOR_FFEB002A));
            tvRaiseHand.setTextColor(Color.WHITE);
            tvRaiseHand.setBackground(myGrad);
            if (raiseHandState == 0) {
                tvRaiseHand.setText("抢麦");
                tvVideoTip.setText("老师在等待抢麦同学");
            } else {
                tvRaiseHand.setText("取消抢麦");
                tvVideoTip.setText("等待老师给麦");
            }
        } else {
            if (raiseHandState == 0) {
                myGrad.setColor(0xFFEB002A);
                tvRaiseHand.setBackground(myGrad);
                tvRaiseHand.setTextColor(0xFFFFFFFF);
                tvRaiseHand.setText("抢麦");
                tvVideoTip.setText("老师在等待抢麦同学");
            } else {
                myGrad.setColor(0x3399A0AA);
                tvRaiseHand.setBackground(myGrad);
                tvRaiseHand.setTextColor(0xFF5B6169);
                tvRaiseHand.setText("取消抢麦");
                tvVideoTip.setText("等待老师给麦");
            }
        }
        // Speaking wins over queuing: status 1 sets the speaking text, otherwise raiseHandState 1
        // sets the queuing text, and anything else clears it.
        if (status == 1) {
            tvSelfStatus.setText("正在发言...");
        } else {
            if (raiseHandState == 1) {
                tvSelfStatus.setText("抢麦中...");
            } else {
                tvSelfStatus.setText("");
            }
        }
        // The line shows only while the area is folded, matching the toggle in onClick.
        if (isExpand) {
            tvSelfStatus.setVisibility(View.GONE);
        } else {
            tvSelfStatus.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 首次发言时显示关闭视频的提示
     */
    private void showCloseVideoTip() {
        if (null == mPopupWindow) {
            return;
        }
        // Reading the flag and then writing false before showing means the hint appears at most
        // once per stored flag. If the popup is null, the method returns first and the flag is not
        // consumed.
        boolean canShowTip = ShareDataManager.getInstance().getBoolean(SHARE_VIDEO_CALL_CLOSE_TIP, true,
                1);
        if (!canShowTip) {
            return;
        }
        ShareDataManager.getInstance().put(SHARE_VIDEO_CALL_CLOSE_TIP, false,
                1);
        mPopupWindow.showDelayDismiss(llcardView);
    }

    @Override
    public void off() {
        // Closes the popup before the base class handles off.
        dismissPop();
        super.off();
    }

    private void dismissPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void setPopClickListener(VideoSwitchPopupWindow.PopClickListener clickListener) {
        // mPopupWindow is created in initView, so a listener set before that is dropped.
        if (mPopupWindow == null) {
            return;
        }
        mPopupWindow.setClickListener(clickListener);
    }
}
