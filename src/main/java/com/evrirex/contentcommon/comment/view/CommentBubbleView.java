/*
 * Shows a timed comment bubble with an avatar and text over its host, then hides it again. setData
 * stores a BubbleInfoBean and shows the bubble either at once (manual) or after a delay timer of
 * bubbleTime seconds. showBubble fills the views, plays the enter animation and starts a
 * three-second timer. When that timer ends, the exit animation plays and cancelBubble hides the
 * view. The landscape, vertical full screen and pause flags block showing. The overridden
 * setVisibility keeps isVisibility and isShowBubble in step with the view, reports a show event
 * and swaps the background, and onDestroy cancels both timers.
 */
package com.evrirex.contentcommon.comment.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.redpoint.MsgScaleAnimation;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.ui.widget.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class CommentBubbleView extends RelativeLayout {
    private TextView tvMsgBubbleText;
    private CircleImageView commentBubbleHead;
    private LinearLayout llCommonMsgBubble;

    /**
     * Bubble content; when setData receives null, the view is hidden and clickCollect does
     * nothing.
     */
    private BubbleInfoBean mData;
    /**
     * Timer for the automatic delayed show; it is created lazily and nulled by stopDelayTimer, so
     * each new delay builds a fresh timer from the current bubbleTime.
     */
    private CountDownTimer delayDownTimer;
    /**
     * Timer for how long the bubble stays up before the exit animation; stopTimer cancels and
     * nulls it.
     */
    private CountDownTimer countDownTimer;
    private Logger logger = LoggerFactory.getLogger("CommentBubbleView");
    /**
     * Guards the exit animation's end callback so that cancelBubble runs only once per exit.
     */
    private boolean animEnd = false;
    /**
     * Becomes true whenever the view is set VISIBLE and is cleared only through setShowBubble;
     * while it is true, clickCollect does nothing and non-manual setData calls stop after hiding
     * the view.
     */
    private boolean isShowBubble = false;
    private Context mContext;

    private boolean isLand;
    private boolean isVerticalFullScreen;
    private boolean isPause;
    /**
     * Mirrors the last value given to setVisibility(int) or setVisibility(boolean).
     */
    private boolean isVisibility;
    private String itemId;
    private String commentGuidance;

    public CommentBubbleView(Context context) {
        this(context, null);
    }

    public CommentBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.view_comment_msg_bubble, this);
        tvMsgBubbleText = findViewById(R.id.tvMsgBubbleText);
        commentBubbleHead = findViewById(R.id.civ_comment_bubble);
        llCommonMsgBubble = findViewById(R.id.llCommonMsgBubble);
    }

    /**
     * Shows the bubble on demand only when data exists and isShowBubble is still false;
     * cancelBubble first drops any running timers so they cannot hide or re-show it partway
     * through.
     */
    public void clickCollect() {
        if (mData == null) {
            return;
        }

        if (!isShowBubble) {
            cancelBubble();
            showBubble();
        }
    }

    /**
     * Hides at once on null. Otherwise it cancels any current bubble and timers first. A manual
     * call always goes on to show, while an automatic call stops if a bubble was already shown,
     * which leaves the view hidden.
     */
    public void setData(BubbleInfoBean info, boolean isShowByManual) {
        mData = info;
        if (mData == null) {
            setVisibility(GONE);
            return;
        }
        cancelBubble();

        if (!isShowByManual && isShowBubble) {
            return;
        }

        logger.d(info.toString());

        delayShowBubble(isShowByManual);
    }

    public void setLand(boolean land) {
        isLand = land;
    }

    public void setVerticalFullScreen(boolean verticalFullScreen) {
        isVerticalFullScreen = verticalFullScreen;
    }

    public void setPause(boolean pause) {
        this.isPause = pause;
    }

    /**
     * 延时出现
     */
    private void delayShowBubble(boolean isShowByManual) {
        // The Activity check lets either path skip showing once the host is finishing, and a
        // context that is not an Activity means nothing is shown on either path.
        if (mContext == null) {
            return;
        }
        final Activity finalActivity = mContext instanceof Activity ? (Activity) mContext : null;
        if (isShowByManual) {
            if (finalActivity == null || finalActivity.isFinishing()) {
                return;
            }
            showBubble();
        } else {
            if (delayDownTimer == null) {
                // Counts bubbleTime seconds (for example, bubbleTime 5 gives 5000 ms) and ignores
                // the one-second ticks; onFinish re-checks the Activity because it may have
                // started finishing during the wait.
                delayDownTimer = new CountDownTimer(mData.bubbleTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (finalActivity != null && !finalActivity.isFinishing()) {
                            showBubble();
                        }
                    }
                };
            }
            delayDownTimer.start();
        }
    }


    // 显示气泡
    public void showBubble() {
        // Dropping the delay timer first stops a pending automatic show from firing again after
        // this one.
        stopDelayTimer();

        // When landscape, vertical full screen or pause blocks it, the bubble is not shown, and
        // because the delay timer was already dropped, no later attempt is queued.
        if (isLand || isVerticalFullScreen || isPause) {
            return;
        }

        setVisibility(VISIBLE);
        setAlpha(1f);
        setBubble(mData);
        showBubbleAnim();
    }

    private void setBubble(BubbleInfoBean info) {
        tvMsgBubbleText.setText(info.bubbleContent);
        commentBubbleHead.setVisibility(VISIBLE);
        // A null avatar is passed as an empty string, and the default head image serves as both
        // the placeholder and the error image.
        ImageLoader.with(getContext()).placeHolder(R.drawable.defult_head_img).error(R.drawable.defult_head_img)
                .load((info.bubbleAvatar == null ? "" : info.bubbleAvatar)).into(commentBubbleHead);
    }

    /**
     * 显示和关闭气泡动画
     */
    private void showBubbleAnim() {
        // The dismiss timer starts together with the enter animation, so the three seconds on
        // screen count from the start of the animation, not its end.
        startTimetCutDown();
        MsgScaleAnimation msgScaleAnimation = new MsgScaleAnimation(mContext);
        msgScaleAnimation.msgBubbleEnterAnim(this, 0.0f,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        CommentBubbleView.this.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
    }

    private void startTimetCutDown() {
        if (mData == null) {
            return;
        }
        if (countDownTimer == null) {
            // Runs for 3000 ms; onFinish plays the exit animation instead of hiding the view at
            // once.
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    checkCancelBubble(false);
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * 立即隐藏气泡，或播放退出动画后隐藏
     *
     * @param cancelNow 是否立即隐藏
     */
    private void checkCancelBubble(final boolean cancelNow) {
        if (cancelNow) {
            cancelBubble();
        } else {
            // Reset before each exit so the guard below lets exactly one end callback hide the
            // view.
            animEnd = false;
            MsgScaleAnimation msgScaleAnimation = new MsgScaleAnimation(getContext());
            msgScaleAnimation.msgBubbleExitAnim(this, 0.0f,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (!animEnd) {
                                animEnd = true;
                                CommentBubbleView.this.clearAnimation();
                                // Hiding through cancelBubble sets the view GONE, which also
                                // clears the bubble background in setVisibility.
                                cancelBubble();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
        }
    }

    private void stopDelayTimer() {
        if (delayDownTimer != null) {
            delayDownTimer.cancel();
            delayDownTimer = null;
        }
    }

    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Drops both timers before hiding so that neither a pending show nor a pending exit fires on a
     * hidden bubble.
     */
    public void cancelBubble() {
        stopDelayTimer();
        stopTimer();
        setVisibility(GONE);
    }
    public boolean isVisibility() {
        return isVisibility;
    }

    /**
     * Only updates the flag; unlike setVisibility(int), it does not change the view, report an
     * event or set isShowBubble.
     */
    public void setVisibility(boolean visibility) {
        isVisibility = visibility;
    }

    public void setShowBubble(boolean showBubble) {
        isShowBubble = showBubble;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setCommentGuidance(String commentGuidance) {
        this.commentGuidance = commentGuidance;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE and INVISIBLE both count as hidden. Any other value counts as shown, sets
        // isShowBubble and reports show_12_08_024 once per call, with empty strings in place of a
        // null guidance or item id.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            isVisibility = false;
        } else {
            isVisibility = true;
            isShowBubble = true;

            Map<String, String> params = new HashMap<>();
            params.put("comment_guidance", commentGuidance == null ? "" : commentGuidance);
            params.put("item_id", itemId == null ? "" : itemId);
            XrsBury.showBury4id("show_12_08_024", params);
        }

        // The null check covers calls made before init has found the child layout; GONE removes
        // the background with resource 0, while INVISIBLE and VISIBLE restore it.
        if (null != llCommonMsgBubble) {
            if (visibility == View.GONE) {
                llCommonMsgBubble.setBackgroundResource(0);
            } else {
                llCommonMsgBubble.setBackgroundResource(R.drawable.bg_common_msg_bubble);
            }
        }
    }

    /**
     * Cancels both timers so neither fires after the host is gone; the view's visibility is left
     * as it is.
     */
    public void onDestroy() {
        stopDelayTimer();
        stopTimer();
    }
}
