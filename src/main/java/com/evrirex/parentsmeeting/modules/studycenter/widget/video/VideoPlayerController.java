/*
 * Builds and drives an exam video card. onCreateView inflates the layout and wires the buttons,
 * then onBindData stores the URL and name, creates the player once, and either starts playback or
 * shows a mobile-data prompt. Playback runs through btnCenterPlay, which resumes an initialized
 * player, opens the URL anew, or reopens it after resultFailed has flagged a failure. Player
 * callbacks return to this object, and on completion it records the speed, shows a replay button,
 * stops the player and re-adds the view to the frame. The static isNotCheckedWiFi4G flag is shared
 * across instances, so the settings-based mobile-data check is done only once for all controllers.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.ExPlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.OnVideoPlayListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.HashMap;

/**
 * 视频播放器控制类
 */
public class VideoPlayerController implements VPlayerCallBack.VPlayerListener, ExPlayerListener,
        SeekBar.OnSeekBarChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger("===============VideoPlayerController=========");

    /**
     * The constructor casts its Context to Activity, so passing a non-Activity context throws
     * ClassCastException there.
     */
    private final Activity activity;
    private FrameLayout frameLayout;

    private ImageView ivBackground;
    private ImageView ivBack;
    private TextView tvCenterPlay;
    private TextView tvFlowPlayBtn;
    private View rlCoverView;

    private ImageView ivFlowBackground;
    private ImageView ivFlowBack;
    private View llFlowPlayLayout;

    private ExamVideoPlayerView xesVideoView;
    private String mVideoUrl;
    private String mVideoName;

    /**
     * Set by resultFailed and read by btnCenterPlay and onOpenSuccess. When it is true, the next
     * play reopens the URL instead of resuming.
     */
    private volatile boolean isOpenFail = false;
    /**
     * 默认第一次点击播放按钮
     */
    private boolean isMobileFirst = true;

    /**
     * Static, so it is true only until the first controller runs the check with enableWiFi4GCheck
     * set. It then stays false for every later controller.
     */
    private static boolean isNotCheckedWiFi4G = true;

    /**
     * Guards onCreate and listener registration so repeated onBindData calls perform them only
     * once.
     */
    private boolean create = false;

    /**
     * Speed captured at playback completion. A value of 0 means none has been recorded, and
     * playNewVideo then leaves the speed alone.
     */
    private float mLastSpeed = 0;

    /**
     * Copied from onBindData and handed to the player before each playNewVideo, where it decides
     * whether positions are saved.
     */
    private boolean enableSeekTo = false;

    /**
     * When true, playNewVideo replaces an empty video name with SDKInfo.appName.
     */
    private boolean enableCompatVideoName = true;

    private boolean enableMuteTip = false;

    /**
     * Enables the one-time, settings-based mobile-data check in onBindData. It must be set before
     * onBindData to take effect.
     */
    private boolean enableWiFi4GCheck = false;

    /**
     * Set when the mobile-data toast is shown, and used to suppress the mute tip in the following
     * onPlayOpenSuccess.
     */
    private boolean isShow4GToast = false;

    private final OnVideoPlayListener mPlayListener;

    /**
     * Private constructor; instances come from get.
     */
    private VideoPlayerController(Context activity, OnVideoPlayListener playListener) {
        this.activity = (Activity) activity;
        this.mPlayListener = playListener;
    }

    /**
     * Must run before onBindData, which reads frameLayout and the player view found here. The card
     * is inflated without a parent and is added to parentNode only after the cover is hidden and
     * the listeners are installed.
     */
    public void onCreateView(ViewGroup parentNode) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View videoCardView = inflater.inflate(R.layout.exam_video_card, null, false);
        frameLayout = (FrameLayout) videoCardView.findViewById(R.id.fl_junior_video_index);
        xesVideoView = (ExamVideoPlayerView) videoCardView.findViewById(R.id.vv_video_view);
        tvCenterPlay = (TextView) videoCardView.findViewById(R.id.tv_video_center_play);
        rlCoverView = videoCardView.findViewById(R.id.rl_video_cover_view);
        ivBackground = (ImageView) videoCardView.findViewById(R.id.iv_video_background);
        ivFlowBackground = (ImageView) videoCardView.findViewById(R.id.iv_flow_video_background);
        ivBack = (ImageView) videoCardView.findViewById(R.id.iv_video_back);
        ivFlowBack = (ImageView) videoCardView.findViewById(R.id.iv_flow_video_back);
        llFlowPlayLayout = videoCardView.findViewById(R.id.ll_video_tips);
        tvFlowPlayBtn = (TextView) videoCardView.findViewById(R.id.tv_video_continue);
        rlCoverView.setVisibility(View.GONE);
        tvCenterPlay.setVisibility(View.GONE);
        tvCenterPlay.setText("");
        // Resets the center button to a plain play icon with no text. onPlaybackComplete later
        // switches it to a replay label.
        tvCenterPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_video_play, 0, 0, 0);
        initEvent();
        parentNode.addView(videoCardView);
    }

    public void onBindData(String videoUrl, String videoName) {
        onBindData(videoUrl, videoName, false);
    }

    public void onBindData(String videoUrl, String videoName, boolean isSaveLastPosition) {
        // An empty URL returns before any state changes.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        this.enableSeekTo = isSaveLastPosition;
        this.mVideoUrl = videoUrl;
        this.mVideoName = videoName;
        ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (!create) {
            xesVideoView.onCreate();
            xesVideoView.setPlayerListener(this);
            xesVideoView.setVPlayerListener(this);
        }
        create = true;

        // On mobile data there are three cases. If the check is enabled and not yet done, the flag
        // is cleared and the app settings decide: with either alert or Wi-Fi-only on, the prompt
        // is shown and playback waits; otherwise a toast is shown and playback starts. If the
        // check is disabled, the prompt is always shown. If it is enabled but already done, only
        // the toast is shown.
        if (NetWorkHelper.isMobileDataEnable(activity)) {
            if (enableWiFi4GCheck && isNotCheckedWiFi4G) {
                isNotCheckedWiFi4G = false;
                boolean notificationMobileAlert = AppBll.getInstance().getAppInfoEntity().isNotificationMobileAlert();
                boolean notificationOnlyWIFI = AppBll.getInstance().getAppInfoEntity().isNotificationOnlyWIFI();
                if (notificationMobileAlert || notificationOnlyWIFI) {
                    xesVideoView.setMute(false);
                    llFlowPlayLayout.setVisibility(View.VISIBLE);
                    if (rlCoverView != null && tvCenterPlay != null) {
                        rlCoverView.setVisibility(View.GONE);
                        tvCenterPlay.setVisibility(View.GONE);
                    }
                    // Returning here skips btnCenterPlay, so playback starts only when the user
                    // taps tvFlowPlayBtn.
                    return;
                }
                XesToastUtils.showToastAtCenter("当前使用移动网络，播放将消耗流量");
                isShow4GToast = true;
            } else if (!enableWiFi4GCheck || isNotCheckedWiFi4G) {
                xesVideoView.setMute(false);
                llFlowPlayLayout.setVisibility(View.VISIBLE);
                if (rlCoverView != null && tvCenterPlay != null) {
                    rlCoverView.setVisibility(View.GONE);
                    tvCenterPlay.setVisibility(View.GONE);
                }
                return;
            } else {
                XesToastUtils.showToastAtCenter("当前使用移动网络，播放将消耗流量");
                isShow4GToast = true;
            }
        }
        // Reached when not on mobile data, or after the toast, and starts playback immediately.
        btnCenterPlay();
    }

    /**
     * Hides the cover first. After a flagged failure it reopens the URL and clears the flag.
     * Otherwise it resumes an initialized player with startPlayer, or opens the URL for an
     * uninitialized one.
     */
    private void btnCenterPlay() {
        LOGGER.d("ivCenterPlay");
        if (tvCenterPlay != null && rlCoverView != null) {
            tvCenterPlay.setVisibility(View.GONE);
            rlCoverView.setVisibility(View.GONE);
        }
        if (isOpenFail) {
            xesVideoView.setIsCanPlay(true);
            playNewVideo(mVideoUrl);
            isOpenFail = false;
            return;
        }
        if (xesVideoView.isInitialized()) {
            xesVideoView.startPlayer();
        } else {
            xesVideoView.setIsCanPlay(true);
            playNewVideo(mVideoUrl);
        }
    }

    public static VideoPlayerController get(Context activity, OnVideoPlayListener playListener) {
        return new VideoPlayerController(activity, playListener);
    }

    private void playNewVideo(String mHls) {
        // A null view or an empty URL makes this a no-op.
        if ((xesVideoView != null) && !TextUtils.isEmpty(mHls)) {
            xesVideoView.setIsCanPlay(true);
            // Example: an empty name with enableCompatVideoName false passes the empty name
            // through unchanged.
            String videoName = TextUtils.isEmpty(mVideoName) && enableCompatVideoName ? SDKInfo.appName : mVideoName;
            xesVideoView.setEnableSeekTo(enableSeekTo);
            xesVideoView.playNewVideo(Uri.parse(mHls), videoName, new HashMap<String, String>());
            // Reapplies the speed saved at the last completion. It only reaches the bottom bar if
            // a controller exists at that moment.
            if (mLastSpeed != 0) {
                xesVideoView.setCurrentSpeed(mLastSpeed);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        tvCenterPlay.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // On mobile data, before the user has confirmed, a tap shows the flow prompt
                // instead of playing. Otherwise it plays and unmutes.
                if (NetWorkHelper.isMobileDataEnable(activity) && isMobileFirst) {
                    llFlowPlayLayout.setVisibility(View.VISIBLE);
                    if (tvCenterPlay != null && rlCoverView != null) {
                        tvCenterPlay.setVisibility(View.GONE);
                        rlCoverView.setVisibility(View.GONE);
                    }
                } else {
                    btnCenterPlay();
                    xesVideoView.setMute(false);
                }
            }
        });

        tvFlowPlayBtn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Confirms mobile playback by hiding the prompt and playing, then clears
                // isMobileFirst so later center taps play directly.
                llFlowPlayLayout.setVisibility(View.GONE);
                btnCenterPlay();
                isMobileFirst = false;
            }
        });

        ivBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        ivFlowBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        // Returning true consumes every touch, so taps do not reach the views beneath the
        // background image.
        ivBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        ivFlowBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void onPageVideoPause() {
        // Pauses only a playing view, and does nothing once destroy has nulled the field.
        if ((xesVideoView != null) && xesVideoView.isPlaying()) {
            pauseVideo();
        }
    }

    private void pauseVideo() {
        xesVideoView.pause();
    }

    public void resume() {
        LOGGER.d("onPagerResume");
        // Re-enables the player but restarts only an initialized one. An unopened player is left
        // for btnCenterPlay.
        if (xesVideoView != null) {
            xesVideoView.setIsPlayerEnable(true);
            if (xesVideoView.isInitialized()) {
                xesVideoView.startPlayer();
            }
        }
    }

    public void destroy() {
        LOGGER.d("onPagerDestroy");
        // Stops, releases and destroys the view, then nulls the field, after which pause, resume
        // and onPageVideoPause do nothing.
        if (xesVideoView != null) {
            xesVideoView.stopPlayer();
            xesVideoView.release();
            xesVideoView.onDestroy();
            xesVideoView = null;
        }
    }

    public void pause() {
        LOGGER.d("onPagerPause");
        if ((xesVideoView != null) && xesVideoView.isPlaying()) {
            pauseVideo();
        }
    }

    public void addVideoView(ExamVideoPlayerView xesVideoView) {
        // Leaving flow mode rebuilds the controller. Index 0 places the view beneath the cover and
        // prompt layers of the frame.
        xesVideoView.setFlow(false);
        frameLayout.addView(xesVideoView, 0);
    }

    @Override
    public void onHWRenderFailed() {
        // 底层解码渲染失败之后会回调此方法
        LOGGER.d("onHWRenderFailed");
    }

    @Override
    public void onOpenStart() {
        LOGGER.d("onOpenStart");
    }

    @Override
    public void onOpenSuccess() {
        LOGGER.d("onOpenSuccess");
        if (tvCenterPlay != null && rlCoverView != null) {
            // If the center button is already hidden and either the player is disabled or a
            // failure was flagged, only the failure flag is cleared. In every other case the
            // center button and cover are hidden.
            if (tvCenterPlay.getVisibility() == View.GONE
                    && (!xesVideoView.isIsPlayerEnable()
                    || isOpenFail)) {
                isOpenFail = false;
            } else {
                tvCenterPlay.setVisibility(View.GONE);
                rlCoverView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onOpenFailed(int what, int extra) {
        LOGGER.d("onOpenFailed arg1=" + what + " arg2=" + extra);
    }

    @Override
    public void onBufferStart() {
        LOGGER.d("onBufferStart");
    }

    @Override
    public void onBufferComplete() {
        LOGGER.d("onBufferComplete");
    }

    @Override
    public void onSeekComplete() {
        LOGGER.d("onSeekComplete");
    }

    @Override
    public void onPlaybackComplete() {
        LOGGER.d("onPlaybackComplete");
        // Reads the speed before stopping so the next playNewVideo can restore it.
        mLastSpeed = xesVideoView.getSpeed();
        onPageVideoPause();
        // Shows the cover with a replay label, then disables and stops the player so it cannot
        // restart on its own.
        rlCoverView.setVisibility(View.VISIBLE);
        tvCenterPlay.setVisibility(View.VISIBLE);
        tvCenterPlay.setText("重新播放");
        tvCenterPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_video_replay2, 0, 0, 0);
        xesVideoView.setIsCanPlay(false);
        xesVideoView.stopPlayer();
        // This local shadows the field and expects the frame's child 0 to be the player, where
        // addVideoView places it.
        ExamVideoPlayerView xesVideoView = (ExamVideoPlayerView) frameLayout.getChildAt(0);
        ViewGroup viewGroup = (ViewGroup) xesVideoView.getParent();
        viewGroup.removeView(xesVideoView);
        // Re-adding through addVideoView also leaves flow mode and rebuilds the controller before
        // the listener is told of completion.
        addVideoView(xesVideoView);
        if (mPlayListener != null) {
            mPlayListener.onPlayComplete();
        }
    }

    @Override
    public void onCloseStart() {
        LOGGER.d("onCloseStart");
    }

    @Override
    public void onCloseComplete() {
        LOGGER.d("onCloseComplete");
    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        LOGGER.d("onPlaying");
    }

    @Override
    public void onPlayError() {
        LOGGER.d("onPlayError");
    }

    @Override
    public void onPlayOpenSuccess() {
        // The mute tip appears only when enabled and the mobile-data toast was not just shown.
        // isShow4GToast is reset only inside this branch.
        if (enableMuteTip && !isShow4GToast) {
            try {
                AudioManager mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (curVolume == 0) {
                    XesToastUtils.showToastAtCenter("请将设备退出静音模式进行观看");
                }
            } catch (Exception e) {
                // A failure to read the volume is printed and does not stop the controller from
                // attaching.
                e.printStackTrace();
            }
            isShow4GToast = false;
        }
        LOGGER.d("onPlayOpenSuccess");
        if (xesVideoView != null) {
            // Builds the exam controller now that the stream has opened.
            xesVideoView.attachMediaController();
        }

    }

    @Override
    public void onPlayOpenStart() {
        LOGGER.d("onPlayOpenStart");
    }

    @Override
    public void onSeekTo(long duration) {
        LOGGER.d("onSeekTo");
    }

    /**
     * An orientation toggle is handled as a back press on the activity.
     */
    @Override

    public void changeLOrP() {
        onUserBackPressed();
    }

    @Override
    public void onBufferProgress() {
        LOGGER.d("onBufferProgress");
    }

    @Override
    public void onBufferProgress(float duration) {
        LOGGER.d("onBufferProgress :duration = " + duration);
    }

    @Override
    public void resultFailed(int what, int extra) {
        LOGGER.d("resultFailed");
        // Only flags the failure, so that the next btnCenterPlay reopens the URL instead of
        // resuming.
        isOpenFail = true;
    }

    @Override
    public void onUserBackPressed() {
        LOGGER.d("onUserBackPressed");
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void setProgress(long position, long duration) {
        LOGGER.d("onProgress ..." + ":position =" + position + ",duration=" + duration);
    }

    @Override
    public void getPSServerList(int currentPosition, int deviation, boolean isRecover) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reports the seek bar as a click to the Sensors Data SDK when tracking stops.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    public void onShare() {

    }

    @Override
    public void onDownloadRateChanged(int rate) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void removeLoadingView() {
    }

    public void setFlowPlayBackgroudColor(@ColorRes int colorRes) {
        // This and the other styling setters do nothing before onCreateView, while tvFlowPlayBtn
        // is still null.
        if (tvFlowPlayBtn != null) {
            tvFlowPlayBtn.setBackgroundColor(UIUtil.getColor(colorRes));
        }
    }

    public void setFlowPlayBackgroudResource(@DrawableRes int drawableRes) {
        if (tvFlowPlayBtn != null) {
            tvFlowPlayBtn.setBackgroundResource(drawableRes);
        }
    }

    public void setFlowPlayTextColor(@ColorRes int colorRes) {
        if (tvFlowPlayBtn != null) {
            tvFlowPlayBtn.setTextColor(UIUtil.getColor(colorRes));
        }
    }

    /**
     * Enables the zero-volume toast shown from onPlayOpenSuccess.
     */
    public void setEnableMuteTip(boolean enableMuteTip) {
        this.enableMuteTip = enableMuteTip;
    }

    public boolean isEnableWiFi4GCheck() {
        return enableWiFi4GCheck;
    }

    public void setEnableWiFi4GCheck(boolean enableWiFi4GCheck) {
        this.enableWiFi4GCheck = enableWiFi4GCheck;
    }

    public boolean isEnableCompatVideoName() {
        return enableCompatVideoName;
    }

    public void setEnableCompatVideoName(boolean enableCompatVideoName) {
        this.enableCompatVideoName = enableCompatVideoName;
    }
}
