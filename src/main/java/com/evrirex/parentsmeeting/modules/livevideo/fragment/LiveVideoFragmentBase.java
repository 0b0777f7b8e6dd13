/*
 * Base fragment for the live room and playback. Its view is a fresh RelativeLayout, and
 * onVideoCreate reads the data and inflates mLayoutVideo into it; onVideoCreateEnd runs only when
 * that succeeds. After the first layout pass it calls onGlobalLayoutListener once, so subclasses
 * can place layers against measured sizes. vPlayer, videoView and mMediaController are left for
 * subclasses to fill, and the methods here check them before use. Both the back key and back press
 * end in onUserBackPressed, which exits the player and finishes the activity.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 直播间和回放的最外层界面：载入布局，给出放视频的区域，转发返回键和播放器的打开、失败、缓冲
 */
public class LiveVideoFragmentBase extends Fragment {
    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    protected Logger logger = LiveLoggerFactory.getLogger(TAG);
    protected BaseActivity activity;
    protected LogToFile mLogtf;
    /** 整个直播间的布局放在这里 */
    protected RelativeLayout mContentView;
    /** 直播间的布局 */
    protected int mLayoutVideo;
    /**
     * Bound to the main looper; onDestroy drops everything posted to it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /** 横屏 */
    protected AtomicBoolean mIsLand = new AtomicBoolean(false);
    protected PlayerService vPlayer;
    protected VideoView videoView;
    protected LiveMediaController mMediaController;
    protected String mVideoType = "video_live";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws.
        this.activity = (BaseActivity) activity;
        mLogtf = new LogToFile(activity, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The orientation is read when the view is created and updated in onConfigurationChanged.
        mIsLand.set(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        mContentView = new RelativeLayout(activity);
        // 子类的 onVideoCreate 整个做完（界面、业务）之后，才去取直播信息
        if (onVideoCreate(savedInstanceState)) {
            onVideoCreateEnd();
        }
        return mContentView;
    }

    /**
     * 读数据、载入布局。数据不全时关闭直播间
     *
     * @return 是否创建成功
     */
    protected boolean onVideoCreate(Bundle savedInstanceState) {
        // On false the activity finishes and onVideoCreateEnd is skipped.
        if (!initData()) {
            activity.finish();
            return false;
        }
        loadView(mLayoutVideo);
        initView();
        addOnGlobalLayoutListener();
        return true;
    }

    /**
     * 读启动参数
     */
    public boolean initData() {
        return true;
    }

    protected void loadView(int layoutId) {
        // Clearing first means a repeat call replaces the layout instead of stacking it.
        // mLayoutVideo stays 0 unless a subclass sets it, and inflating 0 fails.
        mContentView.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutId, mContentView, true);
    }

    public View getContentView() {
        return mContentView;
    }

    protected void initView() {
    }

    protected void onVideoCreateEnd() {
    }

    /**
     * 布局大小确定后，按视频区域摆放各层
     */
    protected void addOnGlobalLayoutListener() {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs once rather than on every later
                // layout pass.
                mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onGlobalLayoutListener();
            }
        });
    }

    protected void onGlobalLayoutListener() {
    }

    protected boolean isInitialized() {
        // True only when a player exists and reports itself initialized.
        return vPlayer != null && vPlayer.isInitialized();
    }

    /**
     * 暂停播放
     */
    public void stopPlayer() {
        if (isInitialized()) {
            vPlayer.pause();
        }
    }

    /**
     * 窗口全屏
     */
    public void setFullScreenState() {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showLongMediaController() {
        if (mMediaController != null) {
            // Landscape uses show() and portrait uses showLong().
            if (mIsLand.get()) {
                mMediaController.show();
            } else {
                mMediaController.showLong();
            }
        }
    }

    protected void onPlayOpenFile() {
        mLogtf.d("onPlayOpenFile");
    }

    protected void onPlayOpenSuccess(long costTime) {
        mLogtf.d("onPlayOpenSuccess:costTime=" + costTime);
    }

    /**
     * 播放失败
     */
    protected void onFail(int errorType, int errorCode) {
        mLogtf.d("onFail:errorType=" + errorType + ",errorCode=" + errorCode);
    }

    /**
     * 缓冲时是否显示加载界面
     */
    protected boolean showBufferingUl(int extra, int bufferingUpdata) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fragments get no key events of their own, so this runs only when a host forwards them.
        // Back is consumed and other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    public void onBackPressed() {
        onUserBackPressed();
    }

    protected void onUserBackPressed() {
        if (vPlayer != null) {
            // The player is exited before the activity finishes; with no player the activity
            // simply finishes.
            vPlayer.psExit();
        }
        activity.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mIsLand.set(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so none run after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }
}
