/*
 * Plays a full-screen space-flight guide and then opens a route. The guide uses up to two Lottie
 * animations and a skin-specific MP4, with the variant chosen by SpaceFlightSkinUtils' activity
 * type. start() stores the route, picks the video file and prepares an ExoPlayer without playing
 * it. It then either plays the video at once (type 2) or runs the orbit animation; when that ends,
 * the rocket animation runs, or for type 3 the video starts. The end of the video, the skip button
 * or a missing asset leads to jumpToDetail, which mGuideIsRelease limits to one navigation per
 * start. release then tears down the players, the handler messages and the view's visibility.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.classroom;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.LottieScaleEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * ------------包分割线------------
 * Description:按课程宇宙飞行的引导页
 * ------------包分割线------------
 */
public class SpaceGuideView extends RelativeLayout {

    /** 轨道动画*/
    private LottieAnimationView mLottieAnimationViewOut;
    /** 火箭动画 */
    private LottieAnimationView mLottieAnimationViewIn;
    private PlayerView mPlayerView;
    /**
     * Recreated by each loadVideo and set to null by realRelease; playVideo and the progress tick
     * check it for null.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Kept so realRelease can cancel the fade-in that playVideo starts on the player view.
     */
    private Animation mVideoAnimation;
    /**
     * Hidden when start() runs and shown 1500 ms later, unless the guide has already ended.
     */
    private View vSkipBtn;

    /**
     * Starts the video; sent 840 ms after the rocket animation is started.
     */
    private static final int TYPE_MSG_PLAYVIDEO = 2;
    /**
     * A tick that re-posts itself every 300 ms while a player exists; realRelease removes both
     * message codes.
     */
    private static final int TYPE_MSG_PLAY_PROGRESS = 3;
    private SpaceHandler mHandler;
    /**
     * Set once the guide has navigated or been torn down, and cleared by start(). It guards
     * jumpToDetail, the delayed skip-button reveal and navigation at the end of the video.
     */
    private boolean mGuideIsRelease = false;
    private OnGuideEventListener mOnGuideEventListener;
    /**
     * Route passed to StartPath; an empty value makes jumpToDetail show a toast instead.
     */
    private String mSpacejumpUrl;
    /**
     * Incremented by each start() and captured by release(false). Example: release(false) captures
     * 1, start() runs again within 2000 ms and makes it 2, so the delayed teardown sees 1 != 2 and
     * leaves the new run alone.
     */
    private int mStartCount = 0;

    public SpaceGuideView(Context context) {
        this(context,null);
    }

    public SpaceGuideView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SpaceGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    /**
     * All constructors chain here, so init runs once per instance.
     */
    public SpaceGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        // The handler is created before anything can post to it, and it is bound to the looper of
        // the thread that builds the view.
        mHandler = new SpaceHandler(SpaceGuideView.this);
        LayoutInflater.from(context).inflate(R.layout.view_spaceship_guide, this);
        mLottieAnimationViewOut = findViewById(R.id.mLottieAnimationViewOut);
        mLottieAnimationViewIn = findViewById(R.id.mLottieAnimationViewIn);
        mPlayerView = findViewById(R.id.pv_page_chi_preview_explain);
        mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Setting an OnClickListener makes the whole overlay clickable, so taps on it are consumed
        // here and do not reach views behind it; the body only reports the click to analytics.
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        vSkipBtn = findViewById(R.id.tv_cr_guide_skip);
        // Skip opens the route first, which sets mGuideIsRelease, so a later STATE_ENDED cannot
        // navigate again. It then mutes the video and schedules teardown after 2000 ms.
        vSkipBtn.setOnClickListener(new OnUnDoubleClickListener(2500) {
            @Override
            public void onUnDoubleClick(View v) {
                // 跳过点击直接进入
                jumpToDetail();
                release(false);
                XrsBury.clickBury4id("click_05_125_032",new HashMap<String,String>());
            }
        });
    }

    /**
     * 开始飞行引导
     */
    public void start(String spacejumpUrl) {
        mSpacejumpUrl = spacejumpUrl;

        // Clearing the flag lets a reused view navigate again. Bumping the counter cancels any
        // delayed teardown still pending from the previous run.
        mGuideIsRelease = false;
        mStartCount++;
        //加载皮肤视频
        String fileUrl;
        // Type 3 uses the autumn video, type 2 the energy video, and any other type the rocket
        // video; all are resolved inside the skin directory.
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType())){
            fileUrl = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("xes_autumn"+".mp4");
        }else if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType())){
            fileUrl = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("xes_energy"+".mp4");
        }else {
            fileUrl = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("xes_rocket"+".mp4");
        }
        // Without the video file the guide is skipped entirely: the route opens and teardown runs
        // at once.
        if (!XesFileUtils.isFileExists(fileUrl)){
            jumpToDetail();
            release(true);
            return;
        }
        mLottieAnimationViewOut.setVisibility(VISIBLE);
        // The video is prepared here even when animations run first, so it has buffered by the
        // time playVideo sets playWhenReady to true.
        loadVideo(fileUrl);
        //进入第一个动画，轨道动画
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType())){
            playVideo();
        }else {
            startLottieOut();
        }

        vSkipBtn.setVisibility(View.GONE);
        XrsBury.showBury4id("show_05_125_031", new HashMap<String, String>());
        if(mHandler != null){
            // The skip button appears 1500 ms after start, but only if the guide has not already
            // ended.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(vSkipBtn!=null && !mGuideIsRelease){
                        vSkipBtn.setVisibility(VISIBLE);
                    }
                }
            },1500);
        }
    }

    /**
     * 加载皮肤视频
     * @param filePath
     */
    private void loadVideo(String filePath) {
        // A player left from a previous start is stopped and released before a new one replaces
        // it.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
        mPlayer = ExoPlayerFactory.newSimpleInstance(
                new DefaultRenderersFactory(getContext()),
                new DefaultTrackSelector(),
                new DefaultLoadControl());
        mPlayerView.setPlayer(mPlayer);
        mPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only the end of playback is handled. It reports step 3 and opens the route,
                // unless skip or an asset failure already did.
                if (playbackState == Player.STATE_ENDED) {
                    if(mOnGuideEventListener != null){
                        mOnGuideEventListener.onGuideStep(3);
                    }
                    if(!mGuideIsRelease){
                        jumpToDetail();
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        mPlayerView.setUseController(false);

        // Prepared paused; playback begins only when playVideo sets playWhenReady to true.
        mPlayer.setPlayWhenReady(false);

        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getContext(), "spx");
        // The local file path is parsed into a Uri and read through a default data source; prepare
        // resets the position, so playback starts at the beginning of the file.
        MediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(filePath));
        mPlayer.prepare(mediaSource, true, false);
    }

    private void playVideo() {
        // Does nothing once realRelease has set the player to null.
        if (mPlayerView != null && mPlayer != null) {
            mPlayerView.setVisibility(VISIBLE);
            // A single 120 ms fade from 0.1 to full opacity runs as playback begins.
            mVideoAnimation = new AlphaAnimation(0.1f, 1.0f);
            mVideoAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mVideoAnimation.setDuration(120);
            mVideoAnimation.setRepeatCount(0);
            mPlayerView.startAnimation(mVideoAnimation);
            mPlayer.setPlayWhenReady(true);
            // Starts the 300 ms tick in SpaceHandler.
            mHandler.sendEmptyMessage(TYPE_MSG_PLAY_PROGRESS);
        }
    }

    /**
     * 进入第一个动画，轨道动画
     */
    private void startLottieOut() {
        String path;
        // Type 3 reads the orbit animation from its autumn folder and every other type uses the
        // default folder; both load SpaceShipFly.json.
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType())){
            path = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_fly_autumn");
        }else {
            path = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_fly");
        }
        loadLittle(mLottieAnimationViewOut, path, "SpaceShipFly.json");
        mLottieAnimationViewOut.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //轨道动画完成
                if (mOnGuideEventListener != null) {
                    mOnGuideEventListener.onGuideStep(1);
                }
                // The listener is added again on every start(), so removing it here keeps a reused
                // view from running two handlers for one animation end.
                mLottieAnimationViewOut.removeAllAnimatorListeners();
                mLottieAnimationViewOut.cancelAnimation();
                //结束第一个动画
                mLottieAnimationViewOut.setVisibility(View.GONE);
                //进入第二个动画，火箭动画
                startLottieRockIn();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Loads a Lottie JSON and its images from a skin folder into the given view and plays it once
     * when the composition is ready. An empty JSON string reports onGuidError and ends the guide
     * at once by opening the route and tearing down.
     */
    private void loadLittle(LottieAnimationView lottieAnimationView, String path, String josnName) {
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(path + "/images", path + File.separator + josnName);
        String josnString = bubbleEffectInfo.getJsonStr();
        if (TextUtils.isEmpty(josnString)) {
            //异常退出
            if(mOnGuideEventListener!=null){
                mOnGuideEventListener.onGuidError();
            }
            jumpToDetail();
            release(true);
            return;
        }
        // Attached before the JSON is set, so playback starts as soon as the composition is
        // available.
        lottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                lottieAnimationView.playAnimation();
            }
        });
        lottieAnimationView.setAnimationFromJson(josnString, path);
        // Each image asset is fetched by its file name through the same LottieEffectInfo, which
        // was built with the images subfolder path.
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.getBitMapFromSdcard(fileName);
            }
        });
        // A repeat count of 0 means one pass, so onAnimationEnd fires once per load.
        lottieAnimationView.setRepeatCount(0);
        lottieAnimationView.setRepeatMode(LottieDrawable.RESTART);
    }

    /**
     * 进入第二个动画，火箭动画
     */
    private void startLottieRockIn() {
        // Type 3 has no rocket animation, so the video starts directly after the orbit animation.
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType())){
            playVideo();
            return;
        }
        // The video is scheduled 840 ms after the rocket animation starts loading, so the two
        // overlap instead of running one after the other.
        mHandler.sendEmptyMessageDelayed(TYPE_MSG_PLAYVIDEO, 840);
        //进入第二个动画，火箭动画
        mLottieAnimationViewIn.setVisibility(VISIBLE);
        loadLittle(mLottieAnimationViewIn, SpaceFlightSkinUtils.getSpaceFlightParLottieDir("rocket"), "Rocket.json");
        // Measured against a 1080 by 1920 reference: type 1 scales only X, type 2 only Y, and any
        // other type leaves the view unscaled. getContext() must be an Activity for this cast.
        LottieScaleEntity scale = PersonalsUtil.getScale((Activity) getContext(), 1080, 1920);
        if (scale.type == 1) {
            mLottieAnimationViewIn.setScaleX(scale.scale);
        } else if (scale.type == 2) {
            mLottieAnimationViewIn.setScaleY(scale.scale);
        }
        mLottieAnimationViewIn.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //火箭动画完成
                if (mOnGuideEventListener != null) {
                    mOnGuideEventListener.onGuideStep(2);
                }
                // Ending here only hides the rocket; navigation waits for the video to end.
                mLottieAnimationViewIn.removeAllAnimatorListeners();
                mLottieAnimationViewIn.cancelAnimation();
                //结束第二个动画
                mLottieAnimationViewIn.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // 跳转到详情页面
    private void jumpToDetail()
    {
        // The flag is set before the URL check, so an empty URL still marks the guide as ended and
        // the toast appears only once per start.
        if(!mGuideIsRelease){
            mGuideIsRelease = true;
            if(TextUtils.isEmpty(mSpacejumpUrl)){
                XesToastUtils.showToast("跳转地址错误！");
                return;
            }
            // getContext() must be an Activity here as well.
            StartPath.start((Activity) getContext(), mSpacejumpUrl);
        }
    }

    /**
     * Mutes the video at once. With quick set, teardown runs immediately; otherwise the view stays
     * on screen, silent, for 2000 ms before teardown.
     */
    public void release(boolean quick) {
        if(mPlayer != null){
            mPlayer.setVolume(0);

        }
        if(quick){
            realRelease();
        }else{
            // realRelease is skipped if a newer start() has run in the meantime.
            final int startCount = mStartCount;
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (startCount == mStartCount) {
                        realRelease();
                    }
                }
            },2000);
        }
    }

    private void realRelease()
    {

        // Set first, so player or animation callbacks that arrive during teardown do not navigate.
        // Each later step checks state, so a second call finds nothing left to release.
        mGuideIsRelease = true;
        if (mLottieAnimationViewOut != null) {
            if (mLottieAnimationViewOut.isAnimating()) {
                mLottieAnimationViewOut.cancelAnimation();
            }
            mLottieAnimationViewOut.setVisibility(View.GONE);
        }
        if (mLottieAnimationViewIn != null) {
            if (mLottieAnimationViewIn.isAnimating()) {
                mLottieAnimationViewIn.cancelAnimation();
            }
            mLottieAnimationViewIn.setVisibility(View.GONE);
        }
        mPlayerView.setVisibility(View.GONE);
        if(mPlayer != null){
            // The player is detached from the view before release and set to null, so loadVideo
            // and playVideo see no stale instance.
            mPlayer.stop();
            mPlayerView.setPlayer(null);
            mPlayer.release();
            mPlayer = null;
        }
        // Pending video-start and tick messages are dropped. The skip-button Runnable is not
        // removed, but it checks mGuideIsRelease itself.
        if(mHandler!=null){
            if(mHandler.hasMessages(TYPE_MSG_PLAYVIDEO)){
                mHandler.removeMessages(TYPE_MSG_PLAYVIDEO);
            }
            if(mHandler.hasMessages(TYPE_MSG_PLAY_PROGRESS)){
                mHandler.removeMessages(TYPE_MSG_PLAY_PROGRESS);
            }
        }
        if(mPlayerView != null){
            mPlayerView.clearAnimation();
        }
        if(mVideoAnimation != null){
            mVideoAnimation.cancel();
            mVideoAnimation = null;
        }
        // start() does not change this view's own visibility.
        setVisibility(GONE);
    }


    public void setOnGuideEventListener(OnGuideEventListener onGuideEventListener) {
        mOnGuideEventListener = onGuideEventListener;
    }

    /**
     * onGuideStep receives 1 after the orbit animation, 2 after the rocket animation and 3 when
     * the video ends. onGuidError fires only when a Lottie JSON string is empty.
     */
    public interface OnGuideEventListener {
        void onGuideStep(int index);

        void onGuidError();
    }

    /**
     * 统一管理消息
     */
    private static class SpaceHandler extends Handler {
        /**
         * A static nested class holding only a weak reference, so delayed messages do not keep a
         * detached view alive.
         */
        private WeakReference<SpaceGuideView> mWeakReference;

        public SpaceHandler(SpaceGuideView spaceGuideView) {
            mWeakReference = new WeakReference<>(spaceGuideView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (mWeakReference == null) {
                return;
            }
            SpaceGuideView spaceGuideView = mWeakReference.get();
            if (spaceGuideView == null) {
                return;
            }

            // TYPE_MSG_PLAYVIDEO runs the fade-in and playback; TYPE_MSG_PLAY_PROGRESS only
            // re-posts itself every 300 ms until mPlayer becomes null.
            if (msg.what == TYPE_MSG_PLAYVIDEO) {
                //开始播放皮肤视频
                spaceGuideView.playVideo();
            } else if (msg.what == TYPE_MSG_PLAY_PROGRESS) {
                if (spaceGuideView.mPlayer != null) {
                    spaceGuideView.mHandler.sendEmptyMessageDelayed(TYPE_MSG_PLAY_PROGRESS, 300);
                }
            }
        }
    }
}
