/*
 * Plays a local video file in an inflated layout that has a SurfaceView, two time labels and a
 * seek bar, through an ILocalVideoPlayer created on first use. Playback waits until the surface
 * exists and a path is set: surfaceCreated and startPlayVideo each update VideoObservable, and
 * whichever comes second makes VideoObserver start the player at the stored offset. Player
 * callbacks fill the labels and seek bar in rounded whole seconds, restart the video when it ends
 * and size the surface to the screen once. Releasing the seek bar seeks proportionally, and
 * destroying the surface stops and releases the player.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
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
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.superspeaker.widget.CustomLocalVideoPlayerBridge;
import com.evrirex.parentsmeeting.modules.livevideo.business.superspeaker.widget.ILocalVideoController;
import com.evrirex.parentsmeeting.modules.livevideo.business.superspeaker.widget.ILocalVideoPlayer;

import java.util.Observable;
import java.util.Observer;

@SuppressLint("ViewConstructor")
public class PreviewVideoController extends FrameLayout implements ILocalVideoController, SeekBar.OnSeekBarChangeListener {

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private TextView tvCurrentTime;
    private TextView tvTotalTime;

    private SurfaceView mVideoView;
    /**
     * Last played position in whole seconds, rounded and capped at videoDuration by onPlaying.
     */
    private long currentPosition;
    /**
     * Video length in whole seconds, rounded in onPlaying; it stays 0 until the first callback, so
     * a seek before then targets 0.
     */
    private long videoDuration;
    /**
     * Start offset in milliseconds from the latest startPlayVideo call, handed to the player each
     * time VideoObserver starts playback.
     */
    private int time;
    private ILocalVideoPlayer iPlayer;
    private String totalTime;
    private String currentTime;
    private SeekBar seekBar;
    private VideoObservable videoObservable;
    /**
     * Built on the first startPlayVideo and reused by every later call.
     */
    private VPlayerCallBack.SimpleVPlayerListener playerListener;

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

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.page_livebusiness_super_speaker_custom_videoview, this);
        tvCurrentTime = findViewById(R.id.tv_livevideo_super_speaker_video_bottom_time);
        tvTotalTime = findViewById(R.id.tv_livevideo_super_speaker_video_bottom_total_time);
        mVideoView = findViewById(R.id.vv_super_speaker_course_video_video);
        seekBar = findViewById(R.id.review_seekbar);

        seekBar.setOnSeekBarChangeListener(this);
        mVideoView.setZOrderOnTop(true);
        mVideoView.setZOrderMediaOverlay(true);
        SurfaceHolder holder = mVideoView.getHolder();
        videoObservable = new VideoObservable();
        videoObservable.addObserver(new VideoObserver());
        //设置Video界面回调
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                logger.i("videoView创建成功");
                // If a path is already set, this starts playback from the stored offset.
                videoObservable.setIsCreate(1);

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                logger.i("videoView销毁");
                // A recreated surface sets isCreate to 1 again and replays the stored path from the stored offset.
                if (iPlayer != null) {
                    iPlayer.stop();
                    iPlayer.release();
                    // isCreate is cleared only when a player exists; the player object is kept, so
                    // a new surface reuses it.
                    videoObservable.setIsCreate(0);
                }
            }
        });
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch on the surface keeps it from reaching the views behind it
                // or the parent.
                return true;
            }
        });
    }

    @Override
    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
        // onPlaying later writes both labels directly, replacing text set through these setters.
        tvTotalTime.setText(totalTime);
    }

    @Override
    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
        tvCurrentTime.setText(currentTime);
    }

    @Override
    public void pause() {
        // These control calls do nothing until the first startPlayVideo has created the player.
        if (iPlayer != null) {
            iPlayer.pause();
        }
    }

    @Override
    public void start() {
        if (iPlayer != null) {
            iPlayer.start();
        }
    }

    @Override
    public void stop() {
        if (iPlayer != null) {
            iPlayer.stop();
        }
    }

    @Override
    public void release() {
        if (iPlayer != null) {
            iPlayer.release();
        }
    }

    @Override
    public void seekTo(long current) {
        if (iPlayer != null) {
            iPlayer.seekTo(current);
        }
    }

    @Override
    public void startPlayVideo(String videoPath, int msec) {
        if (iPlayer == null) {
            iPlayer = new CustomLocalVideoPlayerBridge(getContext());
        }
        if (playerListener == null) {
            // The listener is built only once, so a later call with another path keeps the first
            // listener.
            initPlayerListener(videoPath);
        }
        iPlayer.setListener(playerListener);
        logger.i("startPlayVideo 设置 VideoView");
        iPlayer.setVideoView(mVideoView);

        // Playback started by VideoObserver begins at this offset.
        this.time = msec;
        logger.i("startPlayVideo path:" + videoPath + " time:" + msec);
        // The offset is stored before this call because setting the path can notify VideoObserver
        // at once, and the observer reads time; with no surface yet, playback waits for
        // surfaceCreated.
        videoObservable.setVideoPath(videoPath);
    }

    private void initPlayerListener(final String videoPath) {
        playerListener = new VPlayerCallBack.SimpleVPlayerListener() {
            private int mScreenWidth;

            @Override
            public void onPlaying(long currentPosition, long duration) {
                logger.i("currentPosition:" + currentPosition + " duration:" + duration);
                // Milliseconds become seconds, rounding up only above 500: 65600 ms gives 66 s,
                // while 1500 ms stays 1 s.
                long surplusDuration = duration / 1000;

                if (duration % 1000 > 500) {
                    surplusDuration += 1;
                }
                videoDuration = surplusDuration;
                tvTotalTime.setText(XesTimerUtils.stringForTime(surplusDuration));

                surplusDuration = currentPosition / 1000;
                if (currentPosition % 1000 > 500) {
                    surplusDuration += 1;
                }
                // Rounding can put the position past the rounded length, e.g. length 60400 ms
                // gives 60 s while position 60600 ms gives 61 s, so it is capped at 60.
                if (surplusDuration > videoDuration) {
                    surplusDuration = videoDuration;
                }
                PreviewVideoController.this.currentPosition = surplusDuration;
                tvCurrentTime.setText(XesTimerUtils.stringForTime(surplusDuration));
                // Progress uses the raw milliseconds on a 0 to 100 scale: 30000 of 60000 gives 50.
                seekBar.setProgress((int) (currentPosition * 1.0 / duration * 100));
            }

            @Override
            public void onPlaybackComplete() {
                logger.i("onPlaybackComplete() currentPosition = " + currentPosition + " videoDuration=" + videoDuration);
                // 返回起始位置
                if (currentPosition != videoDuration) {
                    tvCurrentTime.setText(XesTimerUtils.stringForTime(videoDuration));
                } else {
                    tvCurrentTime.setText(XesTimerUtils.stringForTime(0L));
                }
                // Each completion seeks to 0 and starts again, so the video loops, with the label
                // and seek bar ending at 0.
                iPlayer.seekTo(0L);
                iPlayer.start();

                tvCurrentTime.setText(XesTimerUtils.stringForTime(0L));
                seekBar.setProgress(0);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                // mScreenWidth becomes non-zero after the first successful resize, so the surface
                // is sized only once for this listener.
                if (width > 0 && height > 0 && mScreenWidth == 0 && mVideoView != null) {
                    RelativeLayout.LayoutParams layoutParmas = (RelativeLayout.LayoutParams) mVideoView
                            .getLayoutParams();
                    if (layoutParmas != null) {
                        try {
                            // The cast needs an Activity context; any failure in this block is
                            // logged and the surface keeps its current layout.
                            Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
                            Point point = new Point();
                            display.getSize(point);
                            // Whatever the orientation, the larger display dimension becomes the
                            // width and the smaller the height: 1080x2340 gives width 2340 and
                            // height 1080.
                            mScreenWidth = point.y;
                            int screenHeight = point.x;
                            logger.i("screenWidth = " + mScreenWidth + " screenHeight = " + screenHeight);
                            int tempSH = 0;
                            if (mScreenWidth < screenHeight) {
                                tempSH = mScreenWidth;
                                mScreenWidth = screenHeight;
                                screenHeight = tempSH;
                            }
                            // 现时视频比例
                            double dd = screenHeight * 1.0d / height;
                            double dd2 = mScreenWidth * 1.0d / width;
                            // Taking the smaller scale keeps the whole video on screen: 1280x720
                            // on 2340x1080 gives min(1.5, 1.83) = 1.5, a centred surface of
                            // 1920x1080.
                            if (dd > dd2) {
                                dd = dd2;
                            }
                            logger.i("dd = " + dd);
                            layoutParmas.width = (int) (width * dd);
                            layoutParmas.height = (int) (height * dd);
                            layoutParmas.addRule(RelativeLayout.CENTER_IN_PARENT);
                            mVideoView.setLayoutParams(layoutParmas);
                        } catch (Exception e) {
                            e.printStackTrace();
                            logger.e(e);
                        }
                    }
                }
            }
        };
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
        // Progress is turned back into milliseconds through the rounded length: progress 50 with
        // videoDuration 66 seeks to 33000 ms.
        seekTo((long) (seekBar.getProgress() * 1.0 / 100 * videoDuration * 1000));
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    /**
     * Holds the two conditions for playback, the path and whether the surface exists (1) or not
     * (0), and notifies only when both are met.
     */
    private class VideoObservable extends Observable {


        private String videoPath;
        private int isCreate;

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            // setChanged must come first, because notifyObservers does nothing unless the changed
            // flag is set, and it clears the flag afterwards.
            setChanged();
            if (!TextUtils.isEmpty(videoPath) && isCreate > 0) {
                logger.i("videoPath通知更改");
                // With an empty path or no surface, the flag stays set and no observer is told; a
                // later call to either setter supplies the missing part.
                this.notifyObservers();
            }
        }

        public int getIsCreate() {
            return isCreate;
        }

        public void setIsCreate(int isCreate) {
            this.isCreate = isCreate;
            setChanged();
            logger.i("isCreate通知更改");
            if (!TextUtils.isEmpty(videoPath) && isCreate > 0) {
                this.notifyObservers();
            }
        }


    }

    private class VideoObserver implements Observer {


        @Override
        public void update(Observable o, Object arg) {
            if (o instanceof VideoObservable) {
                VideoObservable videoObservable = (VideoObservable) o;
                // Only the value 1 starts playback, and setIsCreate(0) never reaches this point
                // because it does not notify.
                if (videoObservable.getIsCreate() == 1) {
                    if (!TextUtils.isEmpty(videoObservable.getVideoPath())) {
                        logger.i("file path : " + videoObservable.getVideoPath());
                        logger.i("update 设置VideoView");
                        // iPlayer is set by now, since a path only arrives through startPlayVideo,
                        // which creates the player first; the surface is attached again because
                        // surfaceDestroyed released the player.
                        iPlayer.setVideoView(mVideoView);
                        iPlayer.startPlayVideo(videoObservable.getVideoPath(), time);
                    }
                }
            }
        }
    }
}
