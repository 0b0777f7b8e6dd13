/*
 * Finds, once, at construction, the FragmentActivity behind the context whose simple class name
 * matches, and optionally one of its fragments whose simple name matches a second name. It then
 * answers visibility queries against them. Page visibility needs the activity to be at least
 * RESUMED and PowerManager to report the device interactive. When a fragment was matched, it also
 * needs that fragment's user-visible hint and resumed state. Matching happens only in the
 * constructor, so fragments added to the activity later are never picked up.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 用于支持检测特定Activity和Fragment是否处于可见状态。
 */
public class CheckPageUtil {
    /**
     * Null when the context yields no FragmentActivity or its simple name differs; every
     * activity-based check then returns false.
     */
    @Nullable
    private FragmentActivity targetActivity;
    /**
     * Null when no fragment name is given or none matches. isFragmentVisible then returns false,
     * and isCurrentPageVisible falls back to the activity and screen checks alone.
     */
    @Nullable
    private Fragment targetFragment;

    @Nullable
    PowerManager powerManager;

    /**
     * 可以用于检测特定的Activity和Fragment是否处于可见状态。
     *
     * @param context
     * @param activityClassname 用于检测的Activity的类名。必传。若为空，则无法正常使用检测相关功能。
     * @param fragmentClassname 用于检测的Fragment的类名。若该参数为空，则不会检测Fragment；
     *                          若该参数非空，但是给的参数错误，或此时Fragment不在activity中出现，则始终返回false。
     */
    public CheckPageUtil(Context context, @NonNull String activityClassname, @Nullable String fragmentClassname) {
        FragmentActivity activity = null;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else if (context instanceof ContextWrapper
                && ((ContextWrapper) context).getBaseContext() instanceof FragmentActivity) {
            // Only one ContextWrapper layer is unwrapped; a context wrapped twice leaves activity
            // null.
            activity = (FragmentActivity) ((ContextWrapper) context).getBaseContext();
        }

        // Compares simple names only, so a class with the same simple name in another package also
        // matches.
        if (activity != null && Objects.equals(activity.getClass().getSimpleName(), activityClassname)) {
            targetActivity = activity;
        }

        // Fetched from the given context even when no activity matched, so isScreenUnlocked still
        // works on its own.
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (targetActivity == null || TextUtils.isEmpty(fragmentClassname) || targetActivity.getSupportFragmentManager() == null) {
            return;
        }
        List<Fragment> fragments = targetActivity.getSupportFragmentManager().getFragments();
        if (!XesEmptyUtils.isNotEmpty(fragments)) {
            return;
        }
        // The first match in getFragments order wins and null entries are skipped. Only fragments
        // held directly by the activity's support manager are searched, not child fragments.
        for (Fragment fragment : fragments) {
            if (fragment != null && Objects.equals(fragment.getClass().getSimpleName(), fragmentClassname)) {
                targetFragment = fragment;
                break;
            }
        }
    }

    /**
     * 检测给定的Activity是否可见，可见表示Activity至少处于RESUMED状态。
     */
    public boolean isActivityVisible() {
        if (targetActivity != null) {
            return targetActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }
        return false;
    }

    /**
     * 检测给定的Fragment是否可见，可见表示Fragment对用户可见且处于RESUMED状态。
     */
    public boolean isFragmentVisible() {
        return targetFragment != null && targetFragment.getUserVisibleHint() && targetFragment.isResumed();
    }

    /**
     * 检测屏幕是否已经解锁（可交互）
     */
    public boolean isScreenUnlocked() {
        try {
            // Exceptions are reported through XrsCrashReport, and the screen then counts as not
            // unlocked.
            return powerManager != null && powerManager.isInteractive();
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
        return false;
    }

    /**
     * 检测当前页面是否在前台可见，可见的前提是当前Activity、当前frag（若有）都处于可见状态。
     */
    public boolean isCurrentPageVisible() {
        // The screen check is part of the result, so a resumed activity behind a non-interactive
        // screen reports false.
        boolean isVisible = isActivityVisible() && isScreenUnlocked();
        if (targetFragment != null) {
            isVisible = isVisible && isFragmentVisible();
        }
        return isVisible;
    }
}
