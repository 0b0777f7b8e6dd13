/*
 * Draws an avatar image with a small follow badge pinned to its bottom-end corner, and swaps the
 * badge between unfollowed, followed and a spinning loading state. Callers drive it through
 * switchFollowState, which dispatches to one private setter per state; each setter updates the
 * badge image and the state field together. The loading spin is a single infinite rotation
 * animator, stopped whenever the badge moves to unfollowed or followed and when the view detaches,
 * which also resets the badge to unfollowed.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.creative.R;

public class HeaderIconFollowView extends FrameLayout {
    private ImageView headerIconView;
    private ImageView followView;
    private ObjectAnimator followLoadingAnimator;
    /**
     * Values accepted by switchFollowState; any other value restores the state held on entry.
     */
    private static final int UNFOLLOW_STATE = 0;
    private static final int FOLLOWED_STATE = 1;
    private static final int FOLLOWING_STATE = 2;
    private int state = UNFOLLOW_STATE;
    /**
     * State held when switchFollowState was last entered, used to restore after an unknown value.
     */
    private int beforeState = state;
    /**
     * Starts false, so the loading state can be shown even before the first attach.
     */
    private boolean isDetached;

    public HeaderIconFollowView(@NonNull Context context) {
        this(context, null);
    }

    public HeaderIconFollowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderIconFollowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInternalView();
        initAnimator();
    }

    private void initAnimator() {
        // Builds the spinner once: one full turn every 800 ms, repeated until cancelled; a later
        // call only stops a running spin instead of creating a second animator.
        if (followLoadingAnimator == null) {
            followLoadingAnimator = ObjectAnimator.ofFloat(followView, View.ROTATION, 0, 360);
            followLoadingAnimator.setDuration(800);
            followLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            cancelFollowingAnimator();
        }
    }

    private void cancelFollowingAnimator() {
        if (followLoadingAnimator.isRunning()) {
            followLoadingAnimator.cancel();
        }
    }

    private void initInternalView() {
        headerIconView = getHeaderViewInstance();
        followView = getFollowViewInstance();
        addView(headerIconView);
        addView(followView);
        setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View v) {
                super.onLoginClick(v);
            }
        });
    }

    private ImageView getHeaderViewInstance() {
        final int size = XesDensityUtils.dp2px(40);
        ImageView headerIconImageView = new ImageView(getContext());
        headerIconImageView.setId(generateViewId());
        headerIconImageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        headerIconImageView.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View v) {
                super.onLoginClick(v);
            }
        });
        return headerIconImageView;
    }

    private ImageView getFollowViewInstance() {
        ImageView followImageView = new ImageView(getContext());
        followImageView.setId(FrameLayout.generateViewId());
        LayoutParams followViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        followViewParams.gravity = Gravity.BOTTOM | Gravity.END;
        // Layout margins are in pixels, so this shifts the badge 10px past the right edge of the
        // frame.
        followViewParams.rightMargin = -10;
        followImageView.setImageResource(R.drawable.icon_creator_attention_false);
        followImageView.setLayoutParams(followViewParams);
        followImageView.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View v) {
                super.onLoginClick(v);
            }
        });
        return followImageView;
    }

    public void switchFollowState(int nextState) {
        beforeState = state;
        // Example: with state FOLLOWED and nextState 7, beforeState becomes 1, the default branch
        // calls switchFollowState(1), and followed() re-applies the current state; because state
        // only ever holds one of the three known values, the recursion stops after one step.
        switch (nextState) {
            case UNFOLLOW_STATE:
                unFollow();
                break;
            case FOLLOWED_STATE:
                followed();
                break;
            case FOLLOWING_STATE:
                following();
                break;
            default:
                // unknown state: fall back to the previous one
                if (nextState != beforeState) {
                    switchFollowState(beforeState);
                }
                break;
        }
    }

    private void unFollow() {
        cancelFollowingAnimator();
        followView.setImageResource(R.drawable.icon_creator_attention_false);
        state = UNFOLLOW_STATE;
    }

    private void followed() {
        cancelFollowingAnimator();
        followView.setImageResource(R.drawable.icon_creator_attention_true);
        state = FOLLOWED_STATE;
    }

    /**
     * Ignored entirely while detached, so neither the image, the animator nor the state changes,
     * and a view off screen never starts an infinite spin.
     */
    private void following() {
        if (!isDetached) {
            followView.setImageResource(R.drawable.icon_creator_attention_loading);
            executeFollowingAnimator();
            state = FOLLOWING_STATE;
        }
    }

    private void executeFollowingAnimator() {
        // Skips start when already running so repeated loading calls do not restart the rotation
        // from zero.
        if (!followLoadingAnimator.isRunning()) {
            followLoadingAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marked detached before the reset so later loading requests are refused until reattach;
        // switching to unfollowed also records the pre-detach state in beforeState.
        isDetached = true;
        cancelFollowingAnimator();
        switchFollowState(UNFOLLOW_STATE);
    }
}
