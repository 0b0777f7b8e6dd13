/*
 * Plays a local video on a SurfaceView, with a seek bar and labels for the current and total time,
 * and hands playback to a CustomLocalVideoPlayerBridge that the first startPlayVideo call creates.
 * Playback starts only when the surface exists and a non-empty path is set. A private Observable
 * tracks both and notifies VideoObserver, which gives the view and path to the player, so the
 * surface callback and startPlayVideo may happen in either order. The player listener rounds
 * positions to whole seconds for the labels, drives the seek bar as a percentage, loops the video
 * at completion and sizes the view the first time a video size arrives. Releasing the seek bar
 * turns its percentage back into milliseconds and seeks; destroying the surface stops and releases
 * the player.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.Observable;
import java.util.Observer;

@SuppressLint("ViewConstructor")
public class PreviewVideoController extends FrameLayout implements ILocalVideoController,SeekBar.OnSeekBarChangeListener{

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private SurfaceView mVideoView;
    private SeekBar seekBar;
    private ILocalVideoPlayer iPlayer;
    private String totalTime;
    private String currentTime;
    /**
     * Start position from startPlayVideo, kept until VideoObserver starts playback with it.
     */
    private int time;

    public PreviewVideoController(Context context) {
        super(context);
        init();
    }

    public PreviewVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Every constructor calls this, so the child views and listeners exist before any setter or
     * playback call.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.livebusiness_super_speaker_custom_videoview,this);
        tvCurrentTime = findViewById(R.id.tv_livevideo_super_speaker_video_bottom_time);
        tvTotalTime = findViewById(R.id.tv_livevideo_super_speaker_video_bottom_total_time);
        mVideoView = findViewById(R.id.vv_super_speaker_course_video_video);
        seekBar = findViewById(R.id.review_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        // Z-order is set during construction, before the view is attached to a window, which is
        // when SurfaceView reads it.
        mVideoView.setZOrderOnTop(true);
        mVideoView.setZOrderMediaOverlay(true);
        SurfaceHolder holder = mVideoView.getHolder();
        // Created before the callback is registered because surfaceCreated writes to it.
        videoObservable = new VideoObservable();
        videoObservable.addObserver(new VideoObserver());
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                logger.i("videoView创建成功");
                // Marks the surface ready; if a path is already stored, this starts playback
                // through VideoObserver.
                videoObservable.setIsCreate(1);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                logger.i("videoView销毁");
                // The ready flag is cleared only when a player exists, so playback cannot restart
                // before the surface comes back.
                if(iPlayer != null){
                    iPlayer.stop();
                    iPlayer.release();
                    videoObservable.setIsCreate(0);
                }
            }
        });

        // Returning true consumes every touch on the video surface, so touches there go no
        // further.
        mVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        // The null check covers calls made before init has assigned the surface; the surface is
        // shown and hidden with the container.
        if(mVideoView != null)
            mVideoView.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    @Override
    public void setTotalTime(String time) {
        // The onPlaying callback writes the labels directly, so text set here is replaced on the
        // next progress update.
        totalTime = time;
        tvTotalTime.setText(time);
    }

    @Override
    public void setCurrentTime(String time) {
        currentTime = time;
        tvCurrentTime.setText(time);
    }

    /**
     * Each pass-through control does nothing until startPlayVideo has created the player.
     */
    @Override
    public void pause() {
        if(iPlayer != null)
            iPlayer.pause();
    }

    @Override
    public void start() {
        if(iPlayer != null)
            iPlayer.start();
    }

    @Override
    public void stop() {
        if(iPlayer != null)
            iPlayer.stop();
    }

    @Override
    public void release() {
        if(iPlayer != null)
            iPlayer.release();
    }

    @Override
    public void seekTo(long position) {
        if(iPlayer != null) {
            iPlayer.seekTo(position);
        }
    }

    /**
     * Creates the player once, attaches the surface and stores the start time. Playback begins
     * only when VideoObserver sees a ready surface and the path.
     */
    @Override
    public void startPlayVideo(String path, int time) {
        if(iPlayer == null){
            iPlayer = new CustomLocalVideoPlayerBridge(getContext());
        }
        // The listener is built on the first call and reused by later calls.
        if(playerListener == null){
            initPlayerListener(path);
        }
        iPlayer.setListener(playerListener);
        logger.i("startPlayVideo 设置 VideoView");
        iPlayer.setVideoView(mVideoView);
        this.time = time;
        logger.i("startPlayVideo path:" + path + " time:" + time);
        // Set last, so the start time and view are in place before the observer can start
        // playback. The observer fires at once if the surface already exists.
        videoObservable.setVideoPath(path);
    }


    private void initPlayerListener(String path) {
        playerListener = new VPlayerCallBack.SimpleVPlayerListener() {
            private int mScreenWidth;

            @Override
            public void onPlaying(long positionMs, long durationMs) {
                logger.i("currentPosition:" + positionMs + " duration:" + durationMs);
                // Rounds to whole seconds; only a remainder above 500 rounds up, so 12600 ms gives
                // 13 and 12500 ms gives 12.
                long duration = durationMs / 1000;
                if ((durationMs % 1000) > 500) {
                    duration++;
                }
                videoDuration = duration;
                tvTotalTime.setText(XesTimerUtils.stringForTime(duration));
                duration = positionMs / 1000;
                if ((positionMs % 1000) > 500) {
                    duration++;
                }
                // Keeps the shown position within the rounded duration, e.g. position 12900 ms (13
                // s) against duration 12400 ms (12 s) shows 12.
                long j = duration > videoDuration ? videoDuration : duration;
                currentPosition = j;
                tvCurrentTime.setText(XesTimerUtils.stringForTime(j));

                // Percentage of the video played, e.g. 3000 of 12000 ms gives 25;
                // onStopTrackingTouch uses the same 0–100 scale. A zero duration gives NaN or
                // Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                double progress = (positionMs*1.0/durationMs)*100;
                seekBar.setProgress((int)progress);

            }

            @Override
            public void onPlaybackComplete() {
                logger.i("onPlaybackComplete() currentPosition = " + currentPosition + " videoDuration=" + videoDuration);
                if (currentPosition != videoDuration)
                    tvCurrentTime.setText(XesTimerUtils.stringForTime(videoDuration));
                else
                    tvCurrentTime.setText(XesTimerUtils.stringForTime(0));
                // Loops the video: rewinds, plays again, then resets the label to 0 and empties
                // the bar.
                iPlayer.seekTo(0);
                iPlayer.start();
                tvCurrentTime.setText(XesTimerUtils.stringForTime(0));
                seekBar.setProgress(0);
            }

            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                /**说明:
                 * 1.先&拿到正确的宽高
                 * 2.拿到屏幕宽度
                 */
                if (videoWidth > 0 && videoHeight > 0 && 0 == mScreenWidth && mVideoView != null) {
                    // The cast requires the surface's parent in the inflated layout to be a
                    // RelativeLayout; it sits outside the try.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                    if (params != null) {
                        try {
                            mScreenWidth = XesScreenUtils.getScreenWidth();
                            int mScreenHeight= XesScreenUtils.getScreenHeight();
                            logger.i("screenWidth = " + mScreenWidth + " screenHeight = " + mScreenHeight);
                            // Swaps the values so the width is always the longer side, sizing the
                            // video for landscape whatever the current orientation.
                            if (mScreenWidth < mScreenHeight) {
                                int tmp = mScreenWidth;
                                mScreenWidth = mScreenHeight;
                                mScreenHeight = tmp;
                            }
                            // Fit-inside scale: with a 1920x1080 screen and a 640x480 video,
                            // min(1080/480, 1920/640) = 2.25, giving a centred 1440x1080 view.
                            double dd = Math.min((mScreenHeight * 1.0) / videoHeight, (mScreenWidth * 1.0) / videoWidth);
                            logger.i("dd = " + dd);
                            params.width = (int) (videoWidth * dd);
                            params.height = (int) (videoHeight * dd);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            mVideoView.setLayoutParams(params);
                        } catch (Exception e){
                            e.printStackTrace();
                            logger.e(e);
                        }

                    }
                }
            }

            @Override
            public void onOpenFailed(int arg1, int arg2) {
                super.onOpenFailed(arg1,arg2);
                logger.i("onOpenFailed, arg1 == "+arg1+" ,arg2 == "+arg2);
            }

            @Override
            public void onPlayError() {
                super.onPlayError();
                logger.i("onPlayError");
            }
        };
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Percentage to milliseconds using the rounded duration: progress 25 with videoDuration 13
        // s seeks to 0.25 * 13 * 1000 = 3250 ms. Before any onPlaying call, videoDuration is 0 and
        // the seek goes to 0.
        double pg = seekBar.getProgress()*1.0/100;
        double d = pg*videoDuration*1000;

        seekTo((long)d);

        // Records an analytics click for the seek bar after the seek is issued.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    private class VideoObserver implements Observer{

        @Override
        public void update(Observable o, Object arg) {
            // Checks again that the surface is ready and a path is stored, because either setter
            // can trigger the notification.
            if (o instanceof VideoObservable) {
                VideoObservable observable = (VideoObservable) o;
                if (observable.getIsCreate() == 1 && !TextUtils.isEmpty(observable.getVideoPath())) {
                    logger.i("file path : " + observable.getVideoPath());
                    logger.i("update 设置VideoView");
                    // The surface is attached again right before starting, now that it is known to
                    // exist.
                    iPlayer.setVideoView(mVideoView);
                    // Playback started from here begins at the time passed to startPlayVideo.
                    iPlayer.startPlayVideo(observable.getVideoPath(), time);
                }
            }
        }
    }


    private VPlayerCallBack.SimpleVPlayerListener playerListener;
    /**
     * Both values are whole seconds from onPlaying; onPlaybackComplete and onStopTrackingTouch
     * read them.
     */
    private long currentPosition;
    private long videoDuration;
    private VideoObservable videoObservable;

    /**
     * java.util.Observable notifies only after setChanged, and notifyObservers clears that mark,
     * so each setter calls setChanged before its check.
     */
    private class VideoObservable extends Observable {

        private String videoPath;
        private int isCreate;

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            setChanged();
            // Notifies only when the path is non-empty and the surface is ready; otherwise the
            // path waits for setIsCreate.
            if (!TextUtils.isEmpty(videoPath) && isCreate > 0) {
                logger.i("videoPath通知更改");
                notifyObservers();
            }
        }

        public int getIsCreate() {
            return isCreate;
        }

        public void setIsCreate(int isCreate) {
            this.isCreate = isCreate;
            setChanged();
            logger.i("isCreate通知更改");
            // Setting 0 never notifies; a positive value notifies only if a path is stored.
            if (!TextUtils.isEmpty(videoPath) && isCreate > 0) {
                notifyObservers();
            }
        }
    }
}
