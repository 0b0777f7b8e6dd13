/*
 * Moves the room's video view into a system overlay window in the lower right corner and back
 * again. showFloatWindow records the view's parent, index and layout params, detaches the view and
 * adds it full size to a new FrameLayout window; hideFloatWindow reverses each step. A tap on the
 * window hides it and tells OnWinClick; FloatWindowManager can close it through closeFloatWindow,
 * which also reports onClose. The base class's isShowing guards both directions, so a repeated
 * show or hide does nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evrirex.common.floatwindow.FloatWindowManager;
import com.evrirex.common.floatwindow.OnWinClick;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;

/**
 * The live video in a small window over the other apps: the video view moves into the window
 * while it shows and back to its place in the room when it hides. A tap goes back to the room;
 * another player starting (FloatWindowManager) closes it.
 */
public class FloatWindowController extends AbsFloatWindowController implements FloatWindowManager.FloatWindow {

    private final Context mContext;
    private final View mVideoView;
    private final OnWinClick mOnWinClick;
    private FrameLayout mWindowView;
    /**
     * Where the video lived before it moved into the window, with its index and layout params; if
     * it had no parent it is not put back on hide.
     */
    private ViewGroup mVideoParent;
    private int mVideoIndex;
    private ViewGroup.LayoutParams mVideoLayoutParams;

    public FloatWindowController(Context context, View videoView, OnWinClick onWinClick) {
        this.mContext = context;
        this.mVideoView = videoView;
        this.mOnWinClick = onWinClick;
    }

    @Override
    public void showFloatWindow(FloatPermissionManager.OnBusinessConfirmResult result) {
        // A show while already showing, or without a video view, returns at once, and result is
        // not called.
        if (isShowing || mVideoView == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowView = new FrameLayout(mContext.getApplicationContext());
        mWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFloatWindow();
                if (mOnWinClick != null) {
                    mOnWinClick.onClick();
                }
            }
        });
        mVideoParent = (ViewGroup) mVideoView.getParent();
        if (mVideoParent != null) {
            // Index and layout params are saved before removal so hide can restore the view at its
            // old position with its old size.
            mVideoIndex = mVideoParent.indexOfChild(mVideoView);
            mVideoLayoutParams = mVideoView.getLayoutParams();
            mVideoParent.removeView(mVideoView);
        }
        mWindowView.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A third of the screen width at 16:9 with integer division, e.g. a 1080 px wide screen
        // gives 360 × 202.
        int width = mContext.getResources().getDisplayMetrics().widthPixels / 3;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, width * 9 / 16,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        windowManager.addView(mWindowView, params);
        // Registration follows adding the window; the base call then sets isShowing and calls
        // result, and onShow comes last.
        FloatWindowManager.register(this);
        super.showFloatWindow(result);
        if (mOnWinClick != null) {
            mOnWinClick.onShow();
        }
    }

    @Override
    public void hideFloatWindow() {
        // Without a shown window this returns early, so a hide before show, or twice in a row,
        // does nothing.
        if (!isShowing) {
            return;
        }
        super.hideFloatWindow();
        FloatWindowManager.unregister(this);
        mWindowView.removeView(mVideoView);
        WindowManager windowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(mWindowView);
        mWindowView = null;
        if (mVideoParent != null) {
            // The index is capped at the parent's current child count in case children were
            // removed meanwhile, e.g. old index 4 with 2 children left inserts at 2.
            mVideoParent.addView(mVideoView, Math.min(mVideoIndex, mVideoParent.getChildCount()), mVideoLayoutParams);
        }
    }

    @Override
    public void destroy() {
        // Hiding must come before the base destroy clears isShowing, or hideFloatWindow would
        // return early and leave the window on screen.
        hideFloatWindow();
        super.destroy();
    }

    /** another player starts: the window closes as by its close button */
    @Override
    public void closeFloatWindow(String reason) {
        // Hides like a tap does, but reports onClose to OnWinClick instead of onClick.
        hideFloatWindow();
        if (mOnWinClick != null) {
            mOnWinClick.onClose();
        }
    }
}
