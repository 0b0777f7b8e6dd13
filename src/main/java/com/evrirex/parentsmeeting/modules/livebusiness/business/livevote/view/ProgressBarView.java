/*
 * One vertical vote bar column. The bar grows upward with a percentage, while a group holding the
 * option, the vote percentage and an optional thumb image rides on its top edge. setProgressSmooth
 * animates the "progress" property, so ObjectAnimator calls setProgress on each frame.
 * setMonkeyIconVisibility chooses the base offset the riding group sits at. A gold/energy badge
 * runs a chained appear, pulse and disappear animation, and all sizes are fixed dp values
 * converted in initView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.SmoothChangeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;

public class ProgressBarView extends RelativeLayout {

    Logger logger = LoggerFactory.getLogger("LiveVote");

    private View progressBar;
    private TextView optionView;
    private View moveGroup;
    private SmoothChangeView voteNumView;
    private View goldAnergyGroup;
    private SmoothAddView goldView;
    private SmoothAddView anergyView;
    private Context mContext;
    /**
     * Holds the target of the last setProgressSmooth. setProgress does not update it, so
     * getProgress returns that target rather than the animated value.
     */
    private int mProgress;
    private int mVoteNum;
    private View progressThumbView;
    private int thumbMonkeyMarginBottom;
    private int totalHeight;//progressBg的高度
    private int barHeight;//bar的高度
    private int coverHeight;//遮挡的高度(包裹住左右圆弧)
    private int optionBackgroundHeight;
    private boolean showMonkey;


    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_business_vote_bar_view, this);
        progressBar = findViewById(R.id.pb_vote_bar_graph_bar);
        optionView = (TextView) findViewById(R.id.tv_vote_bar_graph_option);
        moveGroup = findViewById(R.id.ll_vote_bar_need_move_group);
        voteNumView = (SmoothChangeView) findViewById(R.id.tv_vote_bar_graph_votenum);
        goldAnergyGroup = findViewById(R.id.ll_vote_bar_graph_gold_anergy);
        goldView = (SmoothAddView) findViewById(R.id.tv_vote_bar_graph_gold);
        anergyView = (SmoothAddView) findViewById(R.id.tv_vote_bar_graph_anergy);
        progressThumbView = findViewById(R.id.live_business_img_vote_thumb_monkey);
        thumbMonkeyMarginBottom = XesDensityUtils.dp2px(38);
        totalHeight = XesDensityUtils.dp2px(101);
        coverHeight = XesDensityUtils.dp2px(27);
        // Only this part scales with progress: 101 dp total minus the 27 dp cover. The cover is
        // always added so the rounded ends still show at zero.
        barHeight = totalHeight - coverHeight;
        optionBackgroundHeight = XesDensityUtils.dp2px(44);
    }


    /**
     * Changes only the bar's width; its height is driven by setProgress.
     */
    public void setProgWidth(int width) {
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        layoutParams.width = width;
        progressBar.setLayoutParams(layoutParams);
    }

    /**
     * The option label is kept square using the same value for both sides.
     */
    public void setProgTextWidth(int width) {
        ViewGroup.LayoutParams layoutParams = optionView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        optionView.setLayoutParams(layoutParams);
    }



    /**
     * Expects a percentage from 0 to 100; larger values grow past the background. With barHeight
     * 148 px and coverHeight 54 px, progress 50 gives addHeight 74, a bar 128 px tall, and a
     * riding group bottom margin of the base offset plus 74.
     */
    public void setProgress(int progress) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        int addHeight = (int) (barHeight * (float)progress / 100);
        layoutParams.height = addHeight + coverHeight;
        progressBar.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) moveGroup.getLayoutParams();
        if(showMonkey) {
            layoutParams2.bottomMargin = thumbMonkeyMarginBottom + addHeight;
        } else {
            layoutParams2.bottomMargin = optionBackgroundHeight + addHeight;
        }
        moveGroup.setLayoutParams(layoutParams2);
    }


    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgressSmooth(int progress) {
        // Starts from the stored previous target over 1.5 s, accelerating then decelerating.
        // mProgress is set at once, so a second call starts from the new target while the earlier
        // animator may still be running.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        animator.setDuration(1500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        mProgress = progress;
    }

    public TextView getOptionView() {
        return optionView;
    }


    /**
     * Besides toggling the thumb, resets the riding group to its base offset for progress zero. A
     * later setProgress call then adds the bar height on top of that offset.
     */
    public void setMonkeyIconVisibility(int visibility) {
        progressThumbView.setVisibility(visibility);
        showMonkey = visibility == View.VISIBLE;
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) moveGroup.getLayoutParams();
        if(showMonkey) {
            layoutParams2.bottomMargin = thumbMonkeyMarginBottom;
        }else{
            layoutParams2.bottomMargin = optionBackgroundHeight;
        }
        moveGroup.setLayoutParams(layoutParams2);
    }

    public void setProgressDrawable(Drawable drawable) {
        progressBar.setBackground(drawable);
    }

    /**
     * The value is shown with a percent suffix, so callers pass a percentage.
     */
    public void setNumSmoothChange(int voteNum) {
        mVoteNum = voteNum;
        voteNumView.setSuffix("%");
        voteNumView.setNumSmoothChange(voteNum);
    }

    public int getVoteNum() {
        return mVoteNum;
    }

    public void setVoteNumVisibility(int visibility) {
        voteNumView.setVisibility(visibility);
    }


    public void setEnergyGoldVisibility(int visibility) {
        goldAnergyGroup.setVisibility(visibility);
    }

    /**
     * An amount of 1 is written directly as "+1" with no animation. Any other amount goes through
     * SmoothAddView's animated count with a "+" prefix and one subtracted.
     */
    public void setGold(int gold) {
        if(gold == 1){
            goldView.setText("+"+gold);
        }else{
            goldView.setPreFix("+");
            goldView.smoothAddNum(gold - 1);
        }
    }

    /**
     * Same split as setGold, applied to the energy count.
     */
    public void setAnergy(int anergy) {
        if(anergy == 1){
            anergyView.setText("+"+anergy);
        }else{
            anergyView.setPreFix("+");
            anergyView.smoothAddNum(anergy - 1);
        }
    }

    public void setGoldVisibility(int visibility) {
        goldView.setVisibility(visibility);
    }

    public void setEnergyVisibility(int visibility) {
        anergyView.setVisibility(visibility);
    }

    /**
     * Starts the badge chain: a 300 ms slide and fade-in, then startScaleAnima's 1 s pulse, then
     * startDisappearAnima's 300 ms slide-up and fade-out. The group becomes visible only when the
     * first step starts.
     */
    public void startAppearAnima() {
        float translationY = goldAnergyGroup.getTranslationY();
        // Slides from 30 px below up to whatever translationY the group already had. After a
        // completed cycle that value is -30, so the next appearance runs from 30 to -30.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(goldAnergyGroup, "translationY", 30, translationY);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(goldAnergyGroup, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                goldAnergyGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startScaleAnima();
            }
        });
        animatorSet.setDuration(300);
        animatorSet.play(translationAnimator).with(alphaAnimator);
        animatorSet.start();
    }

    private void startScaleAnima() {
        TextView goldTextView = goldView.getTextView();
        // Gold and energy text both scale to 1.2 and back to 1 together, giving one pulse over the
        // second.
        ObjectAnimator goldScaleX = ObjectAnimator.ofFloat(goldTextView, "scaleX", 1,1.2f, 1f);
        ObjectAnimator goldScaleY = ObjectAnimator.ofFloat(goldTextView, "scaleY", 1,1.2f, 1f);
        TextView anergyTextView = anergyView.getTextView();
        ObjectAnimator anergyScaleX = ObjectAnimator.ofFloat(anergyTextView, "scaleX", 1,1.2f, 1f);
        ObjectAnimator anergyScaleY = ObjectAnimator.ofFloat(anergyTextView, "scaleY", 1,1.2f, 1f);
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startDisappearAnima();
            }
        });
        scaleAnimatorSet.setDuration(1000);
        scaleAnimatorSet.play(goldScaleX).with(goldScaleY).with(anergyScaleX).with(anergyScaleY);
        scaleAnimatorSet.start();
    }

    private void startDisappearAnima() {
        // 向上移动并淡出
        float translationY = goldAnergyGroup.getTranslationY();
        // Moves up to -30 px while fading to zero alpha. The next appearance restarts alpha from
        // 0.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(goldAnergyGroup, "translationY", translationY, -30);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(goldAnergyGroup, "alpha", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                int width = getWidth();
                // Hiding at the end takes the badge out of layout until the next startAppearAnima.
                goldAnergyGroup.setVisibility(View.GONE);
            }
        });
        animatorSet.setDuration(300);
        animatorSet.play(translationAnimator).with(alphaAnimator);
        animatorSet.start();
    }


}
