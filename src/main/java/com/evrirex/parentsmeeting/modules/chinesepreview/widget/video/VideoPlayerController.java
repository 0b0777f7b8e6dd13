/*
 * Hosts a video card inflated into a given container. It keeps playback behind a mobile-data
 * prompt and shows a replay cover when a clip ends. Call onCreateView first, because it finds
 * every view field and wires the click handlers. Then call onBindData or onBindDataNew with a URL;
 * each registers this object as the player's listener once, then either shows the data prompt or
 * starts playback. Player callbacks feed back into the shared flags: resultFailed sets isOpenFail
 * so the next play request reopens the URL instead of resuming, and onPlaybackComplete stores the
 * speed that playNewVideo reapplies.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.play.item.TabAdapter;
import com.evrirex.parentsmeeting.module.videoplayer.media.ExPlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.inter.OnVideoPlayListener;

import java.util.HashMap;

/**
 * 功能描述：视频播放控制类
 */
public class VideoPlayerController implements VPlayerCallBack.VPlayerListener, ExPlayerListener, SeekBar.OnSeekBarChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger("===============VideoPlayerController=========");

    private Activity activity;

    //播放失败
    private volatile boolean isOpenFail = false;

    //是否是第一次显示流量提示
    private boolean isMobileFirst = true;

    private OnVideoPlayListener mPlayListener;

    private String mVideoUrl;
    private String mVideoName;

    private FrameLayout frameLayout;
    private JuniorVideoPlayerView xesVideoView;

    private TextView tvCenterPlay;
    private View rlCoverView;

    private ImageView ivBackground;
    private ImageView ivFlowBackground;
    private ImageView ivBack;
    private ImageView ivFlowBack;

    private View llFlowPlayLayout;
    private View llFlowPlayBtn;

    /**
     * Set by the first bind call so that onCreate and listener registration on the player view run
     * only once across repeated binds.
     */
    private boolean create = false;

    /**
     * Zero means no speed has been recorded yet. It is written in onPlaybackComplete and read back
     * in playNewVideo.
     */
    private float mLastSpeed =0;
    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here.
     */
    private VideoPlayerController(Context context, OnVideoPlayListener playListener) {
        this.activity = (Activity) context;
        this.mPlayListener = playListener;
    }

    /**
     * Each call builds a new controller with no views yet; onCreateView must run before any other
     * method touches the view fields.
     */
    public static VideoPlayerController get(Context context, OnVideoPlayListener playListener) {
        return new VideoPlayerController(context, playListener);
    }

    /**
     * Before onCreateView the player view is null and the listener is silently dropped.
     */
    public void setMuchTabListener(final TabAdapter.TabClickListener tabClickListener) {
        if (xesVideoView != null) {
            xesVideoView.setTabClickListener(tabClickListener);
        }
    }

    public void setOnHideListener(final JuniorMediaControllerBottom.OnHideListener onHideListener) {
        if (xesVideoView != null) {
            xesVideoView.setOnHideListener(onHideListener);
        }
    }

    /**
     * 获取布局
     * @param container
     * @param enableMuchTab
     */
    public void onCreateView(ViewGroup container, boolean enableMuchTab) {
        // The layout is inflated without a parent, so the XML root's layout attributes are
        // ignored; container.addView at the end gives it the container's default layout params.
        View view = LayoutInflater.from(activity).inflate(R.layout.junior_video_card, null, false);
        frameLayout = view.findViewById(R.id.fl_junior_video_index);
        xesVideoView = view.findViewById(R.id.vv_video_view);
        tvCenterPlay = view.findViewById(R.id.tv_video_center_play);
        rlCoverView = view.findViewById(R.id.rl_video_cover_view);

        ivBackground = view.findViewById(R.id.iv_video_background);
        ivFlowBackground = view.findViewById(R.id.iv_flow_video_background);
        ivBack = view.findViewById(R.id.iv_video_back);
        ivFlowBack = view.findViewById(R.id.iv_flow_video_back);

        llFlowPlayLayout = view.findViewById(R.id.ll_video_tips);
        llFlowPlayBtn = view.findViewById(R.id.tv_video_continue);

        xesVideoView.setEnableMuchTab(enableMuchTab);

        // The cover and center button start hidden. The button shows the play icon with no text
        // until onPlaybackComplete swaps in the replay label and icon.
        rlCoverView.setVisibility(View.GONE);
        tvCenterPlay.setVisibility(View.GONE);
        tvCenterPlay.setText("");
        tvCenterPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_video_play, 0, 0, 0);

        // initEvent dereferences the views found above, so it must follow all the findViewById
        // calls.
        initEvent();
        container.addView(view);
    }

    /**
     * 注意和onCreateView成对使用
     * @param videoUrl
     * @param videoName
     */
    public void onBindData(String videoUrl, String videoName) {
        // An empty URL returns before any state changes, so the previous URL, name and player
        // state are kept.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        mVideoUrl = videoUrl;
        mVideoName = videoName;
        frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Only the first bind creates the player and registers this object as both listeners;
        // later binds reuse them.
        if (!create) {
            xesVideoView.onCreate();
            xesVideoView.setPlayerListener(this);
            xesVideoView.setVPlayerListener(this);
        }
        create = true;

        //是否流量提示
        if (NetWorkHelper.isMobileDataEnable(activity)) {
            // On mobile data nothing is started; the tips layout is shown, and its continue button
            // later calls btnCenterPlay. isMobileFirst is not checked here, so the prompt appears
            // on every bind while on mobile data.
            xesVideoView.setMute(false);

            llFlowPlayLayout.setVisibility(View.VISIBLE);
            if (rlCoverView != null && tvCenterPlay != null) {
                rlCoverView.setVisibility(View.GONE);
                tvCenterPlay.setVisibility(View.GONE);
            }
        } else {
            // Off mobile data, playback starts at once through the three-way choice in
            // btnCenterPlay.
            btnCenterPlay();
        }
    }

    /**
     * 注意onCreateView 和  onBindDataNew配对使用
     * @param videoUrl
     * @param videoName
     */
    public void onBindDataNew(String videoUrl, String videoName) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        mVideoUrl = videoUrl;
        mVideoName = videoName;
        frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (!create) {
            xesVideoView.onCreate();
            xesVideoView.setPlayerListener(this);
            xesVideoView.setVPlayerListener(this);
        }
        create = true;

        if (NetWorkHelper.isMobileDataEnable(activity)) {
            xesVideoView.setMute(false);

            llFlowPlayLayout.setVisibility(View.VISIBLE);
            if (rlCoverView != null && tvCenterPlay != null) {
                rlCoverView.setVisibility(View.GONE);
                tvCenterPlay.setVisibility(View.GONE);
            }
        } else {
            if (tvCenterPlay != null && rlCoverView != null) {
                tvCenterPlay.setVisibility(View.GONE);
                rlCoverView.setVisibility(View.GONE);
            }

            // Unlike onBindData, this path never resumes with startPlayer; it always reopens the
            // URL. For example, after resultFailed it reopens and clears the flag, and with an
            // initialized player it reopens as well. If neither holds, nothing plays.
            if (isOpenFail) {
                xesVideoView.setIsCanPlay(true);
                playNewVideo(mVideoUrl);
                isOpenFail = false;
            } else if(xesVideoView.isInitialized()){
                xesVideoView.setIsCanPlay(true);
                playNewVideo(mVideoUrl);
            }
        }
    }

    /**
     * 更换地址重播
     *
     * @param url
     */
    private void playNewVideo(String url) {
        // A null player view or an empty URL makes this a no-op.
        if (xesVideoView != null && !TextUtils.isEmpty(url)) {
            xesVideoView.setIsCanPlay(true);
            // A missing video name falls back to the app name from SDKInfo as the title.
            String name = TextUtils.isEmpty(mVideoName) ? SDKInfo.appName : mVideoName;

            xesVideoView.playNewVideo(Uri.parse(url), name, new HashMap<String, String>());

            // This restores the speed saved at the last completion. For example, 1.5 recorded in
            // onPlaybackComplete is applied to the replay, while the default 0 leaves the player's
            // own speed.
            if(mLastSpeed!=0){
                xesVideoView.setCurrentSpeed(mLastSpeed);
            }
        }
    }

    /**
     * There are three branches: after a failed open, reopen the URL and clear the flag; if the
     * player is initialized, resume it; otherwise open the URL for the first time. xesVideoView is
     * used without a null check, so this must not run after destroy.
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
        } else if(xesVideoView.isInitialized()){
            xesVideoView.startPlayer();
        } else {
            xesVideoView.setIsCanPlay(true);
            playNewVideo(mVideoUrl);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        // On mobile data, a tap shows the tips layout until the user has confirmed once. After
        // that, or off mobile data, it plays and unmutes.
        tvCenterPlay.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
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

        // Confirming hides the prompt, plays, and clears isMobileFirst so later center taps skip
        // the prompt.
        llFlowPlayBtn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                llFlowPlayLayout.setVisibility(View.GONE);
                btnCenterPlay();
                isMobileFirst = false;
            }
        });

        // Both back buttons finish the host activity.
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

        // Returning true consumes every touch on the background images, so touches do not fall
        // through to the views beneath.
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

    /**
     * 视频页面onPause处理
     */
    public void onPageVideoPause() {
        // Pauses only when the player reports it is playing, so calling this while stopped does
        // nothing.
        if (xesVideoView != null && xesVideoView.isPlaying()) {
            pauseVideo();
        }
    }

    private void pauseVideo() {
        xesVideoView.pause();
    }

    /**
     * 在fragment或activity onPagerResume中调用
     */
    public void resume() {
        LOGGER.d("onPagerResume");
        if (xesVideoView != null) {
            // The player is re-enabled before the start check; an uninitialized player is left
            // unstarted.
            xesVideoView.setIsPlayerEnable(true);
            if (xesVideoView.isInitialized()) {
                xesVideoView.startPlayer();
            }
        }
    }

    /**
     * 在fragment或activity onPagerDestroy中调用
     */
    public void destroy() {
        LOGGER.d("onPagerDestroy");
        if (xesVideoView != null) {
            // Stop, release and onDestroy run in that order, then the field is nulled. Afterwards
            // the null-checked lifecycle methods do nothing.
            xesVideoView.stopPlayer();
            xesVideoView.release();
            xesVideoView.onDestroy();
            xesVideoView = null;
        }
    }

    /**
     * 在fragment或activity onPagerPause中调用
     */
    public void pause() {
        LOGGER.d("onPagerPause");
        if (xesVideoView != null) {
            if (xesVideoView.isPlaying()) {
                pauseVideo();
            }
        }
    }

    /**
     * Index 0 puts the player behind the other FrameLayout children; onPlaybackComplete relies on
     * child 0 being this view.
     */
    public void addVideoView(JuniorVideoPlayerView videoView) {
        videoView.setFlow(false);
        frameLayout.addView(videoView, 0);
    }

    @Override
    public void onHWRenderFailed() {
        LOGGER.d("onHWRenderFailed");
    }

    /**
     * 播放器提供的接口
     */
    @Override
    public void onOpenStart() {
        LOGGER.d("onOpenStart");
    }

    @Override
    public void onOpenSuccess() {
        LOGGER.d("onOpenSuccess");
        if (tvCenterPlay != null && rlCoverView != null) {
            // Because && binds tighter than ||, this reads as (button hidden, view present and
            // player not enabled) or isOpenFail. Either case clears the flag and leaves the
            // overlays as they are.
            if ((tvCenterPlay.getVisibility() == View.GONE) && (xesVideoView != null && (!xesVideoView.isIsPlayerEnable()) || isOpenFail)) {
                isOpenFail = false;
                return;
            }

            tvCenterPlay.setVisibility(View.GONE);
            rlCoverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOpenFailed(int what, int extra) {
        LOGGER.d("onOpenFailed arg1=" + what + " arg2=" + extra);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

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
        // The speed is read before the player is stopped so that playNewVideo can reapply it on
        // replay.
        mLastSpeed = xesVideoView.getSpeed();
        onPageVideoPause();
        // This shows the cover with the replay label. Tapping it goes through btnCenterPlay, which
        // reopens or resumes depending on the player state.
        rlCoverView.setVisibility(View.VISIBLE);
        tvCenterPlay.setVisibility(View.VISIBLE);
        tvCenterPlay.setText("重新播放");
        tvCenterPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_video_replay, 0, 0, 0);

        // The player is marked not playable before it stops; playNewVideo sets this back to true
        // when the clip is reopened.
        xesVideoView.setIsCanPlay(false);
        xesVideoView.stopPlayer();

        // The first child is detached and re-added through addVideoView, which sets setFlow(false)
        // again. A non-JuniorVideoPlayerView child at index 0 would throw ClassCastException.
        JuniorVideoPlayerView juniorVideoPlayerView = (JuniorVideoPlayerView) frameLayout.getChildAt(0);
        ViewGroup parent = (ViewGroup) juniorVideoPlayerView.getParent();
        parent.removeView(juniorVideoPlayerView);
        addVideoView(juniorVideoPlayerView);

        if (mPlayListener != null) {
            // The host is notified only after the cover and the player view have been reset.
            mPlayListener.onPlayComplete();
        }
    }

    @Override
    public void removeLoadingView() {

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
    public void onPlaying(long time, long duration) {
        LOGGER.d("onPlaying");
    }

    @Override
    public void onPlayError() {
        LOGGER.d("onPlayError");
    }

    @Override
    public void onPlayOpenSuccess() {
        LOGGER.d("onPlayOpenSuccess");
    }

    @Override
    public void onPlayOpenStart() {
        LOGGER.d("onPlayOpenStart");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // This only reports the seek bar to the analytics auto-tracker; no seeking happens here.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    public void onSeekTo(long position) {
        LOGGER.d("onSeekTo");
    }

    @Override
    public void changeLOrP() {
        // The orientation callback finishes the activity, the same as a back press.
        onUserBackPressed();
    }

    @Override
    public void onShare() {

    }

    @Override
    public void getPSServerList(int videoId, int playSvr, boolean isRecordBack) {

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
    public void resultFailed(int flag, int errorCode) {
        LOGGER.d("resultFailed");
        // This only records the failure. The next btnCenterPlay or onBindDataNew reopens the URL
        // and clears the flag, and onOpenSuccess also clears it.
        isOpenFail = true;
    }

    @Override
    public void onDownloadRateChanged(int status) {

    }

    @Override
    public void onUserBackPressed() {
        LOGGER.d("onUserBackPressed");
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void setProgress(long time, long duration) {
        // Progress is only logged; no UI is updated from it.
        LOGGER.d("onProgress ...:position =" + time + ",duration=" + duration);
    }
}
