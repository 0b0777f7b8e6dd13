/*
 * A compound view that ties a play/pause button, a seek bar and two mm:ss labels to an ExoPlayer,
 * and keeps position and play state across stop and resume. A player listener added by setPlayer
 * fills the labels when the player is ready and, when playback ends, either replays or rewinds and
 * pauses. A PlayHandler polls the player every 300 ms while the view is playing and visible,
 * copying the position into mCurPos and the seek bar. onStop writes position, play state and
 * duration to ShareDataManager under keys built from stuId, taskId and textId, and onResume reads
 * them back, so setIds must come before either. getTotalPlayTimeWhenBackActivity turns the restore
 * point, the current position and the time banked at each end into a total listened time.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.manager.NewinstantvideoPlayerManager;

import java.lang.ref.WeakReference;

/**
 * recoverPlayerStatus posts on mPlayHandler, which only setPlayer and playVoice create, so one of
 * them must run before a resume that restores a playing state.
 */
public class NewInstantVideoPlayAndProgressView extends LinearLayout {
    private static final String TAG = "yzl_PlayAndProgressView";
    /**
     * Passed with every speed change so only tempo changes, never pitch.
     */
    private static final float DEFAULT_PITCH = 1.f;
    private static final float SPEED0_5X = 0.5f;
    private static final float SPEED1X = 1.0f;
    private static final float SPEED1_5X = 1.5f;
    private static final float SPEED2X = 2.0f;
    private TextView mTvPlayInMor;
    private SeekBar mSeekBarInMor;
    private TextView mTvDurInMor;
    private TextView mTvplayedDur;
    private Context mContext;
    private SimpleExoPlayer mPlayer;
    /**
     * Applied on each playVoice; setPlayer(player, url) resets it to 1x.
     */
    private float mSpeed = SPEED1X;
    /**
     * The view's own playing flag, not read from the player; it drives the button icon and whether
     * the poller keeps running.
     */
    private boolean mIsPlaying;
    /**
     * Position restored from cache, used as the baseline for play-time accounting.
     */
    private long mOldPos;
    /**
     * Last known position in ms, updated by polling, seek release and pause, and reset to 0 when
     * playback ends.
     */
    private long mCurPos;
    /**
     * Seek bar maximum in ms, taken from cache, from setMax, or from the player when the polled
     * value is not positive.
     */
    private long mAudioDuration;
    private PlayHandler mPlayHandler;
    /**
     * When true, the end of playback restarts from 0 instead of rewinding and pausing.
     */
    private boolean mIsRepeat;
    /**
     * Set by onStop to halt polling and cleared again by justRecoverCacheData.
     */
    private boolean mIsUnVisiable;
    private String mUrl;
    /**
     * Play time banked at each end of playback; once positive, each later end adds a full
     * duration.
     */
    private long mCurTotalTimeWhenPlayEnd;
    private NewInstantVideoPlayAndProgressView.OnClickPlayListener mOnClickPlayListener;
    private String stuId;
    private String taskId;
    private String textId;

    public NewInstantVideoPlayAndProgressView(Context context) {
        this(context, null);
    }

    public NewInstantVideoPlayAndProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewInstantVideoPlayAndProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // With attachToRoot true the returned root is this view, so the lookups below search this
        // layout's children.
        View root = LayoutInflater.from(context).inflate(R.layout.orator_view_play_and_progress, this, true);
        mTvPlayInMor = root.findViewById(R.id.tv_play_in_newinstant);
        mSeekBarInMor = root.findViewById(R.id.seek_bar_in_newinstant);
        mTvDurInMor = root.findViewById(R.id.tv_duration_in_newinstant);
        mTvplayedDur = root.findViewById(R.id.tv_duration_played_newinstant);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewInstantVideoPlayAndProgressView);
        // The XML attribute only chooses the starting icon; it does not start playback.
        mIsPlaying = typedArray.getBoolean(R.styleable.NewInstantVideoPlayAndProgressView_is_playing, false);
        mTvPlayInMor.setBackgroundResource(mIsPlaying ?
                R.drawable.xxyjj_bg_newinstant_pause_ic : R.drawable.xxyjj_bg_newinstant_play_ic);
        mTvPlayInMor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the view's flag rather than on the player, so the flag must mirror
                // the player for this to pick the right action.
                if (!isPalying()) {
                    playVoice(mSpeed);
                } else {
                    pauseVoice();
                }
                if (mOnClickPlayListener != null) {
                    mOnClickPlayListener.onClick();
                }
            }
        });
        mSeekBarInMor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeks only when the finger lifts; progress is in ms because the max is set from
            // durations in ms.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    mPlayer.seekTo(seekBar.getProgress());
                }
                // Stored even without a player so the next playVoice starts from the chosen point.
                mCurPos = seekBar.getProgress();
            }
        });
        typedArray.recycle();
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    public void setSpeed(float mSpeed) {
        this.mSpeed = mSpeed;
    }

    public void setPlayer(SimpleExoPlayer player, String url) {
        mPlayer = player;
        mSpeed = SPEED1X;
        mUrl = url;
        // Replaces any earlier handler; messages already queued on the old one still run.
        mPlayHandler = new PlayHandler(this);
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    // Buffering restarts the polling loop; the handler drops the message if the
                    // view is not playing.
                    case Player.STATE_BUFFERING:
                        if (mPlayHandler == null) {
                            mPlayHandler = new PlayHandler(NewInstantVideoPlayAndProgressView.this);
                        }
                        mPlayHandler.sendEmptyMessage(0);
                        break;
                    case Player.STATE_READY:
                        // getDuration is negative while the duration is unknown, so the labels
                        // wait for a later ready state.
                        if (mPlayer.getDuration() < 0) {
                            return;
                        }
                        // This overload shows the full duration, while the other setPlayer
                        // overload shows the remaining time.
                        setSurplusTime(mPlayer.getDuration(), mTvDurInMor);
                        setSurplusTime(mCurPos, mTvplayedDur);
                        break;
                    case Player.STATE_ENDED:
                        // Banks the stretch from the restore point (or from 0 after an earlier
                        // end) to the end, so play time survives mCurPos being reset to 0 below.
                        long remainTime = mPlayer.getDuration() - (mCurTotalTimeWhenPlayEnd > 0 ? 0 : mOldPos);
                        // Example: restored at 20000 of a 60000 ms track, the first end banks
                        // 40000; a second end adds 60000, making 100000.
                        if (remainTime > 0) {
                            mCurTotalTimeWhenPlayEnd += remainTime;
                        }
                        setSurplusTime(mPlayer.getDuration(), mTvDurInMor);
                        setSurplusTime(mCurPos, mTvplayedDur);
                        setmIsPlaying(false);
                        // Cleared only after the labels are drawn, so the played label still shows
                        // the end position.
                        mCurPos = 0;
                        setMax(mPlayer.getDuration());
                        // Repeat replays from 0 at the current speed; otherwise backToStartStatus
                        // rewinds to 0 and pauses.
                        if (mIsRepeat) {
                            playVoice(mSpeed);
                        } else {
                            backToStartStatus();
                        }
                        break;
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

    public void setIds(String stuId, String taskId, String textId) {
        this.stuId = stuId;
        this.taskId = taskId;
        this.textId = textId;
    }

    /**
     * Before any end it returns the distance from the restore point, for example restored at 20000
     * and now at 50000 gives 30000, and abs keeps a backward seek positive. After an end it adds
     * the position reached since restarting from 0, for example 40000 banked plus 15000 gives
     * 55000.
     */
    public long getTotalPlayTimeWhenBackActivity() {
        long totalTime = 0;
        long curPos = mCurPos;
        long tempTotalTime = curPos - mOldPos;
        if (mCurTotalTimeWhenPlayEnd > 0) {
            totalTime = mCurTotalTimeWhenPlayEnd + curPos;
        } else {
            totalTime = Math.abs(tempTotalTime);
        }
        return totalTime;
    }

    public long getOldPos() {
        return mOldPos;
    }

    public long getCurPos() {
        return mCurPos;
    }

    public void setOnClickPlayBt(NewInstantVideoPlayAndProgressView.OnClickPlayListener listener) {
        this.mOnClickPlayListener = listener;
    }

    /**
     * Three paths: a player already set to play has its speed reapplied and is re-seeked to
     * mCurPos; a paused player is started from mCurPos; with no player one is obtained from
     * NewinstantvideoPlayerManager at the given speed and start position.
     */
    public void playVoice(float speed) {
        mSpeed = speed;
        if (mPlayHandler == null) {
            mPlayHandler = new PlayHandler(this);
        }
        // sendEmptyMessage only queues, so when called on the handler's thread the handler runs
        // after this method has set mIsPlaying true, which starts the polling loop.
        mPlayHandler.sendEmptyMessage(0);

        if (mPlayer != null && mPlayer.getPlayWhenReady() == true) {
            setmIsPlaying(true);
            mPlayer.setPlaybackParameters(new PlaybackParameters(mSpeed, DEFAULT_PITCH));
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            setMax(mAudioDuration);
        } else if (mPlayer != null) {
            // A position at or past the end restarts from the beginning, for example 60000 of
            // 60000 becomes 0.
            if (mCurPos >= mAudioDuration) {
                mCurPos = 0;
            }
            mPlayer.setPlaybackParameters(new PlaybackParameters(mSpeed, DEFAULT_PITCH));
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            setMax(mAudioDuration);
            mPlayer.setPlayWhenReady(true);
            setmIsPlaying(true);
        } else if (mPlayer == null) {
            mPlayer = NewinstantvideoPlayerManager.getmInstance().
                    startWithSpeed(mContext, mUrl, mSpeed, DEFAULT_PITCH, mCurPos);
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            mPlayer.setPlayWhenReady(true);
            setmIsPlaying(true);
            setMax(mAudioDuration);
        }
    }

    public void pauseVoice() {
        if (mPlayer != null) {
            // Captured before pausing so the next playVoice resumes from here.
            mCurPos = mPlayer.getCurrentPosition();
            mPlayer.setPlayWhenReady(false);
            setmIsPlaying(false);
        }
    }

    public void setmIsPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
        mTvPlayInMor.setBackgroundResource(mIsPlaying ?
                R.drawable.xxyjj_bg_newinstant_pause_ic : R.drawable.xxyjj_bg_newinstant_play_ic);
    }

    public boolean isPalying() {
        return mIsPlaying;
    }

    /**
     * Formats ms as mm:ss, truncating partial seconds: 125900 gives 125 s and "02:05". Minutes are
     * not wrapped into hours, so 3725000 gives "62:05". Negative input leaves the label unchanged.
     */
    public void setSurplusTime(long millis, TextView goalTxt) {
        if (millis < 0) {
            return;
        }
        long seconds = millis / 1000;

        int minute = (int) (seconds / 60);
        String minuteStr = "" + minute;
        if (minute < 10) {
            minuteStr = "0" + minute;
        }
        int second = (int) (seconds % 60);
        String secondStr = "" + second;
        if (second < 10) {
            secondStr = "0" + second;
        }

        goalTxt.setText(minuteStr + ":" + secondStr);
    }

    public void setProgress(long curPos) {
        mSeekBarInMor.setProgress((int) curPos);
    }

    /**
     * Also updates mAudioDuration, which playVoice uses for the restart-from-0 check.
     */
    public void setMax(long duration) {
        mAudioDuration = duration;
        mSeekBarInMor.setMax((int) mAudioDuration);
    }

    /**
     * Starts with speed1 as the current speed; its listener shows remaining time rather than total
     * duration.
     */
    public void setPlayer(SimpleExoPlayer player, float speed1, float speed2, String url) {
        mPlayer = player;
        mSpeed = speed1;
        mUrl = url;
        mPlayHandler = new PlayHandler(this);
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        if (mPlayHandler == null) {
                            mPlayHandler = new PlayHandler(NewInstantVideoPlayAndProgressView.this);
                        }
                        mPlayHandler.sendEmptyMessage(0);
                        break;
                    case Player.STATE_READY:
                        if (mPlayer.getDuration() < 0) {
                            return;
                        }
                        // Example: duration 60000 with mCurPos 20000 shows "00:40".
                        setSurplusTime(mPlayer.getDuration() - mCurPos, mTvDurInMor);
                        setSurplusTime(mCurPos, mTvplayedDur);
                        break;
                    case Player.STATE_ENDED:
                        long remainTime = mPlayer.getDuration() - (mCurTotalTimeWhenPlayEnd > 0 ? 0 : mOldPos);
                        if (remainTime > 0) {
                            mCurTotalTimeWhenPlayEnd += remainTime;
                        }
                        setSurplusTime(mPlayer.getDuration() - mCurPos, mTvDurInMor);
                        setSurplusTime(mCurPos, mTvplayedDur);
                        setmIsPlaying(false);
                        mCurPos = 0;
                        setMax(mPlayer.getDuration());
                        if (mIsRepeat) {
                            playVoice(mSpeed);
                        } else {
                            backToStartStatus();
                        }
                        break;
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

    /**
     * After the seek to 0, pauseVoice reads the player position back into mCurPos and stops
     * playWhenReady.
     */
    private void backToStartStatus() {
        setmIsPlaying(false);
        mCurPos = 0;
        setMax(mPlayer.getDuration());
        mPlayer.seekTo(mCurPos);
        setProgress(mCurPos);
        pauseVoice();
    }


    public void onResume() {
        recoverPlayerDataAndStatus();
    }

    /**
     * The flag is set first so the poller stops; the player is paused directly rather than through
     * pauseVoice, so mIsPlaying keeps its value and the saved play status records whether audio
     * was playing.
     */
    public void onStop() {
        mIsUnVisiable = true;
        if (mPlayer == null) {
            return;
        }
        mPlayer.setPlayWhenReady(false);
        savePlayerStatus();
    }

    public void savePlayerStatus() {
        // Reads the seek bar, which holds the last polled position or the user's last seek.
        mCurPos = mSeekBarInMor.getProgress();
        // Keys join a fixed prefix with the three ids, so each student, task and text keeps its
        // own entry.
        ShareDataManager.getInstance().put("audio_url_position_key_newinstant" + stuId + "_" + taskId + "_" + textId,
                mCurPos, 2);
        ShareDataManager.getInstance().put("audio_url_play_status_key_newinstant" + stuId + "_" + taskId + "_" + textId,
                isPalying(), 2);
        ShareDataManager.getInstance().put("audio_url_play_max_key_newinstant" + stuId + "_" + taskId + "_" + textId,
                mPlayer == null ? 0 : mPlayer.getDuration(), 2);
    }


    /**
     * Defaults when nothing is saved: position 0, playing true and a duration equal to the
     * position, so a first resume starts playback.
     */
    public void justRecoverCacheData() {
        mIsUnVisiable = false;
        mCurPos = ShareDataManager.getInstance().getLong("audio_url_position_key_newinstant" + stuId + "_" + taskId + "_" + textId, 0L, 2);
        // Becomes the baseline that getTotalPlayTimeWhenBackActivity and the end-of-playback
        // accounting measure from.
        mOldPos = mCurPos;
        mIsPlaying = ShareDataManager.getInstance().getBoolean("audio_url_play_status_key_newinstant" + stuId + "_" + taskId + "_" + textId, true, 2);

        mAudioDuration = ShareDataManager.getInstance().getLong("audio_url_play_max_key_newinstant" + stuId + "_" + taskId + "_" + textId, mCurPos, 2);
    }

    public void recoverPlayerDataAndStatus() {
        justRecoverCacheData();
        recoverPlayerStatus(mIsRepeat);
    }

    /**
     * A playing state is restored after a 200 ms delay through mPlayHandler; otherwise the max is
     * set before the progress so the seek bar does not clamp the progress to an old max.
     */
    public void recoverPlayerStatus(boolean isRepeat) {
        mIsRepeat = isRepeat;
        setmIsPlaying(mIsPlaying);
        if (mIsPlaying) {
            mPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setProgress(mCurPos);
                    setMax(mAudioDuration);
                    playVoice(mSpeed);
                }
            }, 200);

        } else {
            setMax(mAudioDuration);
            setProgress(mCurPos);
        }
        setSurplusTime(mCurPos, mTvplayedDur);
    }

    /**
     * Nulls the field so a later playVoice takes the branch that builds a new player through the
     * manager.
     */
    public void relasePlayer() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Notified after each play/pause toggle from the button.
     */
    public interface OnClickPlayListener {
        void onClick();
    }

    public interface OnClickBeisuListener {
        void onClick();
    }

    /**
     * Refreshes the progress bar and played time every 300 ms while the view is visible and playing.
     */
    static class PlayHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep the view alive.
         */
        WeakReference<NewInstantVideoPlayAndProgressView> weakReference;

        PlayHandler(NewInstantVideoPlayAndProgressView model) {
            weakReference = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returning without rescheduling ends the loop; a new message from playVoice or a
            // buffering state is needed to restart it.
            if (weakReference.get() == null || !weakReference.get().mIsPlaying || weakReference.get().mIsUnVisiable) {
                return;
            }
            if (weakReference.get().mPlayer == null) {
                return;
            }
            weakReference.get().mCurPos = weakReference.get().mPlayer.getCurrentPosition();
            weakReference.get().setProgress(weakReference.get().mCurPos);

            // Fills a missing duration from the player once it is known.
            if (weakReference.get().mAudioDuration <= 0) {
                weakReference.get().mAudioDuration = weakReference.get().mPlayer.getDuration();
            }
            weakReference.get().setMax(weakReference.get().mAudioDuration);

            weakReference.get().setSurplusTime(weakReference.get().mPlayer.getCurrentPosition(), weakReference.get().mTvplayedDur);
            // Reschedules itself, giving a refresh about every 300 ms.
            this.sendEmptyMessageDelayed(0, 300);
        }
    }
}
