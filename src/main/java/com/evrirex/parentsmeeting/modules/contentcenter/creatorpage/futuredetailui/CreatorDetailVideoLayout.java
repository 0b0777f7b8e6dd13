/*
 * Embeds a video in a rounded card on the creator detail page: a preview image and a center play
 * button show first, and the first tap hides the preview and opens mVideoUrl. The player's
 * callbacks drive the rest. Open failures set isOpenFail so the next play reopens the URL, and
 * completion logs play time and shows the retry text. onPlaying clears the pause flags that
 * onResume and checkAutoPlay respect. In landscape, the video view, retry text and a black
 * touch-absorbing background move into the activity content view, and portrait puts them back at
 * their saved indices. The host forwards lifecycle, configuration and scroll-idle events.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.ExPlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorLogViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.view.CreatorMediaControllerView;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.view.CreatorProfileVideoView;

import java.util.HashMap;

/**
 * 功能说明:未来的视频播放器
 */
public class CreatorDetailVideoLayout extends FrameLayout implements VPlayerCallBack.VPlayerListener, ExPlayerListener {

    /**
     * Logger tag videoLayout; every callback below writes its name here.
     */
    protected Logger logger = LoggerFactory.getLogger("videoLayout");

    private ImageView ivPreview;
    private CreatorProfileVideoView xesVideoView;
    private ImageView ivCenterPlay;
    private CardView cvContainer;
    /**
     * Set by resultFailed and cleared on the next play attempt or in onOpenSuccess, so a tap after
     * a failure reopens the URL instead of resuming.
     */
    private volatile boolean isOpenFail = false;
    private Context mContext;
    private boolean mIsLand;
    private Activity activity;
    private String mVideoUrl;
    /**
     * Position of xesVideoView inside cvContainer, saved when going to landscape and used to
     * reinsert it in portrait; retryIndex does the same for tvRetry.
     */
    private int index;
    private View viewBg;
    private int retryIndex;
    private TextView tvRetry;
    /**
     * Set when the user pauses through the media controller, and cleared in onPlaying; while true,
     * onResume and checkAutoPlay do not restart playback.
     */
    private boolean isManualPause = false;
    /**
     * Set when a scroll pauses the video, and cleared in onPlaying; onResume does not restart
     * while true.
     */
    private boolean isScrollPause = false;
    /**
     * Player position at the last resume, subtracted from the current or final position to get the
     * logged play time.
     */
    private long videoStartPosition;
    private long videoDuration;

    private CreatorVideoCallback mCallback;


    public CreatorDetailVideoLayout(Context context) {
        super(context);
        init(context);
    }

    public CreatorDetailVideoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreatorDetailVideoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.mContext = context;
        // The context must be an Activity, or this cast throws; later code also casts mContext to
        // FragmentActivity for logging.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_content_creator_profile_video, this, true);
        xesVideoView = findViewById(R.id.vv_content_creator_profile_video);
        cvContainer = findViewById(R.id.cv_creator_detail_radius);
        xesVideoView.banCanChangeOrientation();
        ivCenterPlay = findViewById(R.id.iv_creator_detail_banner_center_play);
        ivPreview = findViewById(R.id.iv_creator_detail_banner_video_preview);
        tvRetry = findViewById(R.id.tv_creator_video_retry);
        ivCenterPlay.setVisibility(VISIBLE);


        // The black background is created here but not added; onConfigurationChange inserts it
        // beneath the video in landscape.
        viewBg = new View(context);
        viewBg.setBackgroundColor(0xff000000);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewBg.setLayoutParams(layoutParams);
        //防止区域下方的view响应点击事件
        viewBg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so views beneath it in the content view get
                // no taps while the video fills the screen.
                return true;
            }
        });
        initPlayer();
        initEvent();
    }


    private void initPlayer() {
        // Sets this layout as both the player listener and the VPlayer listener, which is how all
        // callbacks below reach it.
        xesVideoView.onCreate();
        xesVideoView.setPlayerListener(this);
        xesVideoView.setVPlayerListener(this);



    }


    public void onConfigurationChange(Configuration newConfig) {
        // Hidden layouts ignore rotation, so their views stay in the card.
        if (getVisibility() != VISIBLE) {
            return;
        }
        mIsLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (mIsLand) {
            // Indices are read before removal so portrait can restore the original child order.
            index = cvContainer.indexOfChild(xesVideoView);
            retryIndex = cvContainer.indexOfChild(tvRetry);
            cvContainer.removeView(xesVideoView);
            cvContainer.removeView(tvRetry);
            if (xesVideoView.getParent() != null) {
                ((ViewGroup) xesVideoView.getParent()).removeView(xesVideoView);
            }
            if (tvRetry.getParent() != null) {
                ((ViewGroup) tvRetry.getParent()).removeView(tvRetry);
            }
            if (viewBg.getParent() != null) {
                ((ViewGroup) viewBg.getParent()).removeView(viewBg);
            }
            ViewGroup decorView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            //消费掉下方的触摸事件
            decorView.addView(viewBg);
            decorView.addView(xesVideoView);
            decorView.addView(tvRetry);
        } else {
            ViewGroup decorView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            decorView.removeView(xesVideoView);
            decorView.removeView(tvRetry);
            decorView.removeView(viewBg);
            if (xesVideoView.getParent() != null) {
                ((ViewGroup) xesVideoView.getParent()).removeView(xesVideoView);
            }
            if (tvRetry.getParent() != null) {
                ((ViewGroup) tvRetry.getParent()).removeView(tvRetry);
            }
            if (viewBg.getParent() != null) {
                ((ViewGroup) viewBg.getParent()).removeView(viewBg);
            }

            // Reinserts at the saved indices; this relies on a landscape pass having set index and
            // retryIndex earlier.
            cvContainer.addView(xesVideoView, index);
            cvContainer.addView(tvRetry, retryIndex);
        }


    }


    public void setVideoUrl(String videoUrl, String previewUrl) {
        this.mVideoUrl = videoUrl;
        int margin = XesDensityUtils.dp2px(12);
        // Sets the height for a 16:9 frame across the screen minus 12 dp on each side; for
        // example, width 1080 px with 12 dp = 36 px gives (1080 - 72) * 9 / 16 = 567.
        // getLayoutParams must already be non-null here.
        int height = (XesScreenUtils.getScreenWidth() - margin * 2 ) * 9 / 16;
        getLayoutParams().height = height ;
        loadPreview(previewUrl);

    }

    private void loadPreview(String previewUrl) {
        // With no preview URL, only padding and scale type are changed and no image is loaded.
        if (TextUtils.isEmpty(previewUrl)) {
            ivPreview.setPadding(0, 0, 0, 0);
            ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            ImageLoader.with(mContext)
                    .load(previewUrl)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .rectRoundCorner(8)
                    .into(ivPreview);
        }
    }


    private void initEvent() {
        ivCenterPlay.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View view) {
                // The first tap reveals the player in place of the preview, plays, and turns sound
                // on.
                if (ivPreview.getVisibility() == VISIBLE) {
                    ivPreview.setVisibility(GONE);
                }
                if (xesVideoView.getVisibility() == View.INVISIBLE) {
                    xesVideoView.setVisibility(VISIBLE);
                }
                btnCenterPlay();
                xesVideoView.setMute(false);

            }
        });

        tvRetry.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View view) {
                // Retry hides itself and goes through the same play path, which reopens the URL
                // after a failure.
                tvRetry.setVisibility(GONE);
                btnCenterPlay();
                xesVideoView.setMute(false);
            }
        });

    }


    /**
     * 中心播放或者重试
     */
    private void btnCenterPlay() {
        logger.d("ivCenterPlay");
        if (ivCenterPlay != null) {
            ivCenterPlay.setVisibility(GONE);
        }
        // A failure forces a fresh open; otherwise an initialized player resumes and an
        // uninitialized one opens the URL for the first time.
        if (isOpenFail) {
            xesVideoView.setIsCanPlay(true);
            playNewVideo(mVideoUrl);
            isOpenFail = false;
        } else {
            if (xesVideoView.isInitialized()) {
                xesVideoView.startPlayer();
            } else {
                xesVideoView.setIsCanPlay(true);
                playNewVideo(mVideoUrl);
            }
        }
    }


    private void playNewVideo(String videoUrl) {
        // Empty or null URLs are skipped, so nothing plays until setVideoUrl has given a URL.
        if (xesVideoView != null && !TextUtils.isEmpty(videoUrl)) {
            xesVideoView.setIsCanPlay(true);
            xesVideoView.playNewVideo(Uri.parse(videoUrl), "", new HashMap<>());
        }
    }


    public void onPause() {
        if (xesVideoView != null) {
            if (xesVideoView.isPlaying()) {
                xesVideoView.pause();
            }
        }
    }


    public void setVideoCallback(CreatorVideoCallback mCallback) {
        this.mCallback = mCallback;
    }


    /**
     * 播放视频
     */
    private void playerVideo() {
        if (xesVideoView != null) {
            xesVideoView.setIsPlayerEnable(true);
            if (xesVideoView.isInitialized()) {
                if (!xesVideoView.isPlaying()) {
                    xesVideoView.startPlayer();
                }
            }
        }
    }


    /**
     * 暂停视频
     */
    private void pauseVideo() {
        if (xesVideoView != null) {
            if (xesVideoView.isPlaying()) {
                xesVideoView.pause();
            }
        }
    }


    public void onDestroy() {
        logger.d("onPagerDestroy");
        // After this, methods that check xesVideoView for null do nothing.
        if (xesVideoView != null) {
            xesVideoView.stopPlayer();
            xesVideoView.release();
            xesVideoView.onDestroy();
            xesVideoView = null;
        }
    }


    public void onResume() {
        logger.d("onPagerResume");
        if (xesVideoView != null) {
            // Playback stopped by the user or by scrolling is not restarted when the page resumes.
            if (isScrollPause || isManualPause) {
                return;
            }
            xesVideoView.setIsPlayerEnable(true);
            if (xesVideoView.isInitialized()) {
                if (!xesVideoView.isPlaying()) {
                    xesVideoView.startPlayer();
                }
            }
        }
    }


    @Override
    public void onHWRenderFailed() {
        logger.d("onHWRenderFailed");
    }

    @Override
    public void onDownloadRateChanged(int downloadRate) {

    }

    @Override
    public void onOpenStart() {
        logger.d("onOpenStart");
        // The controller is cast to CreatorMediaControllerView, so any other controller type would
        // throw here.
        if (xesVideoView.getmMediaController() != null) {
            CreatorMediaControllerView view = (CreatorMediaControllerView) xesVideoView.getmMediaController();
            view.setOnEventListener(new CreatorMediaControllerView.OnControllerEventListener() {
                @Override
                public void onPauseResumeClick(boolean doPlaying) {
                    logger.d("onPauseResumeClick--doPlaying-" + doPlaying);
                    // A pause from the controller logs the watched seconds, and a resume records
                    // the new start position.
                    if (!doPlaying) {
                        isManualPause = true;
                        // Play time in seconds is the current position minus the position at the
                        // last resume. For example, 40000 ms - 30000 ms = 10 s. The start
                        // position stays 0 until the first resume.
                        long playTime = (xesVideoView.getCurrentPosition() - videoStartPosition) / 1000L;
                        CreatorLogViewModel.getInstance(((FragmentActivity) mContext)).click_04_09_021(playTime);
                    } else {
                        videoStartPosition = xesVideoView.getCurrentPosition();
                    }
                }
            });
        }

    }

    @Override
    public void onOpenSuccess() {
        logger.d("onOpenSuccess");
        if (ivCenterPlay != null) {
            // When the play button is already gone and the player is disabled or a failure was
            // flagged, only isOpenFail is reset; otherwise the button is hidden.
            if (ivCenterPlay.getVisibility() == GONE && (!xesVideoView.isIsPlayerEnable() || isOpenFail)) {
                isOpenFail = false;
            } else {
                ivCenterPlay.setVisibility(GONE);
            }
        }
        if (ivPreview.getVisibility() == VISIBLE) {
            ivPreview.setVisibility(GONE);
        }
    }

    @Override
    public void onOpenFailed(int what, int extra) {
        logger.d("onOpenFailed arg1=" + what + " arg2=" + extra);
    }

    @Override
    public void onBufferStart() {
        logger.d("onBufferStart");
    }

    @Override
    public void onBufferComplete() {
        logger.d("onBufferComplete");
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onSeekComplete() {
        logger.d("onSeekComplete");
    }

    @Override
    public void onPlaybackComplete() {
        logger.d("onPlaybackComplete");
        // Logs the seconds from the last resume to the end, for example (60000 - 30000) / 1000 =
        // 30. The video is then stopped and disabled, and the retry text is shown.
        long playTime = (videoDuration - videoStartPosition) / 1000L;
        CreatorLogViewModel.getInstance(((FragmentActivity) mContext)).click_04_09_021(playTime);
        xesVideoView.pause();
        tvRetry.setVisibility(VISIBLE);
        xesVideoView.setIsCanPlay(false);
        xesVideoView.stopPlayer();
    }

    @Override
    public void onCloseStart() {
        logger.d("onCloseStart");
    }

    @Override
    public void onCloseComplete() {
        logger.d("onCloseComplete");
    }


    @Override
    public void onPlaying(long alreadyPlay, long duration) {
        // Keeps the latest duration for onPlaybackComplete and clears both pause flags once
        // playback is really running.
        videoDuration = duration;
        isManualPause = false;
        isScrollPause = false;
    }

    @Override
    public void onShare() {

    }

    @Override
    public void onPlayError() {
        logger.d("onPlayError");
    }

    @Override
    public void onPlayOpenSuccess() {
        logger.d("onPlayOpenSuccess");
        if (xesVideoView.getmMediaController() != null) {
            xesVideoView.getmMediaController().onPlayOpenSuccess(mIsLand);
        }

    }

    @Override
    public void onPlayOpenStart() {
        logger.d("onPlayOpenStart");

    }


    @Override
    public void onSeekTo(long progerss) {
        logger.d("onSeekTo");

    }

    @Override
    public void getPSServerList(int server, int supportHh, boolean isCache) {

    }


    @Override
    public void changeLOrP() {
        // Asks the activity for the opposite orientation; the resulting configuration change
        // reaches onConfigurationChange through the host.
        if (mIsLand) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onBufferProgress() {
        logger.d("onBufferProgress");
    }

    @Override
    public void onBufferProgress(float progress) {
        logger.d("onBufferProgress :duration = " + progress);
    }

    @Override
    public void resultFailed(int what, int extra) {
        logger.d("resultFailed");
        // Only flags the failure; the user must tap the play button or retry to reopen the URL.
        isOpenFail = true;
    }

    @Override
    public void onUserBackPressed() {
        logger.d("onUserBackPressed");
        if (mCallback != null) {
            mCallback.onUserBackPressed();
        }
    }

    @Override
    public void setProgress(long position, long maxPosition) {
        logger.d("onProgress ...:position =" + position + ",duration=" + maxPosition);
    }

    @Override
    public void removeLoadingView() {

    }


    public void onIdle(int top, int bottom) {
        logger.d("onIdle");
        // A positive top pauses the video and marks it scroll-paused; otherwise visibility decides
        // in checkAutoPlay.
        if (top > 0) {
            pauseVideo();
            isScrollPause = true;
        } else {
            checkAutoPlay();
        }
    }

    /**
     * 控件可见且未手动暂停时自动播放视频,否则暂停
     */
    private void checkAutoPlay() {
        Rect bounds = new Rect();
        // Fills bounds with the visible part of this view in its own coordinates, so top 0 and
        // left 0 mean the top edge is on screen.
        getLocalVisibleRect(bounds);
        logger.d("local" + bounds);
        logger.d("height" + getHeight());
        // Plays only when the view's top-left is unclipped and the user has not paused; any other
        // case pauses and sets isScrollPause.
        if (bounds.left == 0 && bounds.top >= 0 && !isManualPause) {
            logger.d("开始播放");
            playerVideo();
        } else {
            pauseVideo();
            isScrollPause = true;
        }
    }


    public interface CreatorVideoCallback {
        /**
         * 安卓点击了返回键
         */
        void onUserBackPressed();

    }
}
