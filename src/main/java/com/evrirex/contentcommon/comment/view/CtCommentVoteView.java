/*
 * Renders a two-sided opinion poll as a RecyclerView item: before the user votes it shows a red
 * and a blue button, and afterwards a pair of ratio bars with head counts and a Lottie badge for
 * the chosen side. setData fills the view from a VideoViewPointEntity and picks the state from its
 * point value. A button tap passes a login check and a recording check, plays a shake-then-fade
 * animation, and only then reports the side to VoteViewListener. The host then feeds the server
 * result to updateViewPoint, which reuses the side names saved by setData and animates the bars.
 * While attached, the view listens on EventBus for ReadersRecorderEvent so taps can be blocked
 * during voice recording.
 */
package com.evrirex.contentcommon.comment.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.entity.VideoViewPointEntity;
import com.evrirex.contentcommon.comment.entity.VideoViewPointResultEntity;
import com.evrirex.contentcommon.readers.ReadersRecorderEvent;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.Loger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CtCommentVoteView extends ConstraintLayout {
    private static final String TAG = "CtCommentVoteView";
    /**
     * Kept so the click handlers can open the login screen with the context this view was built
     * with.
     */
    private Context mContext;
    private TextView tvVoteTitle;
    private TextView tvVoteContent;
    private TextView tvVoteParticipants;
    private LottieAnimationView ivVoteIcon;
    private LinearLayout llVoteButtons;
    private Button btnVoteRed;
    private Button btnVoteBlue;

    private ImageView ivRatioRed;
    private ImageView ivRatioBlue;
    private ValueAnimator mTransX;

    /**
     * Toggled opposite to llVoteButtons: in every state that setData and updateViewPoint set, one
     * of the two is VISIBLE while the other is GONE.
     */
    private Group groupRatio;
    private TextView tvVoteRedNum;
    private TextView tvVoteBlueNum;

    /**
     * Last entity passed to setData, stored even when its detail is missing; updateViewPoint reads
     * the side names from it and does nothing while it lacks detail or info.
     */
    private VideoViewPointEntity mViewPointEntity;
    private boolean isReadersRecording;//当前是否人声录制

    /**
     * Stays null with the context-only constructors until setVoteViewListener is called; until
     * then votes still animate but are reported to no one.
     */
    private VoteViewListener mVoteViewListener;

    /**
     * The host implements this to handle the chosen side; it fires only after the choose animation
     * ends, or at once if building the animation threw.
     */
    public interface VoteViewListener {
        /**
         * 观点投票类型点击
         *
         * @param type 1：红方 2；蓝方
         */
        void onVoteTypeClick(int type);
    }

    public CtCommentVoteView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    /**
     * The only constructor that takes the listener up front; the click handlers wired in initView
     * read the field later, when a tap's animation finishes.
     */
    public CtCommentVoteView(Context context, VoteViewListener listener) {
        super(context);
        mContext = context;
        mVoteViewListener = listener;
        initView(context);
    }

    public CtCommentVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public CtCommentVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }


    /**
     * Runs once per constructor: sets RecyclerView item params (full width, wrapped height),
     * clears any children, inflates the layout into this view and caches every child reference the
     * other methods use.
     */
    private void initView(final Context context) {
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        removeAllViews();

        LayoutInflater mInflater = LayoutInflater.from(context);
        if (mInflater == null) {
            Loger.w("inflater==null");
            return;
        }

        // With attachToRoot true the inflater returns this view itself, so the lookups below
        // search the freshly attached layout.
        View contentView = mInflater.inflate(R.layout.browser_video_comment_vote_view, this, true);
        if (contentView == null) {
            Loger.w("contentView==null");
            return;
        }
        tvVoteTitle = contentView.findViewById(R.id.tv_video_comment_vote_title);
        tvVoteContent = contentView.findViewById(R.id.tv_video_comment_vote_content);
        tvVoteParticipants = contentView.findViewById(R.id.tv_video_comment_vote_participants);
        ivVoteIcon = contentView.findViewById(R.id.tv_video_comment_vote_icon);

        llVoteButtons = contentView.findViewById(R.id.ll_video_comment_vote_buttons);
        btnVoteRed = contentView.findViewById(R.id.btn_video_comment_vote_red);
        btnVoteBlue = contentView.findViewById(R.id.btn_video_comment_vote_blue);

        ivRatioRed = contentView.findViewById(R.id.iv_video_comment_vote_ratio_red);
        ivRatioBlue = contentView.findViewById(R.id.iv_video_comment_vote_ratio_blue);
        tvVoteRedNum = contentView.findViewById(R.id.tv_video_comment_vote_content_red);
        tvVoteBlueNum = contentView.findViewById(R.id.tv_video_comment_vote_content_blue);
        groupRatio = contentView.findViewById(R.id.group_ratio);

        // Both handlers run the same gate in the same order: a user who is not logged in is sent
        // to login, an active voice recording shows a toast, and only then does the animation
        // start; neither path calls the listener directly.
        btnVoteRed.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {

                if (!AppBll.getInstance().isAlreadyLogin()) {
                    LoginEnter.openLogin(mContext, false, null);
                    return;
                }


                if (isReadersIntercepted()) {
                    return;
                }

                // 1 is red; the value travels unchanged to onVoteTypeClick once the animation has
                // finished.
                showChooseAnim(1);


            }
        });
        btnVoteBlue.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {

                if (!AppBll.getInstance().isAlreadyLogin()) {
                    LoginEnter.openLogin(mContext, false, null);
                    return;
                }

                if (isReadersIntercepted()) {
                    return;
                }
                // 2 is blue, passed on the same way.
                showChooseAnim(2);
            }
        });
    }

    /**
     * @param type 1：红方 2；蓝方
     */
    private void showChooseAnim(int type) {
        // Plays two phases back to back, a 600 ms horizontal shake of both buttons and then a 200
        // ms fade to transparent, and reports the side only when the fade ends, about 800 ms after
        // the tap.
        try {
            AnimatorSet mAinm = new AnimatorSet();
            // Set on the AnimatorSet, the accelerate interpolator is applied to both child
            // animators, so each phase speeds up toward its end.
            mAinm.setInterpolator(new AccelerateInterpolator());
            // Keyframes in dp are 0, 15, 0, -5, 0, 5, 0, 2, 0 across the 600 ms, a shake that
            // starts wide and shrinks back to the resting offset of zero.
            ValueAnimator animX = ValueAnimator.ofInt(0,
                    XesDensityUtils.dp2px(15),
                    0,
                    -XesDensityUtils.dp2px(5),
                    0,
                    XesDensityUtils.dp2px(5),
                    0,
                    XesDensityUtils.dp2px(2),
                    0);
            animX.setDuration(600);
            animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int valueX = (int) valueAnimator.getAnimatedValue();
                    // Opposite signs move the buttons as mirror images: at the 15 dp peak red sits
                    // 15 dp left of its rest position and blue 15 dp right of its own.
                    btnVoteRed.setTranslationX(-valueX);
                    btnVoteBlue.setTranslationX(valueX);
                }
            });

            ValueAnimator animAlpha = ValueAnimator.ofFloat(1.0f, 0.0f);
            animAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    // The buttons are left at alpha 0 until setData shows them again for an unvoted item.
                    btnVoteRed.setAlpha(value);
                    btnVoteBlue.setAlpha(value);
                }
            });
            animAlpha.setDuration(200);
            animAlpha.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Reporting here rather than at tap time delays the callback until the buttons
                    // are fully transparent; the field is read when the fade ends, so the current
                    // listener is used.
                    if (null != mVoteViewListener) {
                        mVoteViewListener.onVoteTypeClick(type);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // after() makes the fade begin only once the shake has finished; the set holds no
            // other animators.
            mAinm.play(animAlpha).after(animX);
            mAinm.start();
        } catch (Exception e) {
            e.printStackTrace();
            // If building or starting the animation throws, the vote is still reported right away
            // so the tap is not lost.
            if (null != mVoteViewListener) {
                mVoteViewListener.onVoteTypeClick(type);
            }
        }

    }


    /**
     * @param redRatio  红方投票的占比
     * @param blueRatio 蓝放投票的占比
     */
    private void showProgressAnim(float redRatio, float blueRatio) {
        // Grows both bars from zero to their target shares in parallel; each frame writes ratio
        // minus 0.05 into the bar's percent width. The final widths match what setRedRatio writes
        // without animation, e.g. red 0.7 and blue 0.3 end at 0.65 and 0.25.
        try {
            AnimatorSet mAinmSet = new AnimatorSet();
            // A duration set on the AnimatorSet applies to both child animators, so both bars
            // finish together after 400 ms.
            mAinmSet.setDuration(400);
            ValueAnimator redValueAnim = ValueAnimator.ofFloat(0f, redRatio);
            redValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //LayoutParams有现成的属性，不需要使用反射
                    ConstraintLayout.LayoutParams mParam = (LayoutParams) ivRatioRed.getLayoutParams();
                    float value = (float) animation.getAnimatedValue();
                    // Subtracting 0.05 from each bar means that at the end the two widths add up
                    // to 0.90 of the parent, not the full width.
                    value = value - 0.05f;
                    Loger.d(TAG, "===" + value);
                    mParam.matchConstraintPercentWidth = value;
                    // Reassigning the params requests a layout, so the new red width shows on this
                    // frame.
                    ivRatioRed.setLayoutParams(mParam);
                }
            });
            ValueAnimator blueValueAnim = ValueAnimator.ofFloat(0f, blueRatio);
            blueValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LayoutParams mParam = (LayoutParams) ivRatioBlue.getLayoutParams();
                    float value = (float) animation.getAnimatedValue();
                    value = value - 0.05f;
                    // Blue's params are changed in place without setLayoutParams; its width takes
                    // effect on the parent's next layout pass, such as the one the red update
                    // requests.
                    mParam.matchConstraintPercentWidth = value;
                }
            });

            mAinmSet.playTogether(redValueAnim, blueValueAnim);
            mAinmSet.start();
        } catch (Exception e) {
            e.printStackTrace();

            // On failure the bars jump straight to their final widths, the same values that the
            // unanimated branch of setRedRatio writes.
            ConstraintLayout.LayoutParams mParamRed = (LayoutParams) ivRatioRed.getLayoutParams();
            ConstraintLayout.LayoutParams mParamBlue = (LayoutParams) ivRatioBlue.getLayoutParams();
            mParamRed.matchConstraintPercentWidth = redRatio - 0.05f;
            mParamBlue.matchConstraintPercentWidth = blueRatio - 0.05f;
        }


    }

    /**
     * 设置红色的进度占比，根据后台接口返回的红色的人数 除以总人数=占比
     *
     * @param redRatio 红色的人数比 （0-1之间）
     */
    public void setRedRatio(@FloatRange(from = 0f, to = 1f) float redRatio, boolean needAnim) {
        // Clamping to 0.1 to 0.9 keeps a minimum bar for each side. Example: 0 red votes out of 10
        // becomes 0.1, giving red a width of 0.05 and blue 0.85.
        if (redRatio < 0.1f) {
            redRatio = 0.1f;
        }
        if (redRatio > 0.9f) {
            redRatio = 0.9f;
        }
        // Blue is derived from the clamped red, so the two shares always add to 1 and the two
        // widths to 0.9.
        float blueRatio = 1f - redRatio;
        // In this class, updateViewPoint asks for the animation after a fresh vote, and setData
        // binds a stored vote without it.
        if (needAnim) {
            showProgressAnim(redRatio, blueRatio);
        } else {
            // The params are edited in place and take effect on the parent's next layout pass.
            ConstraintLayout.LayoutParams mParamRed = (LayoutParams) ivRatioRed.getLayoutParams();
            ConstraintLayout.LayoutParams mParamBlue = (LayoutParams) ivRatioBlue.getLayoutParams();
            mParamRed.matchConstraintPercentWidth = redRatio - 0.05f;
            mParamBlue.matchConstraintPercentWidth = blueRatio - 0.05f;
        }
    }


    /**
     * 点了左右按钮提交观点后，更新结果
     */
    public void updateViewPoint(VideoViewPointResultEntity mEntity) {
        // mEntity itself must not be null; only its num part is checked. A missing num, or a
        // stored entity without detail or info, makes the call return without changing anything.
        VideoViewPointResultEntity.NumEntity numEntity = mEntity.getNum();
        if (numEntity == null) {
            return;
        }
        if (mViewPointEntity == null || mViewPointEntity.getDetail() == null || mViewPointEntity.getDetail().getInfo() == null) {
            return;
        }
        // Side names come from the entity bound by setData, and the counts come from the server
        // result.
        VideoViewPointEntity.InfoEntity infoEntity = mViewPointEntity.getDetail().getInfo();
        float redRatio;
        float allNum = numEntity.getTotal();
        float redNum = numEntity.getRed();
        float blueNum = numEntity.getBlue();
        // Red reads name then count and blue reads count then name; e.g. a red side named A with
        // 12 votes shows "A 12人".
        tvVoteRedNum.setText(infoEntity.getRed() + " " + numEntity.getRed() + "人");
        tvVoteBlueNum.setText(numEntity.getBlue() + "人 " + infoEntity.getBlue());
        tvVoteParticipants.setText(numEntity.getTotal() + "人参与");

        // Red's share of the votes: 12 red out of 20 total gives 0.6, which setRedRatio turns into
        // animated widths of 0.55 for red and 0.35 for blue.
        redRatio = redNum / allNum;

        // Switches to the same result layout that setData shows for points 1 and 2.
        llVoteButtons.setVisibility(GONE);
        groupRatio.setVisibility(VISIBLE);

        setRedRatio(redRatio, true);
        tvVoteTitle.setText("喊小伙伴一起来参与吧~");
        // Status 1 means red and any other value is treated as blue, whereas setData leaves
        // unknown point values in their current state.
        if (mEntity.getStatus() == 1) {
            //选择红色
            ivVoteIcon.setImageAssetsFolder("lottie_vote_red/images");
            ivVoteIcon.setAnimation("lottie_vote_red/data.json");
            // Only the chosen side's count label keeps a marker icon, placed at the end for red
            // and at the start for blue.
            tvVoteBlueNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvVoteRedNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_creative_comment_vote_red, 0);
        } else {
            ivVoteIcon.setImageAssetsFolder("lottie_vote_blue/images");
            ivVoteIcon.setAnimation("lottie_vote_blue/data.json");
            tvVoteBlueNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_creative_comment_vote_blue, 0, 0, 0);
            tvVoteRedNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Plays the selected Lottie file through once, whereas setData only shows its last frame.
        ivVoteIcon.setRepeatCount(0);
        ivVoteIcon.playAnimation();
    }

    /**
     * Binds a poll and picks one of three states from point: 0 for not voted, 1 for voted red and
     * 2 for voted blue. Any other value updates only the texts and leaves visibility, title and
     * icon unchanged.
     */
    public void setData(VideoViewPointEntity mEntity) {
        // Stored before any check, so a later updateViewPoint sees this entity, not an older one,
        // even when its detail turns out to be null.
        this.mViewPointEntity = mEntity;

        VideoViewPointEntity.DetailEntity detail = mEntity.getDetail();
        if (detail == null) {
            return;
        }
        VideoViewPointEntity.InfoEntity infoEntity = detail.getInfo();
        VideoViewPointEntity.NumEntity numEntity = detail.getNum();
        // Without info or num nothing is drawn, but the entity stays stored.
        if (infoEntity == null || numEntity == null) {
            return;
        }
        tvVoteContent.setText(detail.getTitle());
        tvVoteParticipants.setText(numEntity.getTotal() + "人参与");
        btnVoteRed.setText(infoEntity.getRed());
        btnVoteBlue.setText(infoEntity.getBlue());
        tvVoteRedNum.setText(infoEntity.getRed() + " " + numEntity.getRed() + "人");
        tvVoteBlueNum.setText(numEntity.getBlue() + "人 " + infoEntity.getBlue());

        int point = detail.getPoint();
        float redRatio;
        float allNum = numEntity.getTotal();
        float redNum = numEntity.getRed();
        // Computed in every state but used only for points 1 and 2; e.g. 3 red out of 4 gives
        // 0.75, which becomes widths of 0.70 for red and 0.20 for blue.
        redRatio = redNum / allNum;

        if (point == 0) {
            //未选择
            llVoteButtons.setVisibility(VISIBLE);
            btnVoteRed.setAlpha(1f);
            btnVoteBlue.setAlpha(1f);
            groupRatio.setVisibility(GONE);
            tvVoteTitle.setText("快来表达你的观点吧");
            // The static drawable is set first, then the red Lottie file is loaded and held at its
            // first frame through setProgress(0).
            ivVoteIcon.setImageResource(R.drawable.creative_comment_voted_balance);
            ivVoteIcon.setImageAssetsFolder("lottie_vote_red/images");
            ivVoteIcon.setAnimation("lottie_vote_red/data.json");
            ivVoteIcon.setProgress(0);

        } else if (point == 1) {
            //选择红色
            llVoteButtons.setVisibility(GONE);
            groupRatio.setVisibility(VISIBLE);
            tvVoteTitle.setText("喊小伙伴一起来参与吧~");
            ivVoteIcon.setImageAssetsFolder("lottie_vote_red/images");
            ivVoteIcon.setAnimation("lottie_vote_red/data.json");
            // Progress 1 shows the finished badge directly, because the vote is already stored.
            ivVoteIcon.setProgress(1f);
            setRedRatio(redRatio, false);
            tvVoteBlueNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvVoteRedNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_creative_comment_vote_red, 0);
        } else if (point == 2) {
            //选择蓝色
            llVoteButtons.setVisibility(GONE);
            groupRatio.setVisibility(VISIBLE);
            tvVoteTitle.setText("喊小伙伴一起来参与吧~");
            ivVoteIcon.setImageAssetsFolder("lottie_vote_blue/images");
            ivVoteIcon.setAnimation("lottie_vote_blue/data.json");
            ivVoteIcon.setProgress(1f);
            setRedRatio(redRatio, false);
            tvVoteRedNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvVoteBlueNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_creative_comment_vote_blue, 0, 0, 0);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach, so recording events reach this view
        // only while it is in a window.
        EventBusUtil.register(this);
        // Whatever params the parent has assigned, the width is forced back to full width here;
        // the height is left unchanged.
        if (getLayoutParams() != null) {
            getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtil.unregister(this);
    }

    /**
     * Replaces any listener given to the constructor; a choose animation that is still running
     * reports to the new one, because the end callback reads this field when it fires.
     */
    public void setVoteViewListener(VoteViewListener mVoteViewListener) {
        this.mVoteViewListener = mVoteViewListener;
    }


    /**
     * Delivered on the main thread, the same thread on which the click handlers read the flag; a
     * null event clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderRecorderUpdate(ReadersRecorderEvent event) {
        if (event != null) {
            isReadersRecording = event.isShowing();
        } else {
            isReadersRecording = false;
        }
    }

    /**
     * 点击前 拦截当前的人声测评录制
     */
    private boolean isReadersIntercepted() {
        // While recording is active this shows a centered toast and returns true, and the caller
        // then drops the tap before any animation starts.
        if (isReadersRecording) {
            XesToastUtils.showToastCenterWithDuration(getContext().getString(R.string.audio_reader_recording_toast),
                    R.drawable.browser_shape_mid_toast_bg, 0);
            return true;
        }
        return false;
    }
}
