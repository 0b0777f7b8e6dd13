/*
 * Draws one vote option as a vertical bar whose height follows a 0–100 percentage, and lifts a
 * group holding a thumb icon and the vote count so it stays on the bar's top edge.
 * setProgressSmooth animates the "progress" property, and the animator calls setProgress on each
 * frame. The gold/energy badge plays three stages in a row: slide and fade in, a scale pulse, then
 * slide up and fade out. Each stage is started from the previous stage's end listener. Every size
 * is a fixed dp value converted to pixels once in initView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.view;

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
	private Context mContext;

	private View progressBar;
	private TextView optionView;
	/** 猴子图标、钱的总体 */
	private View moveGroup;
	private SmoothChangeView voteNumView;

	/**
	 * Bottom margin of the moving group at zero progress while the thumb icon is shown;
	 * optionBackgroundHeight is the margin used when the icon is hidden.
	 */
	private int thumbMonkeyMarginBottom;
	private int optionBackgroundHeight;

	/** 进度条总高度 */
	private int totalHeight;
	/** 上面盖住的高度 */
	private int coverHeight;
	/** 显露的进度条的高度 */
	private int barHeight;
	/** 是否显示头像 */
	private boolean showMonkey;

	Logger logger = LoggerFactory.getLogger("LiveVote");
	/*现金的相关属性*/
	private View goldAnergyGroup;
	private SmoothAddView goldView;
	private SmoothAddView anergyView;
	private View progressThumbView;

	/**
	 * Target of the last setProgressSmooth call, which the next call reads back as its start
	 * value. setProgress never updates it, so while an animation runs it can differ from the bar's
	 * drawn height.
	 */
	private int mProgress;
	/**
	 * Last value passed to setNumSmoothChange, returned by getVoteNum.
	 */
	private int mVoteNum;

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
		LayoutInflater.from(getContext()).inflate(R.layout.live_business_vote_bar_view, ProgressBarView.this);
		progressBar = ProgressBarView.this.findViewById(R.id.pb_vote_bar_graph_bar);
		optionView = (TextView) ProgressBarView.this.findViewById(R.id.tv_vote_bar_graph_option);
		moveGroup = ProgressBarView.this.findViewById(R.id.ll_vote_bar_need_move_group);
		voteNumView = ProgressBarView.this.findViewById(R.id.tv_vote_bar_graph_votenum);

		goldAnergyGroup = ProgressBarView.this.findViewById(R.id.ll_vote_bar_graph_gold_anergy);
		goldView = ProgressBarView.this.findViewById(R.id.tv_vote_bar_graph_gold);
		anergyView = ProgressBarView.this.findViewById(R.id.tv_vote_bar_graph_anergy);
		progressThumbView = ProgressBarView.this.findViewById(R.id.live_business_img_vote_thumb_monkey);

		// All later heights and margins are derived from these pixel values.
		thumbMonkeyMarginBottom = XesDensityUtils.dp2px(38.0F);
		totalHeight = XesDensityUtils.dp2px(101.0F);
		coverHeight = XesDensityUtils.dp2px(27.0F);
		// Only the part below the cover grows with progress: 101 dp total minus 27 dp cover leaves
		// 74 dp to span 0–100%.
		barHeight = totalHeight - coverHeight;
		optionBackgroundHeight = XesDensityUtils.dp2px(44.0F);
	}

	/** 设置进度条 宽*/
	public void setProgWidth(int width) {
		ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
		layoutParams.width = width;
		progressBar.setLayoutParams(layoutParams);
	}

	/** 设置选项文本 宽*/
	public void setProgTextWidth(int width) {
		ViewGroup.LayoutParams layoutParams = optionView.getLayoutParams();
		layoutParams.width = width;
		// Width and height are set to the same value, so the option label is square.
		layoutParams.height = width;
		optionView.setLayoutParams(layoutParams);
	}

	/** 设置进度条 进度 */
	public void setProgress(int num) {
		// The cast needs RelativeLayout.LayoutParams, so the bar must be a direct child of a
		// RelativeLayout in the inflated layout.
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) progressBar.getLayoutParams();
		// Example: num 50 gives barHeight / 2, and the bar is that plus coverHeight, so at 0 it is
		// still coverHeight tall. num is not clamped, so values above 100 or below 0 go straight
		// through.
		float height = barHeight * num / 100.0f;
		layoutParams.height = (int) height + coverHeight;
		progressBar.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams moveParams = (LayoutParams) moveGroup.getLayoutParams();
		// The group rises by the same pixel amount as the bar, on top of a base margin chosen by
		// showMonkey. Call setMonkeyIconVisibility before setProgress so that the right base is
		// used.
		if (showMonkey) {
			moveParams.bottomMargin = thumbMonkeyMarginBottom + (int) height;
		} else {
			moveParams.bottomMargin = optionBackgroundHeight + (int) height;
		}
		moveGroup.setLayoutParams(moveParams);
	}

	public void setProgressVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}

	public int getProgress() {
		return mProgress;
	}

	/** 设置进度条 进度，平滑的 */
	public void setProgressSmooth(int num) {
		// The animator finds setProgress(int) by reflection and calls it on every frame from the
		// previous target to num over 1.5 s. An animator started by an earlier call is not
		// cancelled here.
		ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", getProgress(), num);
		animator.setDuration(1500);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
		// The target is stored as soon as the animation starts, so a quick second call starts from
		// this value, not from the bar's drawn height.
		mProgress = num;
	}

	public TextView getOptionView() {
		return optionView;
	}

	/**
	 * This resets the group to its base margin without the bar height; a later setProgress adds
	 * the height back.
	 */
	public void setMonkeyIconVisibility(int visibility) {
		progressThumbView.setVisibility(visibility);
		showMonkey = visibility == View.VISIBLE;

		RelativeLayout.LayoutParams moveParams = (LayoutParams) moveGroup.getLayoutParams();
		if (showMonkey) {
			moveParams.bottomMargin = thumbMonkeyMarginBottom;
		} else {
			moveParams.bottomMargin = optionBackgroundHeight;
		}
		moveGroup.setLayoutParams(moveParams);
	}

	/** 设置进度的背景图样 */
	public void setProgressDrawable(Drawable progressDrawable) {
		progressBar.setBackground(progressDrawable);
	}

	/** 设置投票人数平滑增长  */
	public void setNumSmoothChange(int num) {
		mVoteNum = num;
		// The count view shows a percentage, so "%" is set before each change.
		voteNumView.setSuffix("%");
		voteNumView.setNumSmoothChange(num);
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

	public void setGold(int num) {
		// A value of 1 is written as literal text. Any other value, including 0 or a negative,
		// sets a "+" prefix and passes num - 1 to smoothAddNum.
		if (num == 1) {
			goldView.setText("+1");
		} else {
			goldView.setPreFix("+");
			goldView.smoothAddNum(num - 1);
		}
	}

	public void setAnergy(int num) {
		if (num == 1) {
			anergyView.setText("+1");
		} else {
			anergyView.setPreFix("+");
			anergyView.smoothAddNum(num - 1);
		}
	}

	public void setGoldVisibility(int visibility) {
		goldView.setVisibility(visibility);
	}

	public void setEnergyVisibility(int visibility) {
		anergyView.setVisibility(visibility);
	}

	public void startAppearAnima() {
		// The current offset is the end point. The group starts 30 px lower (positive translationY
		// is downward) and fades in over 300 ms.
		float translationY = goldAnergyGroup.getTranslationY();

		ObjectAnimator translation = ObjectAnimator.ofFloat(goldAnergyGroup, "translationY", 30, translationY);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(goldAnergyGroup, "alpha", 0, 1);
		AnimatorSet appearance = new AnimatorSet();
		appearance.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				goldAnergyGroup.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Starts the scale pulse once the group has settled.
				ProgressBarView.this.startScaleAnima();
			}
		});
		appearance.setDuration(300);
		appearance.play(translation).with(alpha);
		appearance.start();
	}

	private void startScaleAnima() {
		TextView textView = goldView.getTextView();
		// Each text grows to 1.2× and back over 1 s, on both axes, for both the gold and energy
		// text.
		ObjectAnimator scaleXGold = ObjectAnimator.ofFloat(textView, "scaleX", 1, 1.2f, 1);
		ObjectAnimator scaleYGold = ObjectAnimator.ofFloat(textView, "scaleY", 1, 1.2f, 1);

		TextView anergyView = this.anergyView.getTextView();
		ObjectAnimator scaleXAnergy = ObjectAnimator.ofFloat(anergyView, "scaleX", 1, 1.2f, 1);
		ObjectAnimator scaleYAnergy = ObjectAnimator.ofFloat(anergyView, "scaleY", 1, 1.2f, 1);

		AnimatorSet scale = new AnimatorSet();
		scale.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				ProgressBarView.this.startDisappearAnima();
			}
		});
		scale.setDuration(1000);
		scale.play(scaleXGold)
				.with(scaleYGold)
				.with(scaleXAnergy)
				.with(scaleYAnergy);
		//监听实现scale之后，利用scale的end监听发送disappear动画

		scale.start();
	}

	private void startDisappearAnima() {
		float translationY = goldAnergyGroup.getTranslationY();

		// Moves up to -30 px and fades out. The offset stays at -30 afterwards, so a later
		// startAppearAnima reads -30 as its end value.
		ObjectAnimator translation = ObjectAnimator.ofFloat(goldAnergyGroup, "translationY", translationY, -30);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(goldAnergyGroup, "alpha", 1, 0);
		AnimatorSet disappearance = new AnimatorSet();
		disappearance.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				int width = ProgressBarView.this.getWidth();
				// Fully transparent by now, and removed from layout until the next appear.
				goldAnergyGroup.setVisibility(GONE);
			}
		});
		disappearance.setDuration(300);
		disappearance.play(translation).with(alpha);
		disappearance.start();
	}

}
