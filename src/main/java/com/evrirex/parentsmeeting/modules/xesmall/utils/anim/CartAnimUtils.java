/*
 * Plays the add-to-cart animation. The caller's goodsView is added to the activity's decor view as
 * a 16dp square, moved in 500 ms from the centre of startView to the centre of endView, and then
 * removed. The listener set through setOnAnimationEndListener is called when the animation ends.
 * It is also called at once when the animation cannot run, so callers get the end callback in that
 * case too.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * 加购物车动画：一个小视图从加购按钮飞到购物车图标，到达后移除
 */
public class CartAnimUtils {
    private final Context mContext;
    /**
     * May stay null; onEnd checks before calling it.
     */
    private OnAnimationEndListener onAnimationEndListener;

    public CartAnimUtils(Context context) {
        this.mContext = context;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener onAnimationEndListener) {
        this.onAnimationEndListener = onAnimationEndListener;
    }

    public void addGoodsToCart(final View goodsView, View startView, View endView) {
        // The view can only be hosted in an Activity's window. Without one, or without both anchor
        // views, the animation is skipped but the end is still reported.
        if (!(mContext instanceof Activity) || startView == null || endView == null) {
            onEnd();
            return;
        }
        // The overlay is added to the decor view, so it can move across the whole window, above
        // the other views.
        final ViewGroup decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        int size = XesDensityUtils.dp2px(16);
        int[] start = new int[2];
        int[] end = new int[2];
        int[] parent = new int[2];
        startView.getLocationInWindow(start);
        endView.getLocationInWindow(end);
        decorView.getLocationInWindow(parent);
        // Window positions are made relative to the decor view, and the square is centred on the
        // anchor. With start x 100, parent x 0, width 80 and size 48px, startX is 100 + 40 − 24 =
        // 116.
        float startX = start[0] - parent[0] + startView.getWidth() / 2f - size / 2f;
        float startY = start[1] - parent[1] + startView.getHeight() / 2f - size / 2f;
        float endX = end[0] - parent[0] + endView.getWidth() / 2f - size / 2f;
        float endY = end[1] - parent[1] + endView.getHeight() / 2f - size / 2f;
        // goodsView must not already have a parent, or addView throws. Its layout params have no
        // gravity, so it sits at the top-left and the translations alone decide where it is.
        decorView.addView(goodsView, new FrameLayout.LayoutParams(size, size));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(goodsView, "translationX", startX, endX),
                ObjectAnimator.ofFloat(goodsView, "translationY", startY, endY));
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed before the listener runs, so the callback never sees the
                // overlay still attached.
                decorView.removeView(goodsView);
                onEnd();
            }
        });
        set.start();
    }

    /**
     * Shared by the skipped path and the finished path.
     */
    private void onEnd() {
        if (onAnimationEndListener != null) {
            onAnimationEndListener.onEnd();
        }
    }

    public interface OnAnimationEndListener {
        void onEnd();
    }
}
