/*
 * Extends the Material AppBarLayout behavior so a page can learn when a nested scroll that moves
 * the app bar has stopped. The page registers a listener through the setter, and after the base
 * behavior finishes its own stop handling, the listener, if one is set, is told.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 名师主页头部的AppBarLayout行为：嵌套滚动结束时告诉页面
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {

    private OnBehaviorActionListener onBehaviorActionListener;

    public AppBarLayoutBehavior() {
    }

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBehaviorActionListener(OnBehaviorActionListener onBehaviorActionListener) {
        this.onBehaviorActionListener = onBehaviorActionListener;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl, @NonNull View target, int type) {
        // The base handling runs first, so the listener only reacts after the behavior has done
        // its own stop work.
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        if (onBehaviorActionListener != null) {
            onBehaviorActionListener.onStopNestedScroll();
        }
    }

    public interface OnBehaviorActionListener {
        void onStopNestedScroll();
    }
}
