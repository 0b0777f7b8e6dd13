/*
 * Shows the author, title, like count, score and play progress over a playing work, and turns taps
 * on its controls into numbered actions for an OnControlCallback: 1 score, 2 like, 3 share, 4
 * more, 5 title. The constructor inflates the layout, binds views, hides the optional buttons and
 * builds the reused like-count float animation. initData then fills the views from a PlayParams
 * kept as orationVideo, and setData later applies score and like results. Like state lives in two
 * places that must agree: the thumbUp flag on orationVideo and the progress of the like Lottie
 * view (0 unliked, 1 liked). Player events arrive through the OnStateChangeCallback methods, which
 * toggle the pause icon, show the one-time like tip and drive the progress bar.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationScore;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideoInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorPlayElementSwitch;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorVideoLike;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PlayParams;
import com.evrirex.ui.widget.CircleImageView;

/**
 * 作品播放控制层：点赞、评分、分享、更多及播放进度
 */
public class OratorPlayControllerView extends RelativeLayout implements OnStateChangeCallback {

    private LottieAnimationView ivHeart;

    private RelativeLayout rlLike;
    private LinearLayout llMore;
    private LinearLayout llScore;
    private LinearLayout llShare;

    private LottieAnimationView animationViewLike;
    private ImageView ivPause;
    private TextView tvName;
    private TextView tvLike;
    private TextView tvTitle;
    private TextView tvScore;
    private TextView tvLikeIncrease;
    private ProgressBar pbPlay;
    private CircleImageView ivAvator;
    private ViewStub viewStubTip;

    /**
     * Params of the current work, set by initData; like and likeChange read it without a null
     * check, so initData must run before them.
     */
    private PlayParams orationVideo;

    private OnControlCallback controlCallback;
    /**
     * Set only by a tap on the like view, so that the end of the like animation reports action 2
     * once; like() leaves it false, so its animation sends no action.
     */
    private boolean requestApi = false;
    /**
     * Built once in the constructor and restarted for every positive like increase that likeChange
     * reports.
     */
    private ObjectAnimator animatorLikeIncrease;
    private OrationVideoInfo videoInfo;

    /**
     * Debounced handler shared by all controls; each branch checks the tapped view id and forwards
     * orationVideo with its action code, and does nothing when no callback is set.
     */
    private OnUnDoubleClickListener clickListener = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            if (v.getId() == R.id.orator_play_operation_like_anim) {
                // A like counts as already given when either the params flag or the Lottie
                // progress says so, so a second tap only shows a toast and never requests again.
                if (orationVideo != null && orationVideo.getThumbUp() != 0) {
                    XesToastUtils.showToast("你已经点过赞了");
                } else if (animationViewLike.getProgress() > 0) {
                    XesToastUtils.showToast("你已经点过赞了");
                } else {
                    // Must be set before the animation starts, because its end listener reads and
                    // clears it.
                    requestApi = true;
                    showLikeAnim();
                }
            }
            if (v.getId() == R.id.orator_play_operation_more) {
                if (controlCallback != null) {
                    controlCallback.onControlAction(4, orationVideo);
                }
            }
            if (v.getId() == R.id.orator_play_operation_score) {
                if (controlCallback != null) {
                    controlCallback.onControlAction(1, orationVideo);
                }
            }
            if (v.getId() == R.id.orator_play_operation_share) {
                if (controlCallback != null) {
                    controlCallback.onControlAction(3, orationVideo);
                }
            }
            if (v.getId() == R.id.orator_play_title_tv) {
                if (controlCallback != null) {
                    controlCallback.onControlAction(5, orationVideo);
                }
            }
        }
    };

    public OratorPlayControllerView(Context context) {
        this(context, null);
    }

    public OratorPlayControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OratorPlayControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: bindView must fill the fields before the listeners and the animator use
        // them.
        View root = inflate(context, R.layout.orator_layout_play_controller_view, this);
        bindView(root);
        bindListener(clickListener);
        initLikeIncreaseAnim();
    }

    private void initLikeIncreaseAnim() {
        // Moves the increase label 20 dp up from its translation at construction time over one
        // second; every restart begins from that same start value.
        animatorLikeIncrease = ObjectAnimator.ofFloat(tvLikeIncrease, "translationY", tvLikeIncrease.getTranslationY(),
                tvLikeIncrease.getTranslationY() - XesDensityUtils.dp2px(20));
        animatorLikeIncrease.setDuration(1000);
        animatorLikeIncrease.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tvLikeIncrease.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the label and making the like view clickable again ends the lock that
                // showLikeAnim sets when its animation starts.
                tvLikeIncrease.setVisibility(View.GONE);
                animationViewLike.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Every control gets the same listener, so passing a different one, as likeChange does for a
     * deleted work, replaces all of their behaviour at once. rlLike gets it too, but its id
     * matches no branch, so only a tap on the Lottie view itself likes.
     */
    private void bindListener(OnClickListener listener) {
        tvTitle.setOnClickListener(listener);
        llShare.setOnClickListener(listener);
        llScore.setOnClickListener(listener);
        llMore.setOnClickListener(listener);
        rlLike.setOnClickListener(listener);

        animationViewLike.setOnClickListener(listener);
    }

    /**
     * Reads a persisted flag, false by default, that records whether the like tip has been shown.
     */
    private boolean checkUsedState() {
        return ShareDataManager.getInstance().getBoolean("ORATOR_USED_STATE",
                false, 2);
    }

    /**
     * Runs on every start, but the flag is written right after the first inflate, so
     * ViewStub.inflate, which works only once, is not reached again while the stored flag stays
     * true.
     */
    private void showLikeTip() {
        if (!checkUsedState()) {
            final View view = viewStubTip.inflate();

            LottieAnimationView animationView = view.findViewById(R.id.orator_layout_play_like_tip_anim);
            animationView.loop(true);
            animationView.playAnimation();
            view.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    view.setVisibility(GONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ShareDataManager.getInstance().put("ORATOR_USED_STATE", true,
                    2);
            // The tip hides itself after three seconds unless a tap has already hidden it.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(GONE);
                }
            }, 3000);
        }
    }

    private void showLikeAnim() {
        // Old listeners are cleared so repeated plays don't stack end callbacks and report the
        // like more than once.
        animationViewLike.removeAllAnimatorListeners();
        animationViewLike.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Blocks further taps while the animation plays; clickable comes back through the
                // increase animation end, likeChange or initData, not through this animation.
                animationViewLike.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a tap-started like reaches the callback; requestApi is cleared first so a
                // replay can't send action 2 again.
                if (controlCallback != null && requestApi) {
                    requestApi = false;
                    controlCallback.onControlAction(2, orationVideo);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animationViewLike.playAnimation();
    }

    private void bindView(View root) {
        viewStubTip = root.findViewById(R.id.orator_play_like_tip_layout);
        animationViewLike = root.findViewById(R.id.orator_play_operation_like_anim);
        tvLike = root.findViewById(R.id.orator_play_operation_like_tv);
        tvLikeIncrease = root.findViewById(R.id.orator_play_operation_like_increase);
        rlLike = root.findViewById(R.id.orator_play_operation_like);
        llMore = root.findViewById(R.id.orator_play_operation_more);
        llScore = root.findViewById(R.id.orator_play_operation_score);
        tvScore = root.findViewById(R.id.orator_play_operation_score_tv);
        llShare = root.findViewById(R.id.orator_play_operation_share);
        pbPlay = root.findViewById(R.id.orator_play_operation_pb);
        tvTitle = root.findViewById(R.id.orator_play_title_tv);
        tvName = root.findViewById(R.id.orator_play_name_tv);
        ivAvator = root.findViewById(R.id.orator_play_head_iv);

        ivPause = root.findViewById(R.id.orator_layout_play_pause_iv);
        ivHeart = root.findViewById(R.id.orator_play_like_heart_iv);

        initView();
    }

    private void initView() {
        // The optional buttons start hidden until setElementState turns them on.
        llMore.setVisibility(GONE);
        llScore.setVisibility(GONE);
        llShare.setVisibility(GONE);
        rlLike.setVisibility(GONE);
    }

    public void setControlCallback(OnControlCallback controlCallback) {
        this.controlCallback = controlCallback;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPaused() {
        ivPause.setVisibility(VISIBLE);
    }

    @Override
    public void onStarted() {
        showLikeTip();
        ivPause.setVisibility(GONE);
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(String what) {
        XesToastUtils.showToast(what);
    }

    @Override
    public void onProgress(int maxProgress, int progress) {
        // Sets the max only when it changes, then sets the progress in the same units the player
        // reports.
        if (pbPlay.getMax() != maxProgress) {
            pbPlay.setMax(maxProgress);
        }
        pbPlay.setProgress(progress);
    }

    /**
     * Needs initData first, because likeChange writes into orationVideo.
     */
    public void setData(OrationVideoInfo videoInfo){
        this.videoInfo = videoInfo;
        setScore(videoInfo.getScore());
        likeChange(videoInfo.getVideoLikeDesc());
    }

    public void initData(PlayParams params, OratorPlayElementSwitch elementSwitch) {
        setElementState(elementSwitch);
        initData(params);
    }

    public void initData(PlayParams params) {
        this.orationVideo = params;
        ImageLoader.with(getContext())
                .placeHolder(R.drawable.xxyjj_zhanweitu_aqiu)
                .load(params.getStuImg())
                .into(ivAvator);
        tvName.setText(TextUtils.isEmpty(params.getStuName()) ? "" : params.getStuName());
        // Joins the sort name and the plan name with one space, e.g. A and B give "A B"; a missing
        // sort name leaves a leading space, and a missing plan name adds nothing.
        String title = (TextUtils.isEmpty(params.getPlanSortName()) ? "" : params.getPlanSortName()) + (TextUtils.isEmpty(params.getPlanName()) ? "" : " " + params.getPlanName());
        tvTitle.setText(title);
        // A count of zero shows the word for like, a count above 999 shows 999+ (e.g. 1200), and
        // any other count shows the number, e.g. 42.
        tvLike.setText(params.getThumbUpNum() == 0 ? "点赞" : params.getThumbUpNum() > 999 ? "999+" : "" + params.getThumbUpNum());
        // Jumps the Lottie view to its first or last frame so the like icon matches the server
        // flag without playing.
        animationViewLike.setProgress(params.getThumbUp() == 0 ? 0f : 1f);
        animationViewLike.setClickable(true);
        tvScore.setBackgroundResource(R.drawable.xxyjj_icon_pingfen);
    }

    public void setElementState(OratorPlayElementSwitch elementSwitch) {
        // Each element is shown only when its switch is exactly "1"; null or any other value hides
        // it, and the student switch controls both the avatar and the name.
        rlLike.setVisibility("1".equals(elementSwitch.getThumbUp()) ? VISIBLE : GONE);
        llMore.setVisibility("1".equals(elementSwitch.getMore()) ? VISIBLE : GONE);
        llScore.setVisibility("1".equals(elementSwitch.getScore()) ? VISIBLE : GONE);
        llShare.setVisibility("1".equals(elementSwitch.getShare()) ? VISIBLE : GONE);
        tvTitle.setVisibility("1".equals(elementSwitch.getPlan()) ? VISIBLE : GONE);
        ivAvator.setVisibility("1".equals(elementSwitch.getStu()) ? VISIBLE : GONE);
        tvName.setVisibility("1".equals(elementSwitch.getStu()) ? VISIBLE : GONE);
    }

    public void setScore(OrationScore score) {
        // Shows the total score only when aiReturn is 1; a null score or any other aiReturn clears
        // the text and restores the plain scoring icon.
        if (score != null && score.getAiReturn() == 1) {
            tvScore.setBackgroundResource(R.drawable.xxyjj_icon_youfenshu);
            tvScore.setText("" + score.getTotalScore());
        } else {
            tvScore.setText("");
            tvScore.setBackgroundResource(R.drawable.xxyjj_icon_pingfen);
        }
    }

    public void like() {
        // Plays the like animation only when neither state says liked; it marks thumbUp itself but
        // sends no action, because requestApi stays false.
        if (orationVideo.getThumbUp() == 0 && animationViewLike.getProgress() == (float) 0) {
            orationVideo.setThumbUp(1);
            showLikeAnim();
        }
    }

    public void likeChange(OratorVideoLike videoLike) {
        orationVideo.setThumbUp(videoLike.getThumbUp());
        // For a deleted work every control is rebound to a toast, and the like count and icon are
        // left unchanged.
        if (videoLike.getDeleted() == 1) {
            bindListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    XesToastUtils.showToast("视频已被删除");
                }
            });
        } else {
            if (videoLike.getIncThumbUp() > 0) {
                // A positive increase floats "+n" above the count, e.g. +3.
                tvLikeIncrease.setText("+" + videoLike.getIncThumbUp());
                animatorLikeIncrease.start();
            }

            // A server value of 0 resets the icon; a liked value moves it to the end frame only
            // while it is still at 0, so a running or finished animation is not cut short.
            if (videoLike.getThumbUp() == 0) {
                animationViewLike.setClickable(true);
                animationViewLike.setProgress(0f);
            } else if (animationViewLike.getProgress() == (float) 0) {
                animationViewLike.setClickable(true);
                animationViewLike.setProgress(1f);
            }
            tvLike.setText(videoLike.getThumbupNum() == 0 ? "点赞" : videoLike.getThumbupNum() > 999 ? "999+" : "" + videoLike.getThumbupNum());
        }

    }

    public boolean isLike() {
        // Liked if the icon has moved off frame zero or the params flag is set, so a like counts
        // as soon as its animation starts.
        if (animationViewLike.getProgress() != 0 || (orationVideo != null && orationVideo.getThumbUp() != 0)) {
            return true;
        }
        return false;
    }

    public void unlike() {
        if (orationVideo != null) {
            orationVideo.setThumbUp(0);
        }
        // Clears both stores of like state and stops any running like animation; it leaves
        // clickable as it is and sends no action.
        animationViewLike.cancelAnimation();
        animationViewLike.setProgress(0f);
    }

    public void showHeartAnim() {
        ivHeart.playAnimation();
    }
}
