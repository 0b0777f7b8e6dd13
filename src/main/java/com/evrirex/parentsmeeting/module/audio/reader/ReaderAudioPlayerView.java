/*
 * Plays one audio URL through an ExoPlayer instance inside a compound view. The view has a
 * play/pause image, a spinning loading image, a seek bar, an elapsed-time label and a
 * total-duration label. setAudioUrl stores the URL and prepares a media source; taps call
 * playVoice or pauseVoice; the player listener keeps mIsPlaying, the button state, the spinner and
 * the duration labels in step with playback state. A PlayHandler message chain polls the player
 * every 300 ms while playing and visible, copying the position into mCurPos, the seek bar and the
 * elapsed label. mEnable and manualPause decide whether input is accepted and whether onResume
 * restarts playback; releasePlayer tears down the player, pending messages and the animator.
 */
package com.evrirex.parentsmeeting.module.audio.reader;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.audio.R;

import java.lang.ref.WeakReference;

public class ReaderAudioPlayerView extends ConstraintLayout {
    private static final String TAG = "ReaderAudioPlayerView";

    private Context mContext;
    private ImageView mTvPlayInMor;
    private SeekBar mSeekBarInMor;
    private TextView mTvDurInMor;
    private TextView mTvplayedDur;
    private String mUrl;

    /**
     * Position in milliseconds where the next playVoice seeks to; written by pauseVoice, by
     * releasing the seek bar and by the poll loop, and reset to 0 on a new URL or on playback end.
     */
    private long mCurPos;
    private long mOldPos;
    /**
     * Duration in milliseconds and also the seek bar maximum, so progress values map directly to
     * player positions; set through setMax, or fetched by the poll loop while it is still <= 0.
     */
    private long mAudioDuration;

    /***
     * 是否为刚进入的状态
     **/
    private boolean isFirstPlay = true;


    /**
     * Stays true until prepareResource prepares a source; onPlayerError sets it back so the next
     * playVoice rebuilds the source for the same URL.
     */
    private boolean playerNeedsPrepare = true;
    private static final float DEFAULT_PITCH = 1.0f;
    private static final float SPEED0_5X = 0.5f;
    private static final float SPEED1X = 1.0f;
    private static final float SPEED1_5X = 1.5f;
    private static final float SPEED2X = 2.0f;
    private float mSpeed = 1.0f;
    private SimpleExoPlayer mPlayer;

    private PlayHandler mPlayHandler;

    private ObjectAnimator circleAnim;
    private ImageView ivPlayerLoading;


    public ReaderAudioPlayerView(Context context) {
        this(context, null);
    }

    public ReaderAudioPlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public ReaderAudioPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_audio_reader_progress_player, this, true);

        mTvPlayInMor = (ImageView) view.findViewById(R.id.iv_audio_reader_player_play);
        ivPlayerLoading = (ImageView) view.findViewById(R.id.iv_audio_reader_player_loading);
        mSeekBarInMor = (SeekBar) view.findViewById(R.id.sb_audio_reader_player_seek_bar);
        mTvDurInMor = (TextView) view.findViewById(R.id.tv_audio_reader_player_duration);
        mTvplayedDur = view.findViewById(R.id.tv_audio_reader_player_time);

        mTvDurInMor.setTextColor(context.getColor(R.color.COLOR_999999));
        mTvplayedDur.setTextColor(context.getColor(R.color.COLOR_999999));

        // The animator targets ivPlayerLoading, so this must run after that view is looked up
        // above.
        initAnimator();

        // Creates mPlayer and mPlayHandler before the listeners below can touch them.
        initPlayer();

        mTvPlayInMor.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // While disabled a tap only shows a toast and is tracked; play state and
                // manualPause are left alone.
                if (!mEnable) {
                    XesToastUtils.showToastCenterWithDuration(ContextManager.getContext().getString(R.string.audio_reader_recording_toast), R.drawable.audio_shape_mid_toast_bg, 0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The listener receives the state the tap is about to switch to: true when
                // playback is about to start.
                if (mOnClickPlayListener != null) {
                    mOnClickPlayListener.onClick(!isPalying());
                }
                // manualPause records the user's own choice, so onResume restarts playback only if
                // the last tap was a play.
                if (!isPalying()) {
                    playVoice();
                    manualPause = false;
                } else {
                    pauseVoice();
                    manualPause = true;
                }
                if (isFirstPlay) {
                    isFirstPlay = false;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mSeekBarInMor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags refresh the elapsed label here; the poll loop refreshes it during
                // normal playback.
                if (fromUser) {
                    setSurplusTime(progress, mTvplayedDur);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // isTracking keeps the poll loop from moving the thumb while the user drags it.
                isTracking = true;

                // Not playing while playWhenReady is still set means a start is pending (for
                // example, buffering); clearing it keeps a drag from starting playback.
                if (!isPalying()) {
                    if (mPlayer.getPlayWhenReady()) {
                        mPlayer.setPlayWhenReady(false);
                    }
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                if (mPlayer != null) {
                    // Progress is in milliseconds: with a 180000 ms duration, a thumb at 90000
                    // seeks to 90000 ms and the label shows 01:30.
                    mPlayer.seekTo(seekBar.getProgress());
                    setSurplusTime(seekBar.getProgress(), mTvplayedDur);
                }

                // Stored even when there is no player, so the next playVoice starts from the
                // dragged position.
                mCurPos = seekBar.getProgress();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        mSeekBarInMor.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every event while disabled blocks dragging; the toast appears only on
                // ACTION_UP, so once per gesture.
                if (!mEnable) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        XesToastUtils.showToastCenterWithDuration(ContextManager.getContext().getString(R.string.audio_reader_recording_toast), R.drawable.audio_shape_mid_toast_bg, 0);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public SimpleExoPlayer getPlayer(){
        return mPlayer;
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;

    }

    /**
     * ExoPlayer
     */
    public void initPlayer() {
        mPlayer = ExoPlayerFactory.newSimpleInstance(mContext, new DefaultTrackSelector());
        mPlayHandler = new PlayHandler(this);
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
                // Playing means playWhenReady and STATE_READY together; entering that state
                // selects the button and posts a poll message, while any other state clears both.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    manualPause = false;
                    // 设置当前状态为播放中
                    if (!mIsPlaying) {
                        mTvPlayInMor.setSelected(true);
                        mPlayHandler.sendEmptyMessage(0);
                    }
                    // 更新播放状态变量
                    mIsPlaying = true;
                } else {
                    if (mIsPlaying) {
                        mTvPlayInMor.setSelected(false);
                    }
                    mIsPlaying = false;
                }
                switch (playbackState) {
                    case Player.STATE_IDLE: {
                        Loger.d(TAG, "playWhenReady=" + playWhenReady + " playbackState=STATE_IDLE");
                        stopLoading();
                        break;
                    }
                    case Player.STATE_READY: {
                        Loger.d(TAG, "playWhenReady=" + playWhenReady + " playbackState=STATE_READY");
                        stopLoading();
                        // A negative duration means it is not known yet; the labels are skipped
                        // but the spinner has already been stopped.
                        if (mPlayer.getDuration() < 0) {
                            return;
                        }
                        setMax(mPlayer.getDuration());
                        // The total is rounded and the elapsed time truncated, so 65500 ms shows
                        // as 01:06 total but 01:05 elapsed.
                        setSurplusTime(mPlayer.getDuration(), mTvDurInMor, true);
                        setSurplusTime(mCurPos, mTvplayedDur);
                        break;
                    }
                    case Player.STATE_BUFFERING: {
                        Loger.d(TAG, "playWhenReady=" + playWhenReady + " playbackState=STATE_BUFFERING");
                        startLoading();
                        break;
                    }
                    case Player.STATE_ENDED: {
                        stopLoading();
                        Loger.d(TAG, "playWhenReady=" + playWhenReady + " playbackState=STATE_ENDED");
                        // At the end the stored position returns to 0, so the next playVoice seeks
                        // back to the start.
                        setmIsPlaying(false);
                        mCurPos = 0L;
                        setSurplusTime(mCurPos, mTvplayedDur);
                        setProgress(mCurPos);
                        break;
                    }
                    default:
                        break;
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
                error.printStackTrace();
                Loger.d(TAG, "onPlayerError=");
                XesToastUtils.showToastCenterWithDuration("播放错误，请稍后重试", R.drawable.audio_shape_mid_toast_bg, 0);
                // Forces a fresh prepare on the next playVoice instead of reusing the failed
                // source.
                playerNeedsPrepare = true;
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

    }

    public long getOldPos() {
        return mOldPos;
    }

    public long getCurPos() {
        return mCurPos;
    }

    private void initAnimator() {
        // One full turn per second, repeated until stopLoading or releasePlayer cancels it.
        circleAnim = ObjectAnimator.ofFloat(ivPlayerLoading, "rotation", 0f, 360f);
        circleAnim.setDuration(1000);
        circleAnim.setRepeatMode(ObjectAnimator.RESTART);
        circleAnim.setRepeatCount(ObjectAnimator.INFINITE);
    }

    private void startLoading() {
        Loger.d(TAG, "startLoading");
        // While buffering, the seek bar is disabled and the play button is replaced by the
        // spinner; stopLoading reverses each step.
        mSeekBarInMor.setEnabled(false);
        mTvPlayInMor.setVisibility(INVISIBLE);
        ivPlayerLoading.setVisibility(VISIBLE);
        if (circleAnim != null && !circleAnim.isRunning()) {
            circleAnim.start();
        }
    }

    private void stopLoading() {
        Loger.d(TAG, "stopLoading");
        mSeekBarInMor.setEnabled(true);
        mTvPlayInMor.setVisibility(VISIBLE);
        ivPlayerLoading.setVisibility(GONE);
        if (circleAnim != null && circleAnim.isRunning()) {
            circleAnim.cancel();
        }

    }

    public interface OnClickPlayListener {
        void onClick(boolean play);
    }

    private OnClickPlayListener mOnClickPlayListener;

    public void setOnClickPlayListener(OnClickPlayListener onClickPlayListener) {
        mOnClickPlayListener = onClickPlayListener;
    }

    public interface OnClickBeisuListener {
        void onClick();
    }

    /**
     * Any previous position is dropped, and the player is stopped only while it is actively
     * playing in STATE_READY before the new source is prepared.
     */
    public void setAudioUrl(String url) {
        mUrl = url;
        mCurPos = 0;
        if (mPlayer.getPlayWhenReady()) {
            if (mPlayer.getPlaybackState() == Player.STATE_READY) {
                mPlayer.stop();
            }
        }
        prepareResource();
    }

    private void prepareResource() {
        // An empty URL leaves playerNeedsPrepare unchanged, so a later playVoice tries again.
        if (TextUtils.isEmpty(mUrl)) {
            Log.w(TAG, "加载资源失败");
            return;
        }
        // Create a data source factory.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, "audio/mpeg");
        ConcatenatingMediaSource audioSource = new ConcatenatingMediaSource();
        // Create a extractor media source by using above track and data source factory.
        ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).
                createMediaSource(Uri.parse(mUrl));

        audioSource.addMediaSource(extractorMediaSource);

        // Prepare extractor media source.
        mPlayer.prepare(audioSource);

        playerNeedsPrepare = false;
    }

    /**
     * Prepares the source if needed. If playWhenReady is already set, it only re-seeks; otherwise
     * it rewinds when mCurPos has reached mAudioDuration (on a first play both are 0, giving 0)
     * and sets playWhenReady. Both branches mark the view playing, seek to mCurPos and sync the
     * seek bar.
     */
    public void playVoice() {

        if (playerNeedsPrepare) {
            prepareResource();
        }

        if (mPlayer != null && mPlayer.getPlayWhenReady()) {
            setmIsPlaying(true);
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            setMax(mAudioDuration);

        } else if (mPlayer != null) {
            if (mCurPos >= mAudioDuration) {
                mCurPos = 0;
            }
            mPlayer.setPlayWhenReady(true);

            setmIsPlaying(true);
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            setMax(mAudioDuration);
        }
        // A broadcast with this action is sent on every play request.
        Intent stopIntent = new Intent("android.intent.action.stopVoice");
        mContext.sendBroadcast(stopIntent);
        // Starts a poll chain; the handler ends the chain by itself once mIsPlaying is false.
        mPlayHandler.sendEmptyMessage(0);
    }

    public void pauseVoice() {
        if (mPlayer != null) {
            // The position is captured before pausing so the next playVoice resumes from the same
            // point.
            mCurPos = mPlayer.getCurrentPosition();
            mPlayer.setPlayWhenReady(false);
            setmIsPlaying(false);
        }
    }

    private boolean isTracking;
    private boolean mIsPlaying;

    /**
     * Keeps the flag and the button's selected state in step; the player listener also updates
     * both.
     */
    public void setmIsPlaying(boolean isPlaying) {
        this.mIsPlaying = isPlaying;
        mTvPlayInMor.setSelected(isPlaying);
    }

    public boolean isPalying() {
        return mIsPlaying;
    }

    public void setSurplusTime(long mCurrentPos, TextView textView) {
        setSurplusTime(mCurrentPos, textView, false);
    }

    public void setSurplusTime(long mCurrentPos, TextView textView, boolean round) {
        // Negative positions, such as an unknown time, leave the label unchanged.
        if (mCurrentPos < 0) {
            return;
        }
        int minurte, second;
        // Minutes are not wrapped into hours: 3725000 ms gives 3725 s, shown as 62:05.
        long totalSec = round ? Math.round(mCurrentPos / 1000.f) : (mCurrentPos / 1000);
        minurte = (int) (totalSec / 60L);
        second = (int) (totalSec % 60L);
        textView.setText(String.format("%02d:%02d", minurte, second));
    }

    public void setProgress(long progress) {
        // Millisecond values fit in an int for audio shorter than about 24 days.
        mSeekBarInMor.setProgress((int) progress);
    }

    public void setMax(long max) {
        mAudioDuration = max;
        mSeekBarInMor.setMax((int) max);
    }

    private boolean mIsUnVisiable;

    /**
     * Holds the view weakly so queued messages don't keep it alive; each message reschedules
     * itself after 300 ms only while the view is playing, visible and still has a player.
     */
    static class PlayHandler extends Handler {
        WeakReference<ReaderAudioPlayerView> weakReference;

        PlayHandler(ReaderAudioPlayerView player) {
            weakReference = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null) {
                return;
            }
            if (weakReference.get().mIsPlaying && !weakReference.get().mIsUnVisiable && weakReference.get().mPlayer != null) {
                weakReference.get().mCurPos = weakReference.get().mPlayer.getCurrentPosition();
                // A duration that is still unknown is fetched lazily here; the READY callback may
                // already have set it through setMax.
                if (weakReference.get().mAudioDuration <= 0) {
                    weakReference.get().mAudioDuration = weakReference.get().mPlayer.getDuration();
                }
                weakReference.get().setMax(weakReference.get().mAudioDuration);
                if (!weakReference.get().isTracking) {
                    weakReference.get().setProgress(weakReference.get().mCurPos);
                    weakReference.get().setSurplusTime(weakReference.get().mPlayer.getCurrentPosition(), weakReference.get().mTvplayedDur);
                }
                sendEmptyMessageDelayed(0, 300);
            }
        }
    }

    private void backToStartStatus() {
        setmIsPlaying(false);
        mCurPos = 0;
        setMax(mPlayer.getDuration());
        mPlayer.seekTo(mCurPos);
        setProgress(mCurPos);
        pauseVoice();
    }


    /**
     * ...........................LifeCirle.........................................
     */

    public void onResume() {
        // Cleared first so a resumed poll loop is not stopped by the visibility check.
        mIsUnVisiable = false;
        if (mPlayer == null) {
            return;
        }
        // Playback restarts automatically only after the user has started it once and did not
        // pause it by hand.
        if (isFirstPlay) {
            return;
        }
        if (manualPause) {
            return;
        }
        playVoice();

    }

    private boolean mEnable = true;

    /**
     * Disabling pauses playback and sets manualPause so onResume won't restart it; enabling clears
     * manualPause but does not start playback.
     */
    public void setEnable(boolean enable) {
        mEnable = enable;
        if (!enable && isPalying()) {
            pauseVoice();
        }
        if (enable) {
            manualPause = false;
        } else {
            manualPause = true;
        }
    }

    private boolean manualPause;

    public void onStop() {
        // Setting the hidden flag stops the poll loop, so mCurPos keeps its last polled value, at
        // most about 300 ms behind.
        mIsUnVisiable = true;
        if (mPlayer == null) {
            return;
        }
        // The listener then reports a non-playing state and clears mIsPlaying and the button.
        mPlayer.setPlayWhenReady(false);
    }

    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            // The player is stopped and released before the reference is dropped, and pending poll
            // messages are removed afterwards so none run against a missing player.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (circleAnim != null && circleAnim.isRunning()) {
            circleAnim.cancel();
            circleAnim = null;
        }
        if (mPlayHandler != null) {
            mPlayHandler.removeCallbacksAndMessages(null);
        }
    }
}
