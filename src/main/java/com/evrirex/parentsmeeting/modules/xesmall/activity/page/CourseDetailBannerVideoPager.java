/*
 * Shows one course banner video with its own overlay controls: a center play button, a mobile-data
 * tip, error, loading and replay layouts, a bottom bar with a play button, seek bar and time
 * labels, and a mute icon. Playback always starts through btnCenterPlay, which requests audio
 * focus and then either resumes the player or opens the banner URL; initData takes that path at
 * once, muted, when shouldAutoPlay allows it. Player callbacks and the host's page states arrive
 * through the listener interfaces and dispatchPagerState. They switch the overlays and report
 * progress and buffer codes to processInterface. A weakly held handler hides the bottom bar five
 * seconds after each fade-out call and applies system volume changes, which a broadcast receiver
 * posts to it. onPagerDestroy tears down audio focus, the player and the handler, and later calls
 * find those fields null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.floatwindow.FloatWindowManager;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.network.XesNetworkUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AppAudioFocusChangeListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoOnAudioFocusChangeListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoOnAudioGain;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallFragment;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.BannerEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.ExPlayerListener;
import com.evrirex.parentsmeeting.modules.xesmall.widget.MallPlayVideoView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the player, seek-bar and audio-focus callbacks itself, so one instance receives
 * events from the video view, the progress bar and the focus listener. The host drives it through
 * dispatchPagerState, setOrientation and the public play and pause methods.
 */
public class CourseDetailBannerVideoPager extends BasePager implements IBasePagerLifeCycle, ExPlayerListener, SeekBar.OnSeekBarChangeListener, VideoOnAudioGain {
    private static final Logger LOGGER = LoggerFactory.getLogger("CourseDetailBannerVideo");
    private static final String TAG = "CourseDetailBannerVideo";
    /**
     * Message codes for CDHandler; handleMessage acts on MSG_HIDE and MSG_VOLUME_CHANGED.
     */
    public static final int MSG_HIDE = 1;
    public static final int MSG_SEEK_TO = 2;
    public static final int MSG_VOLUME_CHANGED = 3;
    /**
     * System broadcast action sent when a stream volume changes; both receiver registrations
     * listen for it and turn each broadcast into MSG_VOLUME_CHANGED.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private CourseDetailMallFragment.VideoProcessInterface processInterface;
    private OnPadFullScreenClickListener onPadFullScreenClickListener;

    private Activity activity;
    private BannerEntity.BannerItemEntity bannerItemEntity;
    FrameLayout frameLayout;
    private FrameLayout flVideoMain;
    private MallPlayVideoView xesVideoView;
    private ImageView ivCenterPlay;
    private ImageView ivPreview;
    private View vBottomPlayMain;
    private ImageView ivBottomPlay;
    private ImageView ivBottomExpand;
    private SeekBar sbVideoProgress;
    private TextView tvCurrTime;
    private TextView tvTotalTime;
    /**
     * Set by resultFailed when opening fails, so the next play request reopens the URL through
     * playNewVideo instead of resuming; btnCenterPlay and onOpenSuccess clear it.
     */
    private volatile boolean isOpenFail = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; setProgress skips updates
     * meanwhile so the player does not move the thumb under the finger.
     */
    private Boolean mIsDragging = false;
    private View llMobilePlayLayout;
    private View llMobilePlayBtn;
    /**
     * Only the first center-play tap on mobile data shows the data tip; after that, taps play
     * directly.
     */
    private boolean isMobileFirst = true;
    private View llPlayErrorLayout;
    private TextView tvPlayErrorTitle;
    private TextView tvPlayErrorBtn;
    private View llPlayLoadingLayout;
    private View llReplayLayout;
    private View llReplayTouchBtn;
    /**
     * 是否是横屏
     */
    private boolean isLandScape;

    /**
     * Last position reported by onPlaying, read by the host through getBannerCurrentPosition.
     */
    public long bannerCurrentPosition = 0;
    /**
     * Set when initData auto-plays; onPlayOpenSuccess consumes it once to start that playback
     * muted.
     */
    private boolean isWifiMute = false;
    /**
     * Records that onPagerPause paused a playing video, so the next pauseDelayStart leaves it
     * playing instead of pausing it again.
     */
    private boolean pargerPause = false;
    private ImageView ivMute;
    /**
     * Cached by onVolumeChanged from the music stream volume; updateMuteIconState reads it when
     * the call comes from a volume change.
     */
    private boolean isVolumeZero;
    private CDHandler handler;
    private AudioManager audioManager;
    /**
     * True from onPlayOpenSuccess until completion or an error; setMuteIconVisible shows the mute
     * icon only while it is true.
     */
    private boolean isVideoShow;
    /**
     * -1 until the first focus request; once it holds AUDIOFOCUS_REQUEST_GRANTED, request()
     * returns early and asks no more.
     */
    private int requestAudioFocusResult = -1;
    private VideoOnAudioFocusChangeListener audioFocusChangeListener;
    private AppAudioFocusChangeListener appAudioFocusChangeListener;
    private AudioFocusRequest mAudioFocusRequest;
    private String mCourseName;
    private Map<String, Object> outPublicBuryParams;
    private BroadcastReceiver volumeReceiver;
    ShareEntity shareEntity;

    /**
     * The context must be an Activity, because it is cast here and later used for orientation
     * requests and the float window call. initData and initEvent use the bound views without null
     * checks, so the views must already exist when the constructor reaches them. The handler is
     * created before both so that startControlFadeOut and the volume receiver find it.
     */
    public CourseDetailBannerVideoPager(Context context, BannerEntity.BannerItemEntity bannerItemEntity,
                                        CourseDetailMallFragment.VideoProcessInterface processInterface,
                                        OnPadFullScreenClickListener onPadFullScreenClickListener,
                                        String mCourseName,
                                        Map<String, Object> outPublicBuryParams) {
        super(context);
        this.processInterface = processInterface;
        this.activity = (Activity) context;
        this.bannerItemEntity = bannerItemEntity;
        this.onPadFullScreenClickListener = onPadFullScreenClickListener;
        this.mCourseName = mCourseName;
        this.outPublicBuryParams = outPublicBuryParams;
        // Taken from the application context rather than the activity; it is nulled in
        // onPagerDestroy, after which volume reads return 0 and focus requests are skipped.
        audioManager = (AudioManager) BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        handler = new CDHandler(this);
        initData();
        initEvent();
        registerVolumeReceiver();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    /**
     * Stores the entity and passes it on to the video view, which must not be null at that point.
     */
    public void setShareEntity(ShareEntity shareEntity){
        this.shareEntity = shareEntity;
        xesVideoView.setShareEntity(shareEntity);
    }

    public MallPlayVideoView getXesVideoView() {
        return xesVideoView;
    }


    public void setXesVideoView(MallPlayVideoView xesVideoView) {
        this.xesVideoView = xesVideoView;
    }

    /**
     * Inserts the view at index 0, so it becomes the first child of frameLayout and is drawn
     * beneath the overlays that follow it.
     */
    public void addVideoView(MallPlayVideoView videoView) {
        frameLayout.addView(videoView, 0);
        videoView.setFlow(false);
    }

    /**
     * Binds every control from the layout, then hides the tips, error, loading, replay and bottom
     * bar so only the center play button shows. The mute icon stays hidden because isVideoShow is
     * still false.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_course_detail_banner_video3, null);
        frameLayout = view.findViewById(R.id.fl_course_detail_index);
        flVideoMain = view.findViewById(R.id.fl_course_detail_banner_video_main);
        xesVideoView = view.findViewById(R.id.vv_course_detail_banner_video);
        ivCenterPlay = view.findViewById(R.id.iv_course_detail_banner_center_play);
        ivPreview = view.findViewById(R.id.iv_course_detail_banner_video_preview);

        vBottomPlayMain = view.findViewById(R.id.ll_course_detail_banner_play_bottom);
        ivBottomPlay = view.findViewById(R.id.iv_course_detail_banner_play_bottom_status);
        ivBottomExpand = view.findViewById(R.id.iv_course_detail_banner_play_bottom_expand_zoom);
        sbVideoProgress = view.findViewById(R.id.course_player_seekBar);
        tvCurrTime = view.findViewById(R.id.curr_time);
        tvTotalTime = view.findViewById(R.id.total_time);

        llMobilePlayLayout = view.findViewById(R.id.ll_course_detail_banner_video_tips);
        llMobilePlayBtn = view.findViewById(R.id.tv_course_detail_banner_video_jixu);

        llPlayErrorLayout = view.findViewById(R.id.ll_course_detail_error_tips);
        tvPlayErrorTitle = view.findViewById(R.id.tv_course_detail_banner_video_error_title);
        tvPlayErrorBtn = view.findViewById(R.id.tv_course_detail_banner_video_error);

        llPlayLoadingLayout = view.findViewById(R.id.ll_course_detail_play_loading);

        llReplayLayout = view.findViewById(R.id.ll_course_detail_replay);
        llReplayTouchBtn = view.findViewById(R.id.ll_course_detail_replay_touch);

        ivMute = view.findViewById(R.id.iv_course_detail_banner_center_mute);

        //默认所有异常提示布局、加载中布局、重播布局、播放暂停按钮都隐藏
        llMobilePlayLayout.setVisibility(View.GONE);
        llPlayErrorLayout.setVisibility(View.GONE);
        llPlayLoadingLayout.setVisibility(View.GONE);
        llReplayLayout.setVisibility(View.GONE);
        vBottomPlayMain.setVisibility(View.GONE);
        ivBottomPlay.setSelected(false);
        ivCenterPlay.setVisibility(View.VISIBLE);
        setVideoViewTopMargin();
        setMuteIconVisible(false);
        sbVideoProgress.setOnSeekBarChangeListener(this);
        return view;
    }

    /**
     * Pushes the video view down by the status bar height; the cast requires its layout params to
     * be FrameLayout.LayoutParams.
     */
    private void setVideoViewTopMargin() {
        int statusBarHeight = XesBarUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) xesVideoView.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        xesVideoView.setLayoutParams(layoutParams);
    }

    /**
     * Hooks this pager into the video view's callbacks, then either starts playback at once,
     * flagged to begin muted, or only loads the preview image until the user taps play.
     */
    @Override
    public void initData() {
        LOGGER.d("initData");
        if (xesVideoView != null) {
            xesVideoView.onCreate();
            xesVideoView.setPlayerListener(this);
            xesVideoView.setVPlayerListener(getvPlayerListener());
            xesVideoView.setDisplayName(mCourseName);
        }
        if (shouldAutoPlay()) {
            isWifiMute = true;
            btnCenterPlay();
        } else {
            loadPreview();
        }
    }

    /**
     * Auto-play needs Wi-Fi and no live-class activity near the top of the stack. An exception
     * while scanning is logged and treated as no live activity.
     */
    public boolean shouldAutoPlay() {
        boolean isExistLiveActivity = false;
        try {
            List<Activity> activities = BaseApplication.getInstance().getListActivity();
            if (XesEmptyUtils.isNotEmpty(activities)) {
                int lastIndex = activities.size() - 1;
                // Scans from the newest activity backwards, and the check after each name test
                // stops once i falls below lastIndex - 2, so at most four activities are examined.
                // With ten activities, indices 9, 8, 7 and 6 are tested and the loop breaks after
                // 6.
                for (int i = lastIndex; i > -1; i--) {
                    Activity activity = activities.get(i);
                    String canonicalName = activity.getClass().getSimpleName();
                    // A match is a simple class name containing LiveVideo or AuditClassLive.
                    if (canonicalName != null && (canonicalName.contains("LiveVideo") || canonicalName.contains("AuditClassLive"))) {
                        isExistLiveActivity = true;
                        break;
                    }
                    // 只查找最近的几个activity中是否存在直播
                    if (i < lastIndex - 2) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            logger.e(e);
        }
        if (!isExistLiveActivity && XesNetworkUtils.isWifiDataEnable(mContext)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the listener for low-level player events. It drives the overlays and reports buffer
     * states to processInterface with code 1 at buffer start and 2 at buffer end; codes 3 and 4
     * come from openErrorView.
     */
    @NonNull
    private VPlayerCallBack.VPlayerListener getvPlayerListener() {
        return new VPlayerCallBack.VPlayerListener() {
            @Override
            public void onPlaybackComplete() {
                LOGGER.d("onPlaybackComplete");
                if (ivCenterPlay != null) {
                    if (!isLandScape) {
                        ivCenterPlay.setVisibility(View.INVISIBLE);
                    }
                }
                // Removes the entry kept under the video URL plus ".last", with first argument 1,
                // once playback reaches the end.
                mShareDataManager.remove(1, bannerItemEntity.getVideoUrl() + ".last");

                showEnd();
                if (vBottomPlayMain != null) {
                    vBottomPlayMain.setVisibility(View.GONE);
                }
                if (processInterface != null) {
                    processInterface.onPlayComplete();
                }
            }

            // Adds a retry view over the finished video; tapping it removes that view and reopens
            // the URL from the start through playNewVideo. isVideoShow turns false first, so the
            // mute icon is hidden.
            public void showEnd() {
                final View retryView = xesVideoView.inflaterView(R.layout.ct_layout_video_retry, false);
                TextView textView = (TextView) retryView.findViewById(R.id.ct_tv_video_retyr);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xesVideoView.removeEndView(retryView);
                        playNewVideo();
                    }
                });
                xesVideoView.addEndView(retryView);
                isVideoShow = false;
                setMuteIconVisible(false);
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
            public void onDownloadRateChanged(int rate) {

            }

            @Override
            public void onPlaying(long currentPosition, long duration) {
                // Stores the position before forwarding it, so getBannerCurrentPosition reflects
                // the latest tick even when processInterface is null.
                setBannerCurrentPosition(currentPosition);
                LOGGER.d("onPlaying");
                if (processInterface != null) {
                    processInterface.onProcess(currentPosition, duration);
                }
            }

            @Override
            public void onPlayError() {
                LOGGER.d("onPlayError");
                // A failed playback clears the loading view and hides the mute icon, since
                // isVideoShow becomes false.
                if (llPlayLoadingLayout.getVisibility() == View.VISIBLE) {
                    llPlayLoadingLayout.setVisibility(View.GONE);
                }
                isVideoShow = false;
                setMuteIconVisible(false);
            }

            @Override
            public void getPSServerList(int configSort, int configCachingTime, boolean isUDPPriority) {

            }

            @Override
            public void onBufferStart() {
                LOGGER.d("onBufferStart");
                // Hides the center play button while data loads and reports code 1.
                if (ivCenterPlay != null) {
                    ivCenterPlay.setVisibility(View.GONE);
                }
                if (processInterface != null) {
                    processInterface.onPlayError(1);
                }
            }

            @Override
            public void onBufferComplete() {
                LOGGER.d("onBufferComplete");
                // Clears a visible error overlay once buffering ends and reports code 2.
                if (llPlayErrorLayout.getVisibility() == View.VISIBLE) {
                    llPlayErrorLayout.setVisibility(View.GONE);
                }
                if (processInterface != null) {
                    processInterface.onPlayError(2);
                }
            }

            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                LOGGER.d("onVideoSizeChanged");
            }

            @Override
            public void onOpenStart() {
                LOGGER.d("onOpenStart");
            }

            @Override
            public void onOpenSuccess() {
                LOGGER.d("onOpenSuccess");
                // The center play button returns only in portrait, only if it was GONE, and only
                // when the player is not enabled or the last open failed; that failure flag is
                // cleared here. The preview image is dropped once the stream opens.
                if (ivCenterPlay != null && ivCenterPlay.getVisibility() == View.GONE) {
                    if (!isLandScape) {
                        if (!xesVideoView.isIsPlayerEnable() || isOpenFail) {
                            ivCenterPlay.setVisibility(View.VISIBLE);
                            isOpenFail = false;
                        }
                    }
                }
                if (ivPreview.getVisibility() == View.VISIBLE) {
                    ivPreview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSeekComplete() {
                LOGGER.d("onSeekComplete");
            }

            @Override
            public void onOpenFailed(int what, int extra) {
                LOGGER.d("onOpenFailed");
            }

            @Override
            public void onHWRenderFailed() {
                LOGGER.d("onHWRenderFailed");
            }
        };
    }

    /**
     * Opens the banner URL from scratch with the course name and an empty map. Used for first
     * play, for the retry view and after a failed open.
     */
    private void playNewVideo() {
        if (xesVideoView != null) {
            xesVideoView.playNewVideo(Uri.parse(bannerItemEntity.getVideoUrl()), mCourseName, new HashMap<String, String>());
        }
    }

    /**
     * Wires the overlay buttons. Each tip, error or replay action hides its own layout and then
     * calls btnCenterPlay, so every play path shares one start routine.
     */
    private void initEvent() {
        ivCenterPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On mobile data the first tap only reveals the data tip and hides this button;
                // llMobilePlayBtn then starts playback.
                if (XesNetworkUtils.isMobileDataEnable(mContext) && isMobileFirst) {
                    isMobileFirst = false;
                    llMobilePlayLayout.setVisibility(View.VISIBLE);
                    if (ivCenterPlay != null) {
                        ivCenterPlay.setVisibility(View.GONE);
                    }
                } else {
                    btnCenterPlay();
                }
            }
        });
        llMobilePlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMobilePlayLayout.setVisibility(View.GONE);
                btnCenterPlay();
            }
        });
        tvPlayErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPlayErrorLayout.setVisibility(View.GONE);
                btnCenterPlay();
            }
        });
        llReplayTouchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llReplayLayout.setVisibility(View.GONE);
                btnCenterPlay();
            }
        });
        // A tap on the video scrolls the host to the top, restarts or cancels the fade timer in
        // portrait, and unmutes a muted player.
        xesVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOGGER.d("xesVideoView");
                if (processInterface != null) {
                    processInterface.onScrollToTop();
                }
                if (xesVideoView != null) {
                    if (!isLandScape) {
                        // When the bar is visible it is hidden and any pending hide is cancelled;
                        // otherwise only a new five-second hide is scheduled.
                        if (vBottomPlayMain.getVisibility() == View.VISIBLE) {
                            vBottomPlayMain.setVisibility(View.GONE);
                            startControlFadeOut(false);
                        } else {
                            startControlFadeOut(true);
                        }
                    }
                }
                if (xesVideoView != null && xesVideoView.isMute()) {
                    xesVideoView.setMute(false);
                }
            }
        });
        ivBottomPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing needs portrait and an active video. In landscape, or when not playing,
                // the tap goes to btnCenterPlay and is logged as a play click.
                if (xesVideoView != null && xesVideoView.isPlaying() && !isLandScape) {
                    onPageVideoPause();
                    ivBottomPlay.setSelected(false);
                    buryClick("暂停");
                } else {
                    btnCenterPlay();
                    ivBottomPlay.setSelected(true);
                    buryClick("播放");
                }
            }
        });
        ivBottomExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pads hand the change to the listener with the opposite of the current state;
                // phones instead request the other orientation from the activity.
                if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
                    if (onPadFullScreenClickListener != null) {
                        onPadFullScreenClickListener.onPadFullScreenClick(!isLandScape);
                    }
                } else {
                    if (isLandScape) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        });
        ivMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the player's mute. The icon is redrawn from the player state alone,
                // ignoring the cached system volume.
                setPlayerMute(!isPlayerMute());
                updateMuteIconState(false);
            }
        });
    }

    /**
     * Skips logging when there is no entity or click id. Keys are merged in order: outer params,
     * then item click params, then video_url and videostatus, so later sources override earlier
     * ones on the same key. The map is sent as JSON.
     */
    private void buryClick(String videoStatus) {

        if (bannerItemEntity == null) {
            return;
        }
        String clickId = bannerItemEntity.getClickId();
        if (TextUtils.isEmpty(clickId)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (!XesEmptyUtils.isEmpty(outPublicBuryParams)) {
            map.putAll(outPublicBuryParams);
        }
        if (!XesEmptyUtils.isEmpty(bannerItemEntity.getClickParams())) {
            map.putAll(bannerItemEntity.getClickParams());
        }
        map.put("video_url", bannerItemEntity.getVideoUrl());
        map.put("videostatus", videoStatus);
        XrsBury.clickBury4id(clickId, GSONUtil.GsonString(map));
    }

    /**
     * Acts only on a playing video in portrait: it marks the bottom button as paused, restarts the
     * five-second hide of the bottom bar and pauses.
     */
    public void onPageVideoPause() {
        if (xesVideoView != null && xesVideoView.isPlaying() && !isLandScape) {
            ivBottomPlay.setSelected(false);
            startControlFadeOut(true);
            pauseVideo();
        }
    }

    /**
     * Requests audio focus, notifies FloatWindowManager and hides every overlay, then picks how to
     * start. After a failed open it reopens the URL. With an initialized player it resumes, and in
     * portrait it marks the button as playing and arms the fade-out. Otherwise it opens the URL
     * for the first time.
     */
    private void btnCenterPlay() {
        LOGGER.d("ivCenterPlay");
        startRequestAudioFocus();
        FloatWindowManager.onOtherWind(activity, "CourseDetailBannerVideo3Pager_ivCenterPlay");
        if (ivCenterPlay != null) {
            ivCenterPlay.setVisibility(View.GONE);
        }
        if (llPlayLoadingLayout != null) {
            llPlayLoadingLayout.setVisibility(View.GONE);
        }
        if (llPlayErrorLayout != null) {
            llPlayErrorLayout.setVisibility(View.GONE);
        }
        if (llReplayLayout != null) {
            llReplayLayout.setVisibility(View.GONE);
        }
        if (isOpenFail) {
            playNewVideo();
            isOpenFail = false;
        } else {
            if (ivPreview.getVisibility() == View.VISIBLE) {
                ivPreview.setVisibility(View.GONE);
            }
            if (xesVideoView != null && xesVideoView.isInitialized()) {
                xesVideoView.startPlayer();
                if (!isLandScape) {
                    ivBottomPlay.setSelected(true);
                    startControlFadeOut(true);
                }
            } else {
                playNewVideo();
            }
        }
    }

    public void pauseVideo() {
        if (xesVideoView != null) {
            xesVideoView.pause();
        }
    }

    /**
     * 视频是否播放中
     */
    public boolean isPlaying() {
        return xesVideoView != null && xesVideoView.isPlaying();
    }

    /**
     * Maps host states 1, 2 and 3 to resume, pause and destroy; any other value is only logged.
     */
    @Override
    public void dispatchPagerState(int state) {
        LOGGER.d("dispatchPagerState state:" + state);
        if (state == 2) {
            onPagerPause();
        } else if (state == 3) {
            onPagerDestroy();
        } else if (state == 1) {
            onPagerResume();
        }
    }

    @Override
    public void onPagerCreate() {

    }

    @Override
    public void onPagerLoad() {
        LOGGER.d("onPagerLoad");
    }

    @Override
    public void onShare() {

    }

    /**
     * Image type 1 is drawn whole with a 28 dp top inset; any other type is stretched to fill the
     * view with no padding.
     */
    private void loadPreview() {
        if (bannerItemEntity.getImgType() == 1) {
            ivPreview.setPadding(0, XesDensityUtils.dp2px(28), 0, 0);
            ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            ivPreview.setPadding(0, 0, 0, 0);
            ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        ImageLoader.with(mContext)
                .load(bannerItemEntity.getVideoPreviewImg())
                .into(ivPreview);
    }

    /**
     * Acts only on a player that was already initialized; pauseDelayStart decides whether it keeps
     * playing.
     */
    @Override
    public void onPagerResume() {
        LOGGER.d("onPagerResume");
        if (xesVideoView != null && xesVideoView.isInitialized()) {
            pauseDelayStart();
        }
    }

    /**
     * Starts the player. Unless onPagerPause had paused an active video, it silences the player
     * and pauses it again 50 ms later before restoring full volume, so the player is briefly
     * started without sound. In either case pargerPause is cleared, so the next call starts from a
     * fresh state.
     */
    private void pauseDelayStart() {
        if (null == xesVideoView) {
            return;
        }
        xesVideoView.startPlayer();
        if (!pargerPause) {
            setVolume(0.0f);
            xesVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pauseVideo();
                    setVolume(1.0f);
                }
            }, 50L);
        }
        pargerPause = false;
    }

    /**
     * Applies the same level to the left and right channels; 0.0 silences and 1.0 restores.
     */
    private void setVolume(float volume) {
        if (xesVideoView != null) {
            xesVideoView.setVolume(volume, volume);
        }
    }

    @Override
    public void removeLoadingView() {

    }

    /**
     * Pauses a playing video and flags it in pargerPause, then hides the bottom bar. If the last
     * open failed it shows the error overlay; otherwise, in portrait, it sets the paused button
     * state and rearms the fade timer.
     */
    @Override
    public void onPagerPause() {
        LOGGER.d("onPagerPause");
        if (xesVideoView != null && xesVideoView.isPlaying()) {
            pargerPause = true;
            pauseVideo();
        }
        if (vBottomPlayMain != null) {
            vBottomPlayMain.setVisibility(View.GONE);
        }
        if (isOpenFail) {
            openErrorView(-1);
        } else {
            if (xesVideoView != null) {
                if (!isLandScape) {
                    ivBottomPlay.setSelected(false);
                    startControlFadeOut(true);
                    pauseVideo();
                }
            }
        }

    }

    /**
     * After the audio teardown, stops, releases and destroys the player and drops all queued
     * handler messages. Both fields are nulled, so later null-checked calls do nothing; any
     * exception during the teardown is swallowed.
     */
    @Override
    public void onPagerDestroy() {
        LOGGER.d("onPagerDestroy");
        destroyAudioListener();
        audioManager = null;
        try {
            if (xesVideoView != null) {
                xesVideoView.stopPlayer();
                xesVideoView.release();
                xesVideoView.onDestroy();
                xesVideoView = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPagerDestroy abandons audio focus before it clears audioManager.
        onPagerDestroy();
        // Unregisters the receiver that the constructor registered.
        unRegistetVolumeReceiver();
    }

    /**
     * 竖向和横向切换
     *
     * @param isLandScape
     */
    public void setOrientation(boolean isLandScape) {
        LOGGER.d("setOrientation");
        // Landscape hides the bottom bar and the mute icon. Back in portrait, flVideoMain is
        // emptied, a player that is not enabled goes through pauseDelayStart, and the mute icon
        // returns if isVideoShow allows it. The video view then relays out for the new mode.
        this.isLandScape = isLandScape;
        if (isLandScape) {
            vBottomPlayMain.setVisibility(View.GONE);
        }

        if (isLandScape) {
            LOGGER.d("height:" + XesScreenUtils.getScreenHeight());
            setMuteIconVisible(false);
        } else {
            flVideoMain.removeAllViews();
            if (xesVideoView != null) {
                if (!xesVideoView.isIsPlayerEnable()) {
                    vBottomPlayMain.setVisibility(View.GONE);
                    pauseDelayStart();
                }
            }
            setMuteIconVisible(true);
        }
        if (xesVideoView != null) {
            xesVideoView.setVideoLayout();
            xesVideoView.setIsLand(isLandScape);
        }
    }

    /**
     * Passes the inverse flag to hideTitle; nothing happens when the view or its media controller
     * is absent.
     */
    public void setVideoViewTitleBarVisibility(boolean visibility) {
        if (xesVideoView != null && xesVideoView.getmMediaController() != null) {
            xesVideoView.getmMediaController().hideTitle(!visibility);
        }
    }

    @Override
    public void onPlayOpenStart() {
        LOGGER.d("onPlayOpenStart");
    }

    /**
     * Resets both progress tracks, marks the button as playing and arms the fade timer. The first
     * auto-play open is muted once through isWifiMute; later opens reapply the player's current
     * mute state.
     */
    @Override
    public void onPlayOpenSuccess() {
        LOGGER.d("onPlayOpenSuccess");
        if (sbVideoProgress != null) {
            sbVideoProgress.setProgress(0);
            sbVideoProgress.setSecondaryProgress(0);
        }
        if (ivBottomPlay != null) {
            ivBottomPlay.setSelected(true);
        }
        startControlFadeOut(true);
        isVideoShow = true;
        if (!isLandScape) {
            setMuteIconVisible(true);
        }
        if (isWifiMute) {
            isWifiMute = false;
            setPlayerMute(true);
            updateMuteIconState(false);
        } else {
            setPlayerMute(isPlayerMute());
        }
    }

    @Override
    public void onSeekTo(long currentPosition) {
        LOGGER.d("onSeekTo");
    }

    /**
     * Reuses the expand button's click handler, so orientation and pad full-screen changes go
     * through one path.
     */
    @Override
    public void changeLOrP() {
        if (ivBottomExpand != null) {
            ivBottomExpand.performClick();
        }
    }

    @Override
    public void onBufferProgress() {
        LOGGER.d("onBufferProgress");
    }

    /**
     * Exactly 0 is treated as a load failure. Otherwise the value is rounded and multiplied by ten
     * to give the secondary progress, and 95 or more fills the bar: 42.6 rounds to 43 and sets
     * 430.
     */
    @Override
    public void onBufferProgress(float bufferProgress) {
        LOGGER.d("onBufferProgress :duration = " + bufferProgress);
        if (bufferProgress == 0.0) {
            openErrorView(-1);
        } else {
            int rate = Math.round(bufferProgress);
            if (rate >= 95) {
                sbVideoProgress.setSecondaryProgress(sbVideoProgress.getMax());
            } else {
                sbVideoProgress.setSecondaryProgress(rate * 10);
            }
        }
    }

    /**
     * Ignored while dragging. A positive duration enables the bar and scales position to its max:
     * with a max of 1000, position 30000 of 120000 gives 250. A zero or negative duration disables
     * seeking, but the time labels still update.
     */
    @Override
    public void setProgress(long position, long duration) {
        LOGGER.d("onProgress ...:position =" + position + ",duration=" + duration);
        if (mIsDragging) {
            return;
        } else {
            if (sbVideoProgress != null) {
                if (duration > 0) {
                    sbVideoProgress.setEnabled(true);
                    int pos = (int) (position * 1.0 / duration * sbVideoProgress.getMax());
                    sbVideoProgress.setProgress(pos);
                } else {
                    sbVideoProgress.setEnabled(false);
                }
            }
            if (tvTotalTime != null) {
                tvTotalTime.setText(stringForTime(duration));
            }
            if (tvCurrTime != null) {
                tvCurrTime.setText(stringForTime(position));
            }
        }
    }

    /**
     * Rounds to whole milliseconds, then splits the whole seconds, and hours appear only when
     * nonzero. 3725400 gives 3725 s, shown as 1:02:05, and 65000 gives 01:05.
     */
    private String stringForTime(float timeMs) {
        int totalSeconds = Math.round(timeMs) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds) : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    @Override
    public void onCloseStart() {
        LOGGER.d("onCloseStart");
    }

    /**
     * Records the failure so the next play reopens the URL; the error overlay is shown only in
     * portrait.
     */
    @Override
    public void resultFailed(int what, int extra) {
        LOGGER.d("resultFailed");
        isOpenFail = true;
        if (!isLandScape) {
            openErrorView(what);
        }
    }

    /**
     * Swaps the center button and loading view for the error overlay. The title and the reported
     * code are set only when the overlay was hidden. With no network the title asks the user to
     * check network settings, appending what unless it is -1, and code 4 is reported; with a
     * network it asks for a retry and code 3 is reported.
     */
    private void openErrorView(int what) {
        LOGGER.d("openErrorView");
        if (ivCenterPlay.getVisibility() == View.VISIBLE) {
            ivCenterPlay.setVisibility(View.GONE);
        }
        if (llPlayLoadingLayout.getVisibility() == View.VISIBLE) {
            llPlayLoadingLayout.setVisibility(View.GONE);
        }
        if (llPlayErrorLayout.getVisibility() == View.GONE) {
            llPlayErrorLayout.setVisibility(View.VISIBLE);
            if (!XesNetworkUtils.isNetworkAvailable(mContext)) {
                if (what == -1) {
                    tvPlayErrorTitle.setText("加载失败，请检查网络设置");
                } else {
                    tvPlayErrorTitle.setText("加载失败，请检查网络设置(" + what + ")");
                }
                if (processInterface != null) {
                    processInterface.onPlayError(4);
                }
            } else {
                tvPlayErrorTitle.setText("加载失败，请重试");
                if (processInterface != null) {
                    processInterface.onPlayError(3);
                }
            }
            if (vBottomPlayMain != null && vBottomPlayMain.getVisibility() == View.VISIBLE) {
                vBottomPlayMain.setVisibility(View.GONE);
            }
        }
        isVideoShow = false;
        setMuteIconVisible(false);
    }

    @Override
    public void onUserBackPressed() {
        // Back is handled as an expand-button click, leaving the orientation or pad full-screen
        // logic to decide the result.
        LOGGER.d("onUserBackPressed");
        if (ivBottomExpand != null) {
            ivBottomExpand.performClick();
        }
    }

    /**
     * Only user drags update the current-time label, computed as duration times progress over max;
     * the seek itself waits for onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        long duration = xesVideoView.getDuration();
        long newposition = (duration * progress) / sbVideoProgress.getMax();
        if (tvCurrTime != null) {
            tvCurrTime.setText(stringForTime((int) newposition));
        }
    }

    /**
     * Freezes setProgress and cancels the pending hide, so the bar stays up while dragging.
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        mIsDragging = true;
        startControlFadeOut(false);
    }

    /**
     * Converts the released thumb to a position the same way as onProgressChanged, seeks there,
     * resumes progress updates and rearms the five-second hide.
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        long duration = xesVideoView.getDuration();
        long newposition = (duration * bar.getProgress()) / sbVideoProgress.getMax();
        xesVideoView.seekTo((int) newposition);
        mIsDragging = false;
        ivBottomPlay.setSelected(true);
        startControlFadeOut(true);
    }

    /**
     * Clears any pending hide first, so repeated calls restart the five-second timer rather than
     * stacking hides, and false simply cancels. Does nothing once the handler is gone.
     */
    private void startControlFadeOut(Boolean isFade) {
        if (handler != null) {
            handler.removeMessages(MSG_HIDE);
            if (isFade) {
                handler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
            }
        }
    }

    /**
     * A zero music volume mutes the player; a nonzero volume unmutes it only if it was muted. The
     * icon is then redrawn with the cached zero flag taken into account.
     */
    private void onVolumeChanged() {
        isVolumeZero = getCurrentVolume() == 0;
        if (isVolumeZero) {
            setPlayerMute(true);
        } else {
            if (isPlayerMute()) {
                setPlayerMute(false);
            }
        }
        updateMuteIconState(true);
    }

    /**
     * Returns 0 once audioManager is null, which onVolumeChanged reads as silence.
     */
    private int getCurrentVolume() {
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    private boolean isPlayerMute() {
        return xesVideoView != null && xesVideoView.isMute();
    }

    private void setPlayerMute(boolean isMute) {
        if (xesVideoView != null) {
            xesVideoView.setMute(isMute);
        }
    }

    /**
     * Shows the muted icon when the player is muted, or when the call comes from a volume change
     * and the system volume is zero.
     */
    private void updateMuteIconState(boolean isVolumeChanged) {
        if (ivMute != null) {
            if ((isVolumeChanged && isVolumeZero) || isPlayerMute()) {
                ivMute.setImageResource(R.drawable.ic_course_detail_banner_mute);
            } else {
                ivMute.setImageResource(R.drawable.ic_course_detail_banner_unmute);
            }
        }
    }

    /**
     * Refreshes the icon image first, then shows it only when asked and a video is on screen.
     */
    private void setMuteIconVisible(boolean isVisible) {
        if (ivMute != null) {
            updateMuteIconState(true);
            ivMute.setVisibility(isVisible && isVideoShow ? View.VISIBLE : View.GONE);
        }
    }

    public BannerEntity.BannerItemEntity getBannerItemEntity() {
        return bannerItemEntity;
    }

    public long getBannerCurrentPosition() {
        return bannerCurrentPosition;
    }

    public void setBannerCurrentPosition(long bannerCurrentPosition) {
        this.bannerCurrentPosition = bannerCurrentPosition;
    }

    private void setBottomPlayMainGone() {
        if (vBottomPlayMain != null) {
            vBottomPlayMain.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the pager weakly, so queued messages do not keep it reachable; a message for a
     * collected pager is dropped. MSG_HIDE hides the bottom bar and MSG_VOLUME_CHANGED rereads the
     * volume on this handler's looper.
     */
    static class CDHandler extends Handler {

        private WeakReference<CourseDetailBannerVideoPager> pagerReference;

        public CDHandler(CourseDetailBannerVideoPager pager) {
            this.pagerReference = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CourseDetailBannerVideoPager pager = pagerReference.get();
            if (pager == null) {
                return;
            }
            if (msg.what == MSG_HIDE) {
                LOGGER.d("MSG_HIDE");
                pager.setBottomPlayMainGone();
            } else if (msg.what == MSG_VOLUME_CHANGED) {
                pager.onVolumeChanged();
            }
        }
    }

    /**
     * Builds the receiver if onStop had cleared it and registers it for volume changes, each of
     * which is posted to the handler as MSG_VOLUME_CHANGED.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (volumeReceiver == null) {
            volumeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_VOLUME_CHANGED);
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        mContext.registerReceiver(volumeReceiver, filter);
    }

    /**
     * Unregisters the receiver and clears it, so the next onStart builds a new one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mContext != null && volumeReceiver != null) {
            mContext.unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    @Override
    public void onAudioGain(boolean focusGain) {

    }

    /**
     * Creates this pager's focus listener once and adds it to the shared app listener, then
     * requests focus; later calls only repeat the request step.
     */
    public void startRequestAudioFocus() {
        if (audioFocusChangeListener == null) {
            audioFocusChangeListener = new VideoOnAudioFocusChangeListener(this);
        }
        if (appAudioFocusChangeListener == null) {
            appAudioFocusChangeListener = AppAudioFocusChangeListener.getInstance();
            appAudioFocusChangeListener.addOnAudioFocusChangeListener(audioFocusChangeListener);
        }
        request();
    }

    /**
     * Returns -1 when the manager or shared listener is missing, or when focus was already
     * granted. Up to API 26 it uses the stream-based request. Above that it builds an
     * AudioFocusRequest for movie media that accepts delayed gain, and keeps it so the focus can
     * be abandoned later. The result is stored and passed to the shared listener.
     */
    private int request() {
        if (audioManager == null || appAudioFocusChangeListener == null || requestAudioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return -1;
        }
        if (Build.VERSION.SDK_INT <= 26) {
            requestAudioFocusResult = audioManager.requestAudioFocus(appAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);               //    请求音频焦点
            appAudioFocusChangeListener.setResult(requestAudioFocusResult);
            return requestAudioFocusResult;
        } else if (Build.VERSION.SDK_INT > 26) {
            mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(appAudioFocusChangeListener)
                    .build();
            requestAudioFocusResult = audioManager.requestAudioFocus(mAudioFocusRequest);
            logger.d("request:requestAudioFocus:result2=" + requestAudioFocusResult);
            appAudioFocusChangeListener.setResult(requestAudioFocusResult);
            return requestAudioFocusResult;
        }
        return -1;
    }

    /**
     * Detaches this pager's listener from the shared one and abandons focus with the call that
     * matches the SDK level; on newer SDKs nothing is abandoned unless a request object was built.
     * Its own listener is destroyed last. All of it is skipped once audioManager is null.
     */
    private void destroyAudioListener() {
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT <= 26) {
                if (appAudioFocusChangeListener != null) {
                    appAudioFocusChangeListener.removeOnAudioFocusChangeListener(audioFocusChangeListener);
                    audioManager.abandonAudioFocus(appAudioFocusChangeListener);
                }

            } else if (Build.VERSION.SDK_INT > 26) {
                if (mAudioFocusRequest != null) {
                    if (appAudioFocusChangeListener != null) {
                        appAudioFocusChangeListener.removeOnAudioFocusChangeListener(audioFocusChangeListener);
                        audioManager.abandonAudioFocusRequest(mAudioFocusRequest);
                    }
                }
            }
            if (audioFocusChangeListener != null) {
                audioFocusChangeListener.destory();
            }
        }
    }

    private void buryClickBanner(String title, String image, String url) {
    }

    /**
     * Called from the constructor; builds the same receiver as onStart if none exists and
     * registers it for volume broadcasts.
     */
    private void registerVolumeReceiver() {
        if (volumeReceiver == null) {
            volumeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_VOLUME_CHANGED);
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        mContext.registerReceiver(volumeReceiver, filter);
    }

    /**
     * Called from onDestroy; unregisters the receiver only when a context and a receiver are both
     * present.
     */
    private void unRegistetVolumeReceiver() {
        if (mContext != null && volumeReceiver != null) {
            mContext.unregisterReceiver(volumeReceiver);
        }
    }

    /**
     * Receives the requested full-screen state on pads, where the expand button does not rotate
     * the activity itself.
     */
    public interface OnPadFullScreenClickListener {
        void onPadFullScreenClick(boolean isFullScreen);
    }
}
