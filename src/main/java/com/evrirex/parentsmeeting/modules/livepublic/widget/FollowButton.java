/*
 * Follow button with three looks: normal text, a spinning loading icon, and a followed look; it
 * switches between child views inflated from one layout. Texts, colours and backgrounds for the
 * normal and followed looks live in a FollowDelegate, so each state method can reapply them.
 * setLoadingState starts an endlessly repeating rotation, and each other state method stops it
 * first. setSuccessState fades in a check icon, then fades the whole button out and sets it GONE;
 * resetFollowState cancels those fades and restores full opacity. Clicks go to an
 * OnFollowClickListener and are then reported to Sensors Data tracking.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livepublic.R;

import java.lang.ref.WeakReference;

/**
 * 关注按钮
 */

public class FollowButton extends RelativeLayout {

	private TextView mFollowNotTv;

	private ImageView mFollowLoadingIv;

	private ImageView mFollowTrueIv;
	private OnFollowClickListener mFollowListener;

	public final static int ROTATION_DURATION = 1000;
	public final static int FADE_DURATION = 500;

	/**
	 * Holds the normal and followed texts, colours and backgrounds that the state methods read.
	 */
	private FollowDelegate mDelegate = new FollowDelegate();

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			if (mFollowListener != null) {
				// The cast holds because this listener is only installed on this button, by
				// setOnClickListener(OnFollowClickListener).
				mFollowListener.onClick((FollowButton) view);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
	};

	private LinearInterpolator mInterpolator = new LinearInterpolator();

	private ObjectAnimator mRotation;

	public FollowButton(Context context) {
		this(context, null);
	}

	public FollowButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public FollowButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	/**
	 * Holds the button only through a WeakReference, so the animator keeps no strong reference to
	 * it.
	 */
	private Animator.AnimatorListener mLoadingListener = new FollowAnimatorListener(this);

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mFollowLoadingIv.clearAnimation();
		// After this, a later setLoadingState passes null to rotateView, which then starts no
		// rotation.
		mLoadingListener = null;
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.livepublic_follow_button, this, true);
		mFollowNotTv = (TextView) view.findViewById(R.id.livepublic_tv_follow_not);
		mFollowLoadingIv = (ImageView) view.findViewById(R.id.livepublic_iv_follow_loading);
		mFollowTrueIv = (ImageView) view.findViewById(R.id.livepublic_iv_follow_true);
		// The background at inflation time, including any set through XML attributes, becomes the
		// normal background that resetFollowState restores.
		mDelegate.mNormalBackground = getBackground();
		resetFollowState();
	}

	public void setTextSize(int size) {
		// The size is read as dp, not sp or px.
		mFollowNotTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public void setText(CharSequence normalText) {
		// Kept in the delegate so resetFollowState can restore it after the followed text has
		// replaced it.
		mDelegate.mNormalText = normalText;
		mFollowNotTv.setText(normalText);
	}

	public void setText(@StringRes int normalTextId) {
		mDelegate.mNormalText = getResources().getString(normalTextId);
		mFollowNotTv.setText(normalTextId);
	}

	public void setTextColor(@ColorRes int normalTextColor) {
		// getColor resolves the colour resource to an ARGB int, which is what the delegate stores.
		mDelegate.mNormalTextColor = getResources().getColor(normalTextColor);
		mFollowNotTv.setTextColor(mDelegate.mNormalTextColor);
	}

	public void setFollowedText(CharSequence followedText) {
		// Only stored; it is shown the next time setSuccessState or setFollowedState runs.
		mDelegate.mFollowedText = followedText;
	}

	public void setFollowedText(@StringRes int followedTextId) {
		mDelegate.mFollowedText = getResources().getString(followedTextId);
	}

	public void setFollowedTextColor(@ColorRes int followedTextColor) {
		mDelegate.mFollowedTextColor = getResources().getColor(followedTextColor);
	}

	public void setFollowedBackgroundResource(@DrawableRes int followedBackgroundResource) {
		mDelegate.mFollowedBackground = getResources().getDrawable(followedBackgroundResource);
	}

	public void setOnClickListener(OnFollowClickListener followListener) {
		mFollowListener = followListener;
		// Routes clicks through mClickListener, which forwards them to followListener and then
		// records the click for tracking.
		setOnClickListener(mClickListener);
	}

	/**
	 * 设置 loading 状态
	 */
	public void setLoadingState() {
		setVisibility(VISIBLE);
		mFollowNotTv.setVisibility(GONE);
		mFollowLoadingIv.setVisibility(VISIBLE);
		rotateView(mFollowLoadingIv, mLoadingListener);
		mFollowTrueIv.setVisibility(GONE);
	}

	/**
	 * Static nested class with a weak reference, so the listener never holds the outer button.
	 */
	static class FollowAnimatorListener extends AnimatorListenerAdapter {
		FollowAnimatorListener(FollowButton button) {
			mButtonRef = new WeakReference<>(button);
		}

		WeakReference<FollowButton> mButtonRef;

		@Override
		public void onAnimationCancel(Animator animation) {
			super.onAnimationCancel(animation);
			if (mButtonRef.get() != null) {
				mButtonRef.get().resetFollowState();
			}
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			if (mButtonRef.get() != null) {
				mButtonRef.get().resetFollowState();
			}
		}
	}

	/**
	 * 设置成功 状态
	 */
	public void setSuccessState() {

		// If no followed background was set, this is null and the background is cleared.
		setBackground(mDelegate.mFollowedBackground);
		setVisibility(VISIBLE);
		mFollowNotTv.setVisibility(GONE);
		// The delegate falls back to the normal text and colour when no followed ones are set.
		mDelegate.setFollowedText(mFollowNotTv);
		mDelegate.setFollowedTextColor(mFollowNotTv);
		stopRotation();
		mFollowLoadingIv.setVisibility(GONE);
		mFollowTrueIv.setVisibility(VISIBLE);
		// The check icon starts fully transparent so the fade-in below has something to animate.
		mFollowTrueIv.setAlpha(0);
		// The check icon fades in over 500 ms, then the whole button fades out over another 500 ms
		// and ends GONE, about 1 s in all.
		fadeInView(mFollowTrueIv, new Runnable() {
			@Override
			public void run() {
				fadeOutView(FollowButton.this);
			}
		});
	}

	/**
	 * 设置 关注 状态
	 */
	public void setFollowedState() {
		setBackground(mDelegate.mFollowedBackground);
		setVisibility(VISIBLE);
		mFollowNotTv.setVisibility(VISIBLE);
		mDelegate.setFollowedText(mFollowNotTv);
		mDelegate.setFollowedTextColor(mFollowNotTv);
		stopRotation();
		mFollowLoadingIv.setVisibility(GONE);
		mFollowTrueIv.setVisibility(GONE);
	}

	/**
	 * 设置 notFollow 状态
	 */
	public void resetFollowState() {
		setBackground(mDelegate.mNormalBackground);
		setVisibility(VISIBLE);
		// Cancels any fade-out left from setSuccessState and restores alpha, which that fade
		// leaves at 0.
		animate().cancel();
		setAlpha(1);
		mFollowNotTv.setVisibility(VISIBLE);
		mFollowNotTv.setText(mDelegate.mNormalText);
		mFollowNotTv.setTextColor(mDelegate.mNormalTextColor);
		mFollowLoadingIv.setVisibility(GONE);
		mFollowLoadingIv.clearAnimation();
		stopRotation();
		mFollowTrueIv.setVisibility(GONE);
		// Cancelling stops the check icon's fade-in; a ViewPropertyAnimator end action runs only
		// when the animation ends normally, so the chained button fade-out does not start.
		mFollowTrueIv.animate().cancel();
	}

	/**
	 * The field is cleared first, and the listeners are removed before cancel so the cancel does
	 * not reach FollowAnimatorListener and call resetFollowState.
	 */
	private void stopRotation() {
		if (mRotation != null) {
			ObjectAnimator rotation = mRotation;
			mRotation = null;
			rotation.removeAllListeners();
			rotation.cancel();
		}
	}

	private void rotateView(View v, Animator.AnimatorListener listener) {
		v.clearAnimation();
		stopRotation();
		// With a null listener no rotation is created, so the loading icon is shown without
		// spinning.
		if (listener != null) {
			// The rotation runs 0 to 359 degrees, not 360, so the wrap from 359 back to 0 does not
			// show the same angle twice.
			ObjectAnimator rotation = ObjectAnimator.ofFloat(v, "rotation", 0.0f, 359.f);
			// One turn every 1000 ms at constant speed, repeated until stopRotation cancels it.
			rotation.setDuration(ROTATION_DURATION);
			rotation.setInterpolator(mInterpolator);
			rotation.setRepeatCount(ValueAnimator.INFINITE);
			rotation.addListener(listener);
			mRotation = rotation;
			rotation.start();
		}
	}

	private void fadeInView(View v, Runnable r) {
		v.animate().cancel();
		v.animate().alpha(1).setDuration(FADE_DURATION).withEndAction(r).start();
	}

	private void fadeOutView(final View v) {
		v.animate().cancel();
		v.animate().alpha(0).setDuration(FADE_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				// Runs only if the fade ends normally; resetFollowState restores visibility and
				// alpha afterwards.
				v.setVisibility(GONE);
			}
		}).start();
	}

	public interface OnFollowClickListener {

		/**
		 * Called when the follow button has been clicked.
		 *
		 * @param v The FollowButton that was clicked.
		 */
		void onClick(FollowButton v);

	}

	static class FollowDelegate {

		CharSequence mNormalText = "关注";

		@ColorInt
		int mNormalTextColor = Color.WHITE;

		CharSequence mFollowedText = "已关注";

		@ColorInt
		int mFollowedTextColor;

		Drawable mNormalBackground;

		Drawable mFollowedBackground;

		void setFollowedText(TextView followTv) {
			// An empty or null followed text falls back to the normal text.
			if (TextUtils.isEmpty(mFollowedText)) {
				followTv.setText(mNormalText);
			} else {
				followTv.setText(mFollowedText);
			}
		}

		void setFollowedTextColor(TextView followTv) {
			// A colour of 0 counts as unset and falls back to the normal colour, so a fully
			// transparent black followed colour cannot be used.
			if (mFollowedTextColor == 0) {
				followTv.setTextColor(mNormalTextColor);
			} else {
				followTv.setTextColor(mFollowedTextColor);
			}
		}

	}

}
