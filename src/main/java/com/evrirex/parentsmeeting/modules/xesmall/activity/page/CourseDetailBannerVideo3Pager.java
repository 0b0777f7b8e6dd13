/*
 * Shows a course-detail banner video with a preview image, a center play button, a bottom control
 * bar with seek bar and times, a mute toggle, and overlays for mobile-data, error, loading and
 * replay states. The constructor runs initData, which either autoplays muted on Wi-Fi or loads the
 * preview, and then initEvent, which wires the clicks. Every start goes through btnCenterPlay,
 * which requests audio focus, records the click, clears the overlays and then reopens, resumes or
 * first opens the video. Player callbacks update the controls and report progress, buffering and
 * errors to the fragment's VideoProcessInterface. A weak-reference Handler hides the control bar
 * after a delay and applies volume broadcasts, and onPagerDestroy releases audio focus, the player
 * and the handler.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.floatwindow.FloatWindowManager;
import com.evrirex.common.util.BuryUtil;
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
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailLiveFragment;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailBannerEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.ExPlayerListener;
import com.evrirex.parentsmeeting.modules.xesmall.widget.MallPlayVideoView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CourseDetailBannerVideo3Pager extends BasePager implements IBasePagerLifeCycle, ExPlayerListener, SeekBar.OnSeekBarChangeListener, VideoOnAudioGain {
    /**
     * 控制栏隐藏时间
     */
    private static final int DISMISS_DEFAULT = 5000;

    private static final Logger LOGGER = LoggerFactory.getLogger("CourseDetailBannerVideo");
    private static final String TAG = "CourseDetailBannerVideo";

    private ImageView ivCenterPlay;
    private ImageView ivMute;
    private ImageView ivPreview;
    FrameLayout frameLayout;
    private FrameLayout flVideoMain;
    private MallPlayVideoView xesVideoView;
    private View vBottomPlayMain;
    private ImageView ivBottomPlay;
    private ImageView ivBottomExpand;
    private SeekBar sbVideoProgress;
    private TextView tvCurrTime;
    private TextView tvTotalTime;

    private View llMobilePlayLayout;//移动网络播放背景框
    private View llMobilePlayBtn;
    private View llPlayErrorLayout;//播放错误提示背景框
    private TextView tvPlayErrorTitle;
    private TextView tvPlayErrorBtn;
    private View llPlayLoadingLayout;// 加载视频时旋转的图标
    private View llReplayLayout;
    private View llReplayTouchBtn;// 重新播放的按钮
    /**
     * Set by resultFailed. btnCenterPlay clears it and reopens the video instead of resuming it;
     * onOpenSuccess also clears it, and onPagerPause shows the error view while it is set.
     */
    private volatile boolean isOpenFail = false; //初始化失败
    /**
     * True from onPlayOpenSuccess until playback ends or fails; setMuteIconVisible only shows the
     * mute icon while this is true.
     */
    private boolean isVideoShow;

    /**
     * Kept in step by setOrientation; most control-bar and overlay changes are skipped while it is
     * true.
     */
    private boolean isLandScape;
    private VideoOnAudioFocusChangeListener audioFocusChangeListener;
    private AppAudioFocusChangeListener appAudioFocusChangeListener;
    private BroadcastReceiver volumeReceiver;
    private AudioManager audioManager;
    private AudioFocusRequest mAudioFocusRequest;

    /**
     * Recomputed on each volume broadcast; updateMuteIconState reads it only when it is called
     * from a volume change.
     */
    private boolean isVolumeZero;
    private Activity activity;
    /**
     * 拖动条是否被点击
     */
    private Boolean mIsDragging = false;
    /**
     * Cleared on the first center-play tap over mobile data, so the mobile-data prompt appears at
     * most once per pager.
     */
    private boolean isMobileFirst = true;

    /**
     * Message codes for CDHandler: MSG_HIDE hides the control bar and MSG_VOLUME_CHANGED re-reads
     * the stream volume.
     */
    public static final int MSG_HIDE = 1; //隐藏
    public static final int MSG_SEEK_TO = 2;//进度
    public static final int MSG_VOLUME_CHANGED = 3;

    private CourseDetailBannerEntity bannerEntity;
    private CDHandler handler;

    /**
     * Last position reported by onPlaying, in the player's units; buryClick sends it with the
     * video-area click.
     */
    public long bannerCurrentPosition = 0;
    private String mCourseName;
    /**
     * Set only on the autoplay path in initData; onPlayOpenSuccess uses it once to start that
     * playback muted, then clears it.
     */
    private boolean isWifiMute = false;

    public CourseDetailBannerVideo3Pager(Context context, CourseDetailBannerEntity bannerEntity,
                                         CourseDetailLiveFragment.VideoProcessInterface processInterface,
                                         String mCourseName) {
        // initEvent dereferences the views without null checks, so the views bound in initView
        // must already exist when initData and initEvent run below.
        super(context);
        this.processInterface = processInterface;
        // The context must be an Activity, because the expand button calls setRequestedOrientation
        // on it; any other context fails on this cast.
        this.activity = (Activity) context;
        this.bannerEntity = bannerEntity;
        this.mCourseName = mCourseName;
        audioManager = (AudioManager) BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Created before initData, so an autoplay started there can already schedule the
        // control-bar hide.
        handler = new CDHandler(this);
        initData();
        initEvent();
    }

    /**
     * Holds the pager weakly, so a pending delayed message does not keep it alive; a message that
     * arrives after the pager was collected is dropped. The no-argument Handler constructor binds
     * to the Looper of the thread that builds the pager.
     */
    static class CDHandler extends Handler {

        private WeakReference<CourseDetailBannerVideo3Pager> pagerReference;

        public CDHandler(CourseDetailBannerVideo3Pager pager) {
            this.pagerReference = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CourseDetailBannerVideo3Pager pager = pagerReference.get();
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

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    /**
     * Passes the entity straight to the video view, so this must not be called after
     * onPagerDestroy has nulled xesVideoView.
     */
    public void setShareEntity(ShareEntity shareEntity) {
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
     * Inserting at index 0 puts the video view beneath the other children of frameLayout, because
     * FrameLayout draws its children in order. It does not update the xesVideoView field;
     * setXesVideoView does that.
     */
    public void addVideoView(MallPlayVideoView xesVideoView) {
        this.frameLayout.addView(xesVideoView, 0);
        xesVideoView.setFlow(false);
    }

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

        // Every overlay and the control bar start hidden, so only the preview and the center play
        // button show until playback starts.
        llMobilePlayLayout.setVisibility(View.GONE);
        llPlayErrorLayout.setVisibility(View.GONE);
        llPlayLoadingLayout.setVisibility(View.GONE);
        llReplayLayout.setVisibility(View.GONE);
        vBottomPlayMain.setVisibility(View.GONE);

        ivBottomPlay.setSelected(false);
        ivCenterPlay.setVisibility(View.VISIBLE);

        // The mute icon is hidden until a video has opened, because isVideoShow is still false.
        setVideoViewTopMargin();
        setMuteIconVisible(false);
        sbVideoProgress.setOnSeekBarChangeListener(this);
        return view;
    }

    /**
     * 播放区域距离顶部空出状态栏高度
     */
    private void setVideoViewTopMargin() {
        // The cast below only works while the video view's parent is a FrameLayout.
        int top = XesBarUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) xesVideoView.getLayoutParams();
        layoutParams.topMargin = top;
        xesVideoView.setLayoutParams(layoutParams);
    }

    @Override
    public void initData() {
        LOGGER.d("initData");
        // The player hooks are set up before any playback, so the first open already reports to
        // this pager's listeners.
        if (xesVideoView != null) {
            xesVideoView.onCreate();
            xesVideoView.setPlayerListener(this);
            xesVideoView.setVPlayerListener(getvPlayerListener());
            xesVideoView.setDisplayName(mCourseName);
        }

        if (shouldAutoPlay()) {
            // Set before btnCenterPlay so that the open this call triggers lands muted in
            // onPlayOpenSuccess.
            isWifiMute = true;
            btnCenterPlay();
        } else {
            // Without autoplay, the center play button stays over the background image until the
            // user taps it.
            loadPreview();
        }

    }

    /**
     * 是否是 WIFI,并且没有观看直播的情况下，自动播放
     */
    public boolean shouldAutoPlay() {
        boolean openInMain = false;
        try {
            List<Activity> activityList = BaseApplication.getInstance().getListActivity();
            // 向上查找的层级
            int checkLevel = 3;
            if (XesEmptyUtils.isNotEmpty(activityList)) {
                int size = activityList.size();
                for (int i = size - 1; i > -1; i--) {
                    String className = activityList.get(i).getClass().getSimpleName();
                    if (className != null && (className.contains("LiveVideo") || className.contains("AuditClassLive"))) {
                        openInMain = true;
                        break;
                    }

                    // 超出查找层级就不再查找了
                    if (i < size - checkLevel) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            logger.e(e);
        }
        // 只有 在WIFI情况下，才会自动播放
        return !openInMain && XesNetworkUtils.isWifiDataEnable(mContext);
    }

    @NonNull
    private VPlayerCallBack.VPlayerListener getvPlayerListener() {
        return new VPlayerCallBack.VPlayerListener() {
            @Override
            public void onHWRenderFailed() {
                LOGGER.d("onHWRenderFailed");
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                LOGGER.d("onVideoSizeChanged");
            }

            @Override
            public void onOpenStart() {
                LOGGER.d("onOpenStart");
            }

            @Override
            public void onOpenSuccess() {
                LOGGER.d("onOpenSuccess");
                // In portrait, restores the center play button if it was hidden while the player
                // is not enabled or after a failed open, and consumes the failure flag.
                if (ivCenterPlay != null && ivCenterPlay.getVisibility() == View.GONE && !isLandScape) {
                    if (!xesVideoView.isIsPlayerEnable() || isOpenFail) {
                        ivCenterPlay.setVisibility(View.VISIBLE);
                        isOpenFail = false;
                    }
                }
                if (ivPreview.getVisibility() == View.VISIBLE) {
                    ivPreview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onOpenFailed(int errType, int errorCode) {
                LOGGER.d("onOpenFailed");
            }

            @Override
            public void onBufferStart() {
                LOGGER.d("onBufferStart");
                if (ivCenterPlay != null) {
                    ivCenterPlay.setVisibility(View.GONE);
                }
                if (processInterface != null) {
                    // Code 1 reports that buffering started; onBufferComplete sends 2, and
                    // openErrorView sends 3 or 4.
                    processInterface.onPlayError(1);
                }
            }

            @Override
            public void onBufferComplete() {
                LOGGER.d("onBufferComplete");
                if (llPlayErrorLayout.getVisibility() == View.VISIBLE) {
                    llPlayErrorLayout.setVisibility(View.GONE);
                }
                if (processInterface != null) {
                    processInterface.onPlayError(2);
                }
            }

            @Override
            public void onSeekComplete() {
                LOGGER.d("onSeekComplete");
            }

            @Override
            public void onPlaybackComplete() {
                LOGGER.d("onPlaybackComplete");
                if (ivCenterPlay != null && !isLandScape) {
                    ivCenterPlay.setVisibility(View.INVISIBLE);
                }

                // Drops the entry stored under the video URL plus ".last" from mShareDataManager
                // once the video has played to the end.
                mShareDataManager.remove(1, bannerEntity.getUrl() + ".last");

                showEnd();

                if (vBottomPlayMain != null) {
                    //重新播放按钮纠正
                    vBottomPlayMain.setVisibility(View.GONE);
                }
                if (processInterface != null) {
                    processInterface.onPlayComplete();
                }
            }

            // Inflates the retry layout into the player's end slot. Tapping retry removes that
            // view and opens the banner URL again through playNewVideo, and the mute icon is
            // hidden because isVideoShow becomes false.
            public void showEnd() {
                final View retryView = xesVideoView.inflaterView(R.layout.ct_layout_video_retry, false);
                ((TextView) retryView.findViewById(R.id.ct_tv_video_retyr)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        xesVideoView.removeEndView(retryView);
                        playNewVideo();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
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
            public void onPlaying(long curPosition, long duration) {
                //缓存 当前播放进度
                setBannerCurrentPosition(curPosition);
                LOGGER.d("onPlaying");
                // The position is cached above before the fragment sees it, so
                // getBannerCurrentPosition is current when the fragment reacts.
                if (processInterface != null) {
                    processInterface.onProcess(curPosition, duration);
                }
            }

            @Override
            public void getPSServerList(int nDelay, int nLost, boolean testing) {

            }

            @Override
            public void onDownloadRateChanged(int nRate) {

            }

            @Override
            public void onPlayError() {
                LOGGER.d("onPlayError");
                // Hides any loading spinner and the mute icon; the error overlay itself is shown
                // through resultFailed, not here.
                if (llPlayLoadingLayout.getVisibility() == View.VISIBLE) {
                    llPlayLoadingLayout.setVisibility(View.GONE);
                }
                isVideoShow = false;
                setMuteIconVisible(false);
            }
        };
    }

    /**
     * Optional fragment callback; every use in this class checks it for null first.
     */
    private CourseDetailLiveFragment.VideoProcessInterface processInterface;
    /**
     * Opens the banner URL from scratch with an empty header map. Used for the first start, after
     * a failed open and from the retry view.
     */
    private void playNewVideo() {
        if (null != xesVideoView) {
            xesVideoView.playNewVideo(Uri.parse(bannerEntity.getUrl()), mCourseName, new HashMap<String,String>());
        }

    }

    /**
     * Registers every click handler. Most play-style buttons hide their own overlay first and then
     * call btnCenterPlay, so all starts share one path.
     */
    private void initEvent() {
        ivCenterPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //判断为移动网络，使用移动网络弹框提示
                if (XesNetworkUtils.isMobileDataEnable(mContext) && isMobileFirst) {
                    isMobileFirst = false;
                    llMobilePlayLayout.setVisibility(View.VISIBLE);
                    if (ivCenterPlay != null) {
                        ivCenterPlay.setVisibility(View.GONE);
                    }
                } else {
                    btnCenterPlay();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llMobilePlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                llMobilePlayLayout.setVisibility(View.GONE);
                btnCenterPlay();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvPlayErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                llPlayErrorLayout.setVisibility(View.GONE);
                btnCenterPlay();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llReplayTouchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                llReplayLayout.setVisibility(View.GONE);
                // 重新播放
                btnCenterPlay();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A tap on the video asks the fragment to scroll to the top, records the click, toggles
        // the control bar in portrait and unmutes a muted player.
        xesVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                LOGGER.d("xesVideoView");
                if (processInterface != null) {
                    processInterface.onScrollToTop();
                }

                buryClick();
                if (xesVideoView != null && !isLandScape) {
                    if (vBottomPlayMain.getVisibility() == View.VISIBLE) {
                        vBottomPlayMain.setVisibility(View.GONE);
                        // false only cancels the pending hide, while true reschedules it, so a
                        // shown bar disappears after DISMISS_DEFAULT.
                        startControlFadeOut(false);
                    } else {
                        vBottomPlayMain.setVisibility(View.VISIBLE);
                        startControlFadeOut(true);
                    }
                }
                if (xesVideoView != null && xesVideoView.isMute()) {
                    xesVideoView.setMute(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivBottomPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Pauses only when playing in portrait; in every other case, including landscape,
                // it goes through btnCenterPlay and shows the pause state.
                if (xesVideoView != null && xesVideoView.isPlaying() && !isLandScape) {
                    onPageVideoPause();
                    ivBottomPlay.setSelected(false);
                } else {
                    btnCenterPlay();
                    ivBottomPlay.setSelected(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivBottomExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only requests the new orientation; isLandScape changes when setOrientation is
                // called.
                if (isLandScape) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换竖屏
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换横屏
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivMute.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Passes false so the icon follows the player's mute flag alone, ignoring a zero
                // stream volume.
                setPlayerMute(!isPlayerMute());
                updateMuteIconState(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 视频区域点击埋点
     */
    private void buryClick() {
        if (bannerEntity != null) {
            XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_09_083),
                    "1",
                    bannerEntity.getUrl(),
                    bannerEntity.getCourseId(),
                    bannerEntity.getCategory(),
                    getBannerCurrentPosition());
        }
    }

    /**
     * Acts only while playing in portrait: it shows the play state, schedules the bar hide and
     * pauses.
     */
    public void onPageVideoPause() {
        if (xesVideoView != null && xesVideoView.isPlaying() && !isLandScape) {
            ivBottomPlay.setSelected(false);
            startControlFadeOut(true);
            pauseVideo();
        }
    }

    /**
     * Single start path. It requests audio focus, notifies FloatWindowManager, records the click
     * and clears every overlay. A failed open is then retried from scratch, an initialized player
     * resumes, and otherwise the video is opened for the first time.
     */
    private void btnCenterPlay() {
        LOGGER.d("ivCenterPlay");
        startRequestAudioFocus();
        FloatWindowManager.onOtherWind(activity, "CourseDetailBannerVideo3Pager_ivCenterPlay");
        // bannerEntity is dereferenced without a check, so it must not be null here.
        buryClickBanner(bannerEntity.getUrl(), bannerEntity.getCourseId(),bannerEntity.getBackground());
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

        // Returns before hiding the preview; onOpenSuccess hides it once the reopened video opens.
        if (isOpenFail) {
            playNewVideo();
            isOpenFail = false;
            return;
        }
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
            //播放模块未初始化
            playNewVideo();
        }
    }

    public void pauseVideo() {
        if (xesVideoView != null) {
            xesVideoView.pause();
        }
    }

    public boolean isPlaying() {
        return xesVideoView != null && xesVideoView.isPlaying();
    }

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
    public void onPagerLoad() {
        LOGGER.d("onPagerLoad");
    }

    private void loadPreview() {
        // A flag value of 1 means a teacher image: it gets a 28dp top inset and is fitted without
        // distortion. Any other value is stretched edge to edge with no padding. Both branches
        // load the same background URL.
        if (bannerEntity.getIsBannerTeacherImg() == 1) {
            //是 老师图 预览图
            int dp28 = XesDensityUtils.dp2px(28f);
            ivPreview.setPadding(0, dp28, 0, 0);
            ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // 否 视频第一帧图
            ivPreview.setPadding(0, 0, 0, 0);
            ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        ImageLoader.with(mContext)
                .load(bannerEntity.getBackground())
                .into(ivPreview);
    }

    @Override
    public void onPagerResume() {
        LOGGER.d("onPagerResume");
        if (xesVideoView != null && xesVideoView.isInitialized()) {
            pauseDelayStart();
        }
    }

    /**
     * Starts the player. If onPagerPause did not pause a playing video, it plays at volume 0 for
     * 50 ms, then pauses and restores volume 1, so it ends paused. If onPagerPause did pause a
     * playing video, playback just resumes. The flag is cleared either way.
     */
    private void pauseDelayStart() {
        if (null == xesVideoView) {
            return;
        }
        xesVideoView.startPlayer();
        if (!pargerPause) {
            setVolume(0);
            xesVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pauseVideo();
                    setVolume(1);
                }
            }, 50);
        }
        pargerPause = false;
    }

    /**
     * Applies the same gain to both channels; 0 silences the player and 1 is full volume.
     */
    private void setVolume(float x) {
        if (xesVideoView != null) {
            xesVideoView.setVolume(x, x);
        }
    }

    /**
     * Set by onPagerPause only when it paused a video that was playing; read and cleared by
     * pauseDelayStart.
     */
    private boolean pargerPause = false;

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
        } else if (xesVideoView != null && !isLandScape) {
            ivBottomPlay.setSelected(false);
            startControlFadeOut(true);
            pauseVideo();
        }
    }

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
        onPagerDestroy();

    }

    /**
     * Landscape hides the control bar and the mute icon. Portrait clears flVideoMain, restarts and
     * parks a player that is not enabled through pauseDelayStart, and shows the mute icon only if
     * a video is showing. Both cases then relayout the player.
     */
    public void setOrientation(boolean isLandScape) {
        LOGGER.d("setOrientation");
        this.isLandScape = isLandScape;
        if (isLandScape) {
            vBottomPlayMain.setVisibility(View.GONE);
        }
        if (isLandScape) {
            LOGGER.d("height:" + XesScreenUtils.getScreenHeight());
            //全屏时隐藏静音按钮
            setMuteIconVisible(false);
        } else {
            //清除播放器父布局
            flVideoMain.removeAllViews();
            if (xesVideoView != null && !xesVideoView.isIsPlayerEnable()) {
                vBottomPlayMain.setVisibility(View.GONE);
                pauseDelayStart();
            }
            //竖屏时显示静音按钮
            setMuteIconVisible(true);
        }
        if (xesVideoView != null) {
            xesVideoView.setVideoLayout();
            xesVideoView.setIsLand(isLandScape);
        }
    }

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
        }
    }

    @Override
    public void onPlayOpenStart() {
        LOGGER.d("onPlayOpenStart");
    }

    @Override
    public void resultFailed(final int errorType, int errorCode) {
        LOGGER.d("resultFailed");
        isOpenFail = true;

        if (!isLandScape) {
            openErrorView(errorType);
        }
    }

    /**
     * An errorType of -1 shows the no-network title without a code. The title is only set and
     * reported when the overlay was hidden, so repeated failures while it shows send nothing more.
     * With no network it reports 4, otherwise 3.
     */
    private void openErrorView(int errorType) {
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
                //无网络，检查网络设置
                if (errorType == -1) {
                    tvPlayErrorTitle.setText("加载失败，请检查网络设置");
                } else {
                    tvPlayErrorTitle.setText("加载失败，请检查网络设置(" + errorType + ")");
                }
                if (processInterface != null) {
                    processInterface.onPlayError(4);
                }
            } else {
                //网络可用，提示重试
                tvPlayErrorTitle.setText("加载失败，请重试");
                if (processInterface != null) {
                    processInterface.onPlayError(3);
                }
            }
            if (null != vBottomPlayMain && vBottomPlayMain.getVisibility() == View.VISIBLE) {
                vBottomPlayMain.setVisibility(View.GONE);
            }
        }
        isVideoShow = false;
        setMuteIconVisible(false);
    }

    @Override
    public void onCloseStart() {
        LOGGER.d("onCloseStart");
    }

    @Override
    public void onSeekTo(long progress) {
        LOGGER.d("onSeekTo");
    }

    @Override
    public void changeLOrP() {
        if (null != ivBottomExpand) {
            ivBottomExpand.performClick();
        }
    }

    @Override
    public void onBufferProgress() {
        LOGGER.d("onBufferProgress");
    }


    @Override
    public void onUserBackPressed() {
        LOGGER.d("onUserBackPressed");
        if (null != ivBottomExpand) {
            ivBottomExpand.performClick();
        }
    }

    /**
     * A group-buy banner is recorded under a different click event id; both events carry the URL,
     * course id, cover, course type and live flag.
     */
    private void buryClickBanner(String url, String id, String cover) {
        if (bannerEntity.isGroupon()) {
            BuryUtil.click(R.string.xesmall_click_02_06_021, url,id, cover,
                    bannerEntity.getCourseType(), bannerEntity.getIsLive());
        } else {
            BuryUtil.click(R.string.xesmall_click_02_06_020, url,id, cover,
                    bannerEntity.getCourseType(), bannerEntity.getIsLive());
        }
    }

    /**
     * 分享对象
     **/
    ShareEntity shareEntity;

    @Override
    public void onShare() {

    }

    @Override
    public void onBufferProgress(float buffed) {
        LOGGER.d("onBufferProgress :duration = " + buffed);
        if (buffed == 0) {
            openErrorView(-1);
        } else {
            int percent = Math.round(buffed);
            if (percent >= 95) { // 95%以上按满格处理
                sbVideoProgress.setSecondaryProgress(sbVideoProgress.getMax());
            } else {
                sbVideoProgress.setSecondaryProgress(percent * 10);
            }
        }
    }

    @Override
    public void removeLoadingView() {
    }

    @Override
    public void setProgress(long pos, long trackLength) {
        LOGGER.d("onProgress ...:position =" + pos + ",duration=" + trackLength);
        if (mIsDragging) {
            // 如果正在拖动中，不做处理，避免拖动条跳动
            return;
        }
        if (sbVideoProgress != null) {
            if (trackLength > 0) {
                sbVideoProgress.setEnabled(true);
                int progress = (int) (1.0 * pos / trackLength * sbVideoProgress.getMax());
                sbVideoProgress.setProgress(progress);
            } else {
                sbVideoProgress.setEnabled(false);
            }
        }
        if (tvTotalTime != null) {
            tvTotalTime.setText(stringForTime(trackLength));
        }
        if (tvCurrTime != null) {
            tvCurrTime.setText(stringForTime(pos));
        }
    }

    @Override
    public void onAudioGain(boolean audioGain) {
    }

    /**
     * Rounds to whole milliseconds, then truncates to seconds. 3725400 becomes 3725 s and shows as
     * 1:02:05; 65000 shows as 01:05 without an hour field.
     */
    private String stringForTime(float timeMs) {
        int totalSeconds = Math.round(timeMs) / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours,
                    minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes,
                    seconds);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        long newposition = (xesVideoView.getDuration() * progress) / sbVideoProgress.getMax();
        if (tvCurrTime != null) {
            tvCurrTime.setText(stringForTime((int) newposition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDragging = true;
        startControlFadeOut(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = xesVideoView.getDuration();
        long newposition = (duration * seekBar.getProgress()) / sbVideoProgress.getMax();
        xesVideoView.seekTo((int) newposition);
        mIsDragging = false;
        ivBottomPlay.setSelected(true);
        startControlFadeOut(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    /**
     * Removes any pending MSG_HIDE first, so at most one hide is queued. After onPagerDestroy the
     * handler is null and this does nothing.
     */
    private void startControlFadeOut(Boolean b) {
        if (handler != null) {
            handler.removeMessages(MSG_HIDE);
            if (b) {
                handler.sendEmptyMessageDelayed(MSG_HIDE, DISMISS_DEFAULT);
            }
        }
    }

    /**
     * A music-stream volume of 0 mutes the player. Any non-zero volume unmutes a muted player,
     * including one muted from the icon. The icon is then refreshed with the volume flag taken
     * into account.
     */
    private void onVolumeChanged() {
        // 音量变成零，自动静音
        isVolumeZero = getCurrentVolume() == 0;
        if (isVolumeZero) {
            setPlayerMute(true);
        } else if (isPlayerMute()) {
            // 音量恢复后取消静音
            setPlayerMute(false);
        }
        updateMuteIconState(true);
    }

    /**
     * Returns 0 once audioManager is null, which onVolumeChanged treats as muted.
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
     * Shows the muted icon when the player is muted, or when this call comes from a volume change
     * and the volume is zero.
     */
    private void updateMuteIconState(boolean isFromVolumeChange) {
        if (ivMute != null) {
            if ((isFromVolumeChange && isVolumeZero) || isPlayerMute()) {
                ivMute.setImageResource(R.drawable.ic_course_detail_banner_mute);
            } else {
                ivMute.setImageResource(R.drawable.ic_course_detail_banner_unmute);
            }
        }
    }

    /**
     * The icon state is refreshed even when it will be hidden. It is visible only if the caller
     * asks for it and a video is currently showing.
     */
    private void setMuteIconVisible(boolean visible) {
        if (ivMute != null) {
            updateMuteIconState(true);
            ivMute.setVisibility(visible && isVideoShow ? View.VISIBLE : View.GONE);
        }
    }

    public CourseDetailBannerEntity getBannerEntity() {
        return bannerEntity;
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
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VOLUME_CHANGED_ACTION);
        mContext.registerReceiver(volumeReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mContext != null && volumeReceiver != null) {
            mContext.unregisterReceiver(volumeReceiver);
        }
    }

    /**
     * Broadcast action the platform sends when a stream volume changes.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    /**
     * Creates the per-pager focus listener and adds it to the app-wide AppAudioFocusChangeListener
     * only on the first call, then asks for focus.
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
     * Starts at -1. After a granted request stores 1 (AUDIOFOCUS_REQUEST_GRANTED), later request
     * calls return -1 without asking again.
     */
    private int requestAudioFocusResult = -1;

    /**
     * Skips the request when there is no audio manager, no listener or focus was already granted.
     * Up to Android 8.0 it uses the stream-based call; above that it builds an AudioFocusRequest
     * for movie media that accepts delayed gain. Either result is passed on to the shared
     * listener.
     */
    private int request() {
        if (audioManager == null || appAudioFocusChangeListener == null || requestAudioFocusResult == 1) {
            return -1;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            requestAudioFocusResult = audioManager.requestAudioFocus(appAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            appAudioFocusChangeListener.setResult(requestAudioFocusResult);
        } else {
            mAudioFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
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
        }
        return requestAudioFocusResult;
    }

    /**
     * Mirrors request: it detaches this pager's listener from the shared one and gives up focus
     * with the call that matches the SDK level, then destroys the per-pager listener. Nothing
     * happens once audioManager is null.
     */
    private void destroyAudioListener() {
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                if (appAudioFocusChangeListener != null) {
                    appAudioFocusChangeListener.removeOnAudioFocusChangeListener(audioFocusChangeListener);
                    audioManager.abandonAudioFocus(appAudioFocusChangeListener);
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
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
}
