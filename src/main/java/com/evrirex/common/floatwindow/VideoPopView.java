/*
 * Moves the page's VideoView out of its parent into a black FrameLayout shown as an overlay window
 * in the bottom-right corner, then puts it back. createRealVideo records the original parent,
 * index and layout params before detaching the view, registers with FloatWindowManager and fires
 * onShow. onResume reverses each of these steps and unregisters. onDestroy, closeFloatWindow and
 * the playback-complete listener all go through onResume, and a non-null popLayout is the only
 * marker that the window is open, so a second open or close does nothing.
 */
package com.evrirex.common.floatwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;

/**
 * 页面的视频小窗：离开直播页面（如打开运营 H5）时把页面的视频画面放进浮在应用上面的小窗里接着放，
 * 点小窗回到页面，关掉小窗或回到页面（onResume）时画面放回原处
 */
public class VideoPopView implements FloatWindowManager.FloatWindow {
    private final Context mContext;
    private final VideoView videoView;
    private final OnWinClick onWinClick;
    private final WindowManager windowManager;
    /**
     * Non-null exactly while the overlay is attached; both createRealVideo and onResume check it
     * first.
     */
    private FrameLayout popLayout;
    /**
     * Where the video lived before it was moved; kept after the restore and overwritten by the
     * next createRealVideo.
     */
    private ViewGroup videoParent;
    private int videoIndex;
    private ViewGroup.LayoutParams videoParams;
    /**
     * Only takes effect once the caller adds it to the page's player through getPlayListener;
     * without it, the window stays open after playback ends.
     */
    private final VPlayerCallBack.VPlayerListener playListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onPlaybackComplete() {
            closeFloatWindow("complete");
        }
    };

    public VideoPopView(Context context, VideoView videoView, OnWinClick onWinClick) {
        this.mContext = context;
        this.videoView = videoView;
        this.onWinClick = onWinClick;
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /** 页面播放器的监听：放完时收起小窗 */
    public VPlayerCallBack.VPlayerListener getPlayListener() {
        return playListener;
    }

    /**
     * 把视频放进小窗
     *
     * @param isPlay      页面是否正在放
     * @param isAudio     只有声音时不显示画面（没在放时也不显示）
     * @param isLand      横屏视频的小窗是横的
     * @param confirmCall 小窗显示后回调
     */
    public void createRealVideo(boolean isPlay, boolean isAudio, boolean isLand, FloatPermissionManager.OnBusinessConfirmResult confirmCall) {
        if (popLayout != null) {
            return;
        }
        int width = mContext.getResources().getDisplayMetrics().widthPixels / 3;
        // Width is one third of the screen. For example, a 1080-pixel screen gives width 360, with
        // height 202 in landscape (360*9/16 using integer division) or 640 in portrait (360*16/9).
        int height = isLand ? width * 9 / 16 : width * 16 / 9;
        popLayout = new FrameLayout(mContext);
        popLayout.setBackgroundColor(Color.BLACK);
        // Index and params are saved before removal so onResume can put the view back in the same
        // slot with the same layout; a view with no parent is simply adopted.
        videoParent = (ViewGroup) videoView.getParent();
        if (videoParent != null) {
            videoIndex = videoParent.indexOfChild(videoView);
            videoParams = videoView.getLayoutParams();
            videoParent.removeView(videoView);
        }
        popLayout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // INVISIBLE keeps the view laid out but shows black when the page is not playing or plays
        // audio only.
        videoView.setVisibility(isPlay && !isAudio ? View.VISIBLE : View.INVISIBLE);
        TextView close = new TextView(mContext);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            // onClose fires only for the close button and before the teardown; closes from
            // completion, onDestroy or FloatWindowManager do not call it.
            onWinClick.onClose();
            closeFloatWindow("close");
        });
        popLayout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        popLayout.setOnClickListener(v -> onWinClick.onClick());
        // From Android O an app overlay must use TYPE_APPLICATION_OVERLAY, and older releases use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input and focus with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        windowManager.addView(popLayout, params);
        // Registered only after the window is added, so FloatWindowManager.onOtherWind can close
        // it when another player starts.
        FloatWindowManager.register(this);
        onWinClick.onShow();
        if (confirmCall != null) {
            confirmCall.confirmResult();
        }
    }

    /**
     * 把视频放进小窗，小窗的横竖跟着页面
     */
    public void createRealVideo(boolean isPlay, boolean isAudio, FloatPermissionManager.OnBusinessConfirmResult confirmCall) {
        // Picks the window shape from the current orientation of the context's resources at call
        // time.
        createRealVideo(isPlay, isAudio, mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, confirmCall);
    }

    /** 回到页面：收起小窗，画面放回原处 */
    public void onResume() {
        if (popLayout == null) {
            return;
        }
        // The view is detached from the popup before the window is removed, so it can be re-added
        // to its old parent.
        popLayout.removeView(videoView);
        windowManager.removeView(popLayout);
        popLayout = null;
        // Made visible again, since it may have been hidden for audio or a paused page.
        videoView.setVisibility(View.VISIBLE);
        if (videoParent != null) {
            // The saved index is clamped to the current child count in case the parent lost
            // children in the meantime; for example, saved index 3 with only 2 children now goes
            // to index 2, the end.
            videoParent.addView(videoView, Math.min(videoIndex, videoParent.getChildCount()), videoParams);
        }
        // When reached from onOtherWind the list has already been cleared, so this removal finds
        // nothing and does no harm.
        FloatWindowManager.unregister(this);
    }

    public void onDestroy() {
        onResume();
    }

    @Override
    public void closeFloatWindow(String reason) {
        // The reason is ignored; every close path restores the video in the same way.
        onResume();
    }
}
