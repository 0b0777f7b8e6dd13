/*
 * Full-screen activity that plays one video whose URL, title and options come from the launching
 * intent. When a preview image URL is given, it shows that image with a three-second countdown and
 * then starts playback; otherwise playback starts on the first frame drawn. Mobile-network events
 * can pause playback and show a one-time continue-or-leave dialog. Launches from course detail
 * also take audio focus through a shared listener, and release it in onDestroy. Layout views are
 * looked up again each time the landscape or portrait layout is loaded.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.entity.FooterIconEntity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.floatwindow.FloatWindowManager;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AppAudioFocusChangeListener;
import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.widget.CourseMediaController;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单独展示视频的界面
 *
 */
@SuppressLint("HandlerLeak")
public class AppAloneVideoActivity extends VideoActivity {
    /**
     * One-time guard: cleared as soon as the mobile-network dialog is posted, so later mobile
     * events in the same activity show no further dialogs.
     */
    private boolean mIsShowMobileAlert = true;
    private String mVideoUrl;
    ImageView ivLoading;
    TextView tvLoadingHint;
    Handler mHandler = new Handler();
    /**
     * 首次切换背景视图
     */
    private RelativeLayout rlFirstBackgroundView;
    ImageView ivPreview;
    TextView tvCountDown;
    boolean showNewSpeed;
    CountDownTimer countDownTimer;
    String videoName;
    /**
     * Countdown ticks left before the preview closes; set to 3 in showPreview and decremented on
     * each tick.
     */
    int secondUtilFinish;
    private AppAudioFocusChangeListener appAudioFocusChangeListener;
    private VideoOnAudioFocusChangeListener audioFocusChangeListener;
    private AudioManager audioManager;
    private static final String FROM_COURSE_DETAIL = "CourseDetail";

    /**
     * Chooses the alone-video layout through the inherited mLayoutVideo field; a constructor runs
     * before any lifecycle callback, so the value is set before onVideoCreate.
     */
    public AppAloneVideoActivity() {
        mLayoutVideo = R.layout.activity_video_alone;
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusConfig) {
        statusConfig.setStatusBarColor(R.color.COLOR_000000);
    }

    @Override
    protected void onVideoCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before the base creation step runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onVideoCreate(savedInstanceState);
        // Only course-detail launches request audio focus, so audioManager stays null for other
        // launches and destroyAudioListener then does nothing.
        if (isFromCourseDetail()) {
            startRequestAudioFocus();
        }
        // With a preview URL, initData is deferred until the preview countdown ends; without one
        // it runs now.
        if (TextUtils.isEmpty(getPreviewUrl())) {
            initData();
        } else {
            showPreview();
        }
        // Orientation is locked only when the launcher passed isFixLand; the single-argument
        // launcher omits it, so rotation stays automatic there.
        if (getIntent().hasExtra("isFixLand")) {
            if (getIntent().getBooleanExtra("isFixLand", true)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mIsLand = true;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mIsLand = false;
            }
            setAutoOrientation(false);
        }
    }

    /**
     * Reads the playback extras and defers the first play until the window is about to draw, so
     * playback starts after the views exist.
     */
    protected void initData() {
        Intent intent = getIntent();
        mVideoUrl = intent.getStringExtra("videoUrl");
        videoName = intent.getStringExtra("videoName");
        // A missing or empty title falls back to the app name.
        if(TextUtils.isEmpty(videoName)){
            videoName = SDKInfo.appName;
        }
        showNewSpeed = intent.getBooleanExtra("showNewSpeed",false);
        ViewTreeObserver vto = getWindow().getDecorView().getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so playback is attempted on one frame only.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                // Playback starts only if the network alert check allows it; otherwise nothing
                // plays until onRefresh or the mobile dialog starts it.
                if (AppBll.getInstance(AppAloneVideoActivity.this).isNetWorkAlert()) {
                    playPSVideo(mVideoUrl, videoName);
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private String getPreviewUrl() {
        String preViewUrl = getIntent().getStringExtra("previewUrl");
        return preViewUrl;
    }

    private String getFrom() {
        return getIntent().getStringExtra("from");
    }

    private boolean isFromCourseDetail() {
        String from = getFrom();
        // Null-safe: a launch without the from extra counts as not from course detail.
        return !TextUtils.isEmpty(from) && from.equals(FROM_COURSE_DETAIL);
    }


    /**
     * 显示课程预览
     */
    private void showPreview() {
        // Course-detail launches notify the float window manager first, tagged with this class
        // name plus "_playPSVideo".
        if (isFromCourseDetail()) {
            FloatWindowManager.onOtherWind(this, getClass().getSimpleName() + "_" + "playPSVideo");
        }

        // ivPreview and tvCountDown come from initView; if ivPreview was not found,
        // secondUtilFinish is never set to 3 here.
        if (ivPreview != null) {
            ivPreview.setVisibility(View.VISIBLE);
            tvCountDown.setVisibility(View.VISIBLE);
            updateCountDownText("3");
            ImageLoader.with(this).load(getPreviewUrl()).into(ivPreview);
            secondUtilFinish = 3;
        }

        // Runs 4 s with 1 s ticks so three numbers show before closing. Trace: ticks at about
        // 3999, 2999 and 1999 ms left give (3999+999)/1000-1 = 3, then 2, then 1, while
        // secondUtilFinish goes 3, 2, 1, 0; the next tick or onFinish then hides the preview.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (secondUtilFinish > 0) {
                    long totalSecond = (millisUntilFinished + 999) / 1000 - 1;
                    String millisTxt = String.valueOf(totalSecond);
                    updateCountDownText(millisTxt);
                } else {
                    // Cancelling stops further callbacks; hidePreviewAndInit still guards against
                    // running initData a second time.
                    countDownTimer.cancel();
                    hidePreviewAndInit();
                }
                secondUtilFinish--;
            }

            @Override
            public void onFinish() {
                hidePreviewAndInit();
            }
        };
        countDownTimer.start();
    }

    private void updateCountDownText(String millisTxt) {
        if (tvCountDown != null) {
            // Puts the seconds number into the Chinese countdown hint shown over the preview.
            String formatStr = "%s秒后开始试听";
            String showTxt = String.format(formatStr, millisTxt);
            tvCountDown.setText(showTxt);
        }
    }

    private void hidePreviewAndInit() {
        // Only acts while the preview is visible and hides it at once, so the tick path and
        // onFinish together call initData at most once.
        if (ivPreview != null && ivPreview.getVisibility() == View.VISIBLE) {
            tvCountDown.setVisibility(View.GONE);
            ivPreview.setVisibility(View.GONE);
            initData();
        }
    }

    /**
     * 网络检测提示
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent event) {
        // Turns a network-type change into a follow-up event on the default bus; the only-WiFi
        // setting is checked first, and with neither setting on nothing is posted.
        switch (event.netWorkType) {
            // 2: 移动网络
            case 2:
                if (AppBll.getInstance().getAppInfoEntity().isNotificationOnlyWIFI()) {
                    EventBus.getDefault().post(new AppEvent.OnlyWIFIEvent());
                } else if (AppBll.getInstance().getAppInfoEntity().isNotificationMobileAlert()) {
                    EventBus.getDefault().post(new AppEvent.NowMobileEvent());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final AppEvent.OnlyWIFIEvent event) {
        stopShowRefresyLayout();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final AppEvent.NowMobileEvent event) {
        // initialized and finalPause are captured before the dialog is shown, so the verify button
        // knows whether to resume the paused player or start playing from scratch.
        if (mIsShowMobileAlert) {
            final boolean initialized = isInitialized();
            final boolean finalPause;
            if (initialized && vPlayer.isPlaying()) {
                vPlayer.pause();
                finalPause = true;
            } else {
                finalPause = false;
            }
            // POSTING mode runs on the poster's thread, so the dialog is built on the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog
                            (AppAloneVideoActivity.this, ContextManager.getApplication(), false,
                                    1);
                    verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Declining leaves the screen through the user-back path.
                            onUserBackPressed();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (initialized) {
                                // Resumes only if this handler paused the player, so a video the
                                // user had already paused stays paused.
                                if (finalPause && vPlayer != null) {
                                    vPlayer.start();
                                }
                            } else {
                                // Playback never started, for example when the network check
                                // blocked it, so the stored URL and title are played now.
                                playPSVideo(mVideoUrl, videoName);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    verifyCancelAlertDialog.setCancelShowText("返回").setVerifyShowText("继续观看").initInfo("您当前使用的是3G/4G网络，" +
                            "是否继续观看？", 200).showDialog();
                }
            });

            // Cleared right after the dialog is posted, not after the user answers, so repeated
            // mobile events cannot stack dialogs.
            mIsShowMobileAlert = false;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancelling the preview timer stops a pending tick from calling initData after the
        // activity is gone.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
        // Audio focus is released after the base teardown.
        destroyAudioListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 横竖屏View处理
     */
    @Override
    protected void loadLandOrPortView() {
        super.loadLandOrPortView();
        // Each layout load replaces the views, so the cached view fields are looked up again here.
        initView();
    }

    private void initView() {
        rlFirstBackgroundView = findViewById(R.id.rl_course_video_first_backgroud);
        ivLoading = findViewById(R.id.iv_course_video_loading_bg);
        // ivLoading has just been found, so the loading image can be applied to the new view.
        updateLoadingImage();
        tvLoadingHint = findViewById(R.id.tv_course_video_loading_content);
        if (tvLoadingHint != null) {
            tvLoadingHint.setText(R.string.player_loading_text);
        }

        findViewById(R.id.iv_course_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The preview views are only found here; showPreview null-checks them in case the layout
        // lacks them.
        ivPreview = findViewById(R.id.iv_preview);
        tvCountDown = findViewById(R.id.tv_count_down);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Retries with the URL and title from initData, subject to the same network check.
        if (AppBll.getInstance().isNetWorkAlert()) {
            playPSVideo(mVideoUrl, videoName);
        }
    }

    @Override
    protected void startPlayNextVideo() {
        super.startPlayNextVideo();

    }

    @Override
    protected void onPlayOpenStart() {
        // The first-background cover is shown while a stream opens and hidden once it opens
        // successfully.
        if (rlFirstBackgroundView != null) {
            rlFirstBackgroundView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPlayOpenSuccess() {
        if (rlFirstBackgroundView != null) {
            rlFirstBackgroundView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void playingPosition(long position, long duration) {
        super.playingPosition(position, duration);

    }

    @Override
    protected void attachMediaController() {
        // Any existing controller is released before a new one takes its place.
        if (mMediaController != null) {
            mMediaController.release();
        }
        mMediaController = new CourseMediaController(this, this, true);
        mMediaController.setmAnchorLocation(Gravity.CENTER);
        mMediaController.setDrawHeight(true);
        mMediaController.setAnchorView(videoView.getRootView());
        mMediaController.setPlayNextVisable(false);
        // showNewSpeed is set only by openPlayerFromCourseDetail; in that case the controller's
        // auto-orientation is turned off and the speed control is shown.
        if (showNewSpeed) {
            mMediaController.setAutoOrientation(false);
            mMediaController.setSetSpeedVisable(true);
        }
        setFileName();
        showLongMediaController();
    }

    @Override
    protected void resultFailed(int errorType, int err) {
        XesToastUtils.showToast("视频加载失败");
    }

    @Override
    protected void resultComplete() {
        // On completion the saved position is reset to 0 rather than left at the end.
        savePosition(0);
    }

    @Override
    protected void onPlayError() {
        // mHandler was built on the thread that created the activity, the main thread, so the view
        // updates below run there whatever thread reports the error.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvLoadingHint != null) {
                    tvLoadingHint.setText("您的手机暂时不支持播放本地资源");
                }
                // The loading spinner is hidden while the error text stays visible.
                findViewById(R.id.probar_course_video_loading_progress).setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 单独打开视频界面
     *
     * @param ctx
     * @param videoUrl 视频地址
     */
    public static void openAppAloneVideoActivity(Context ctx, String videoUrl) {
        Intent intent = new Intent(ctx, AppAloneVideoActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        ctx.startActivity(intent);
    }

    /**
     * 单独打开视频界面
     *
     * @param ctx
     * @param videoUrl 视频地址
     * @param isFixLand true 横屏
     */
    public static void openAppAloneVideoActivity(Context ctx, String videoUrl, boolean isFixLand) {
        Intent intent = new Intent(ctx, AppAloneVideoActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("isFixLand", isFixLand);
        ctx.startActivity(intent);
    }

    /**
     * The only launcher that sets previewUrl, from, showNewSpeed and courseId, which turn on the
     * preview countdown, audio focus, the speed control and the course_id page-view parameter.
     */
    public static void openPlayerFromCourseDetail(Context ctx, String videoUrl, boolean isFixLand,
                                                  String videoName, String previewUrl,String courseId) {
        Intent intent = new Intent(ctx, AppAloneVideoActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("isFixLand", isFixLand);
        intent.putExtra("previewUrl", previewUrl);
        intent.putExtra("videoName", videoName);
        intent.putExtra("showNewSpeed", true);
        intent.putExtra("from", FROM_COURSE_DETAIL);
        intent.putExtra("courseId",courseId);
        ctx.startActivity(intent);
    }

    public static void openAppAloneVideoActivity(Context ctx, String videoUrl, String videoName, boolean isFixLand) {
        Intent intent = new Intent(ctx, AppAloneVideoActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("isFixLand", isFixLand);
        intent.putExtra("videoName", videoName);
        ctx.startActivity(intent);
    }

    /**
     * 更新图标
     */
    @Override
    protected void updateIcon() {
        // Refreshes both the loading image and the refresh image.
        updateLoadingImage();
        updateRefreshImage();
    }

    /**
     * 更新加载图片
     */
    protected void updateLoadingImage() {
        // Reads the cached footer icon entity; when there is none, or its entry "6" has no URL,
        // the layout's default loading image stays.
        FooterIconEntity cacheEntity = (FooterIconEntity) mShareDataManager.getCacheEntity(FooterIconEntity.class, false,
                "sp_efficient_footer_icon", 2);
        if (cacheEntity != null) {
            //6 loading图片
            String url = cacheEntity.getNoClickUrlById("6");
            if (url != null && !"".equals(url)) {
                // The bundled logo is used as placeholder and on load error.
                ImageLoader.with(this).load(url).placeHolder(R.drawable.bg_full_screen_video_loading_logo).
                        error(R.drawable.bg_full_screen_video_loading_logo)
                        .into(ivLoading);
            }
        }
    }

    public void startRequestAudioFocus() {
        // Manager and listeners are created lazily, so repeated calls reuse them.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioFocusChangeListener == null) {
                audioFocusChangeListener = new VideoOnAudioFocusChangeListener(this);
        }
        // The per-activity listener is added to the shared singleton only on the first call,
        // because the null check skips this block afterwards.
        if (appAudioFocusChangeListener == null) {
            appAudioFocusChangeListener = AppAudioFocusChangeListener.getInstance();
            appAudioFocusChangeListener.addOnAudioFocusChangeListener(audioFocusChangeListener);
        }
        request();
    }

    /**
     * -1 means focus has not been requested; once it holds AUDIOFOCUS_REQUEST_GRANTED, request()
     * does nothing.
     */
    private int requestAudioFocusResult = -1;
    private AudioFocusRequest mAudioFocusRequest;

    private int request() {
        // Returns -1 without asking again when focus is already granted or when
        // startRequestAudioFocus has not set up the manager and listener.
        if (audioManager != null && appAudioFocusChangeListener != null && requestAudioFocusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // SDK O and below use the stream-type request; newer SDKs build an AudioFocusRequest
            // for movie media that accepts delayed gain.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                requestAudioFocusResult = audioManager.requestAudioFocus(appAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                // The result is passed on to the shared listener so it knows whether focus was
                // granted.
                appAudioFocusChangeListener.setResult(requestAudioFocusResult);
                return requestAudioFocusResult;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                .build())
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(appAudioFocusChangeListener)
                        .build();
                // The built request is kept in mAudioFocusRequest because abandoning focus on
                // these SDKs needs the same object.
                requestAudioFocusResult = audioManager.requestAudioFocus(mAudioFocusRequest);
                logger.d("request:requestAudioFocus:result2=" + requestAudioFocusResult);
                appAudioFocusChangeListener.setResult(requestAudioFocusResult);
                return requestAudioFocusResult;
            }
        }
        return -1;
    }


    private void destroyAudioListener() {
        // Only runs if startRequestAudioFocus ran, since that is what sets audioManager.
        if (audioManager != null) {
            // Mirrors request(): the legacy abandon call on O and below, the stored
            // AudioFocusRequest above O; the listener is removed from the shared singleton before
            // focus is given up.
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
                // The per-activity listener is destroyed even when no focus request object was
                // stored.
                audioFocusChangeListener.destory();
            }
        }
    }

    @Override
    protected Object getPvBuryParams(){
        Map<String,String> map = new HashMap<>();
        // Course-detail launches add course_id to the page-view parameters, and its value may be
        // null if the extra is absent; other launches return an empty map.
        if (isFromCourseDetail() && getIntent() != null){
            map.put("course_id",getIntent().getStringExtra("courseId"));
        }
        return map;
    }

}
