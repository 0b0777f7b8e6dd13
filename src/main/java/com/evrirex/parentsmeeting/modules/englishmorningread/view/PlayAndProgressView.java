/*
 * Drives an ExoPlayer for morning-reading audio through a view made of a play/pause button, a seek
 * bar and a remaining-time label. playVoice either adjusts a player that is already playing,
 * restarts a paused one from mCurPos, or asks EnglishPlayerManager for a new one. PlayHandler then
 * polls the player every 300 ms while playback is wanted and the view is visible, and copies
 * position and duration into the bar and label. The four-argument setPlayer adds a listener that
 * adds up listening time when a track ends and replays the track when repeat is on. onStop saves
 * position, play state and duration to ShareDataManager under keys built from stuId, taskId and
 * textId, and onResume reads them back, so setIds should be called before either.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.view;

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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;
import com.evrirex.parentsmeeting.modules.englishmorningread.manager.EnglishPlayerManager;

import java.lang.ref.WeakReference;

public class PlayAndProgressView extends LinearLayout {
    private static final String TAG = "yzl_PlayAndProgressView";
    /**
     * mUrl is read only when playVoice has to create a new player; the three ids are used only to
     * build the cache keys.
     */
    private String mUrl, taskId, textId, stuId;
    private TextView mTvPlayInMor, mTvDurInMor;

    /**
     * Chooses the button icon and tells PlayHandler whether to keep polling; the click handler
     * toggles on this flag, not on the player's own state.
     */
    private boolean mIsPlaying;
    private SimpleExoPlayer mPlayer;
    private float mSpeed = 1.0f;

    private SeekBar mSeekBarInMor;
    private Context mContext;
    /**
     * All three are milliseconds. mOldPos is the position restored from the cache and is the
     * starting point for listening-time sums; mAudioDuration is also the seek bar maximum.
     */
    private long mOldPos, mCurPos, mAudioDuration;
    /**
     * Set only in recoverPlayerStatus; when true, reaching STATE_ENDED calls playVoice again.
     */
    private boolean mIsRepeat;
    /** 所有播放结束总时长累加值 */
    private long mCurTotalTimeWhenPlayEnd;
    /**
     * Set by onStop and cleared in justRecoverCacheData; while true, PlayHandler stops scheduling
     * itself.
     */
    private boolean mIsUnVisiable;

    private static final float SPEED2X = 2, SPEED1_5X = 1.5f,
            SPEED1X = 1, SPEED0_5X = 0.5f, DEFAULT_PITCH = 1;

    // 播放中每300ms刷新一次进度条和剩余时间
    private PlayHandler mPlayHandler;

    /**
     * Holds the view through a weak reference so that queued messages do not keep it reachable.
     * Each message refreshes position, maximum and remaining time, then posts the next one 300 ms
     * later. The chain ends as soon as any guard below fails, so polling has to be started again
     * with sendEmptyMessage.
     */
    static class PlayHandler extends Handler {
        WeakReference<PlayAndProgressView> weakReference;

        PlayHandler(PlayAndProgressView v) {
            weakReference = new WeakReference<>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null) {
                return;
            }
            if (!weakReference.get().mIsPlaying) {
                return;
            }
            if (weakReference.get().mIsUnVisiable) {
                return;
            }
            if (weakReference.get().mPlayer == null) {
                return;
            }
            weakReference.get().mCurPos =
                    weakReference.get().mPlayer.getCurrentPosition();
            weakReference.get().setProgress(weakReference.get().mCurPos);
            // ExoPlayer reports a negative unset duration until the media is prepared, so this
            // lookup repeats on each tick until a positive value arrives.
            if (weakReference.get().mAudioDuration <= 0) {
                weakReference.get().mAudioDuration =
                        weakReference.get().mPlayer.getDuration();
            }
            weakReference.get().setMax(weakReference.get().mAudioDuration);
            // Remaining time is duration minus position, for example 95000 - 30000 = 65000 ms,
            // which is shown as 01:05.
            weakReference.get()
                    .setSurplusTime(weakReference.get().mAudioDuration - weakReference.get().mPlayer.getCurrentPosition());
            sendEmptyMessageDelayed(0, 300);
        }
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    /**
     * Adds no listener and creates no handler, and resets the speed to 1.0; playVoice creates the
     * handler when it needs one.
     */
    public void setPlayer(SimpleExoPlayer player, String url) {
        mPlayer = player;
        mSpeed = 1.0f;
        mUrl = url;
    }

    public void setIds(String stuId, String taskId, String textId) {
        this.stuId = stuId;
        this.taskId = taskId;
        this.textId = textId;
    }

    /** 返回时计算听力播放总时长 */
    public long getTotalPlayTimeWhenBackActivity() {
        // Example with mOldPos 10000, mCurPos 40000 and no finished plays: the result is |40000 -
        // 10000| = 30000. Once a play has ended and added, say, 75000, the result becomes mCurPos
        // + 75000. The abs covers a seek back to before the restored start.
        long over = mCurPos;
        long normal = mCurPos - mOldPos;
        if (mCurTotalTimeWhenPlayEnd > 0) {
            return over + mCurTotalTimeWhenPlayEnd;
        } else {
            return Math.abs(normal);
        }
    }

    public long getOldPos() {
        return mOldPos;
    }

    public long getCurPos() {
        return mCurPos;
    }

    public PlayAndProgressView(Context context) {
        this(context, null);
    }

    public PlayAndProgressView(Context context,
                               @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private OnClickPlayListener mOnClickPlayListener;

    /**
     * The layout is inflated with attachToRoot true, so the child views belong to this layout. The
     * is_playing attribute only picks the first icon.
     */
    public PlayAndProgressView(Context context,
                               @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view =
                inflater.inflate(R.layout.view_play_and_progress, this, true);
        mTvPlayInMor = view.findViewById(R.id.tv_play_in_morning);
        mSeekBarInMor = view.findViewById(R.id.seek_bar_in_morning);
        mTvDurInMor = view.findViewById(R.id.tv_duration_in_morning);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PlayAndProgressView
        );
        mIsPlaying = typedArray
                .getBoolean(R.styleable.PlayAndProgressView_is_playing,
                        false);
        mTvPlayInMor.setBackgroundResource(mIsPlaying ?
                R.drawable.bg_en_read_pause_ic : R.drawable.bg_en_read_play_ic);
        mTvPlayInMor.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!isPalying()) {
                    playVoice(mSpeed);
                } else {
                    pauseVoice();
                }
                if (mOnClickPlayListener != null) {
                    mOnClickPlayListener.onClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mSeekBarInMor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seek bar units are milliseconds because setMax uses the duration, so progress
                // goes straight to seekTo. mCurPos is updated even with no player, so the next
                // playVoice starts from here.
                if (mPlayer != null) {
                    mPlayer.seekTo(seekBar.getProgress());
                }
                mCurPos = seekBar.getProgress();
//                参数与音频变化一致
                EngMorReadConstant.logger.i("onStopTrackingTouch/" + seekBar.getProgress() + "/" + mCurPos);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        typedArray.recycle();
    }

    public interface OnClickPlayListener {
        void onClick();
    }

    public interface OnClickBeisuListener {
        void onClick();
    }

    public void setOnClickPlayBt(OnClickPlayListener onClickPlayListener) {
        mOnClickPlayListener = onClickPlayListener;
    }

    /**
     * Stores the speed and starts polling, then handles three cases: player already playing,
     * player paused or idle, or no player at all.
     */
    public void playVoice(float speed) {
        mSpeed = speed;
        if (mPlayHandler == null) {
            mPlayHandler = new PlayHandler(this);
        }
        // The message is handled only after this method returns, by which point
        // setmIsPlaying(true) below has run, so the handler's mIsPlaying guard passes.
        mPlayHandler.sendEmptyMessage(0);
        // Already playing: only the speed changes, and playback is repositioned to mCurPos.
        if (mPlayer != null && mPlayer.getPlayWhenReady()) {
            EngMorReadConstant.logger.i(
                    "正在播放中，只改变当前进度mCurPos = " + mCurPos + "--mAudioDuration = " + mAudioDuration);
            setmIsPlaying(true);
            mPlayer.setPlaybackParameters(new PlaybackParameters(mSpeed, 1));
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            setMax(mAudioDuration);
        } else if (mPlayer != null) {
            // A saved position at or past the end restarts from zero; for example mCurPos 95000
            // with duration 95000 becomes 0.
            if (mCurPos >= mAudioDuration) {
                EngMorReadConstant.logger.i(
                        "已经播放到最后，重新开始播放mCurPos = " + mCurPos + "--mAudioDuration = " + mAudioDuration);
                mCurPos = 0;
            }
            EngMorReadConstant.logger.i(
                    "播放器初始化完成，从断点处开始播放mCurPos = " + mCurPos + "--mAudioDuration = " + mAudioDuration);
            mPlayer.setPlaybackParameters(new PlaybackParameters(mSpeed, 1));
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            setMax(mAudioDuration);
            mPlayer.setPlayWhenReady(true);
            setmIsPlaying(true);
        } else {
            EngMorReadConstant.logger.i("播放器还未初始化，重新初始化 mCurPos = " + mCurPos + "--mAudioDuration = " + mAudioDuration);
            // Creates a player with the stored url, the speed, pitch 1 and mCurPos as the start
            // position.
            mPlayer = EnglishPlayerManager.getmInstance().startWithSpeed(mContext, mUrl, mSpeed, 1, mCurPos);
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            mPlayer.setPlayWhenReady(true);
            setmIsPlaying(true);
            setMax(mAudioDuration);
        }
    }

    /**
     * Reads the position before pausing so that a later playVoice resumes from the same point.
     */
    public void pauseVoice() {
        if (mPlayer != null) {
            mCurPos = mPlayer.getCurrentPosition();
            mPlayer.setPlayWhenReady(false);
            setmIsPlaying(false);
        }
    }

    public void setmIsPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
        mTvPlayInMor.setBackgroundResource(mIsPlaying ?
                R.drawable.bg_en_read_pause_ic : R.drawable.bg_en_read_play_ic);
    }

    public boolean isPalying() {
        return mIsPlaying;
    }

    /**
     * Converts milliseconds to mm:ss, dropping the fractional seconds; a negative value leaves the
     * previous text unchanged. Minutes are not wrapped, so 3725000 ms gives 3725 s and is shown as
     * "62:05".
     */
    public void setSurplusTime(long surplusTime) {
        EngMorReadConstant.logger.i("onPlayerStateChanged：surplusTime before = " + surplusTime);
        if (surplusTime < 0) {
            return;
        }
        surplusTime = surplusTime / 1000;
        int min = (int) (surplusTime / 60);
        String strMinute = min + "";
        int second = (int) (surplusTime % 60);
        String strSecond = second + "";
        if (min < 10) {
            strMinute = "0" + min;
        }
        if (second < 10) {
            strSecond = "0" + second;
        }
        mTvDurInMor.setText(strMinute + ":" + strSecond);
        EngMorReadConstant.logger.i(
                "onPlayerStateChanged：surplusTime after = " + strMinute + ":" +
                        strSecond);
    }

    /**
     * Casting to int limits the bar to about 24 days of milliseconds.
     */
    public void setProgress(long progress) {
        mSeekBarInMor.setProgress((int) progress);
    }

    /**
     * Also records the duration that playVoice and the remaining-time math read later.
     */
    public void setMax(long duration) {
        mAudioDuration = duration;
        mSeekBarInMor.setMax((int) duration);
    }

    /**
     * Creates a fresh PlayHandler and adds a state listener that keeps the view in step with
     * playback.
     */
    public void setPlayer(SimpleExoPlayer player, float speed, float pitch,
                          String url) {
        mPlayer = player;
        mSpeed = speed;
        mUrl = url;
        mPlayHandler = new PlayHandler(this);
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline,
                                          @Nullable Object manifest,
                                          int reason) {

            }

            @Override
            public void onTracksChanged(
                    TrackGroupArray trackGroups,
                    TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady,
                                             int playbackState) {
                EngMorReadConstant.logger.i(
                        "onPlayerStateChanged：播放回调 " + playWhenReady + " : " +
                                playbackState + " mPlayer.getDuration() = " +
                                mPlayer.getDuration());
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        break;
                    // Buffering restarts the polling chain, which may have stopped while the state
                    // was changing.
                    case Player.STATE_BUFFERING:
                        EngMorReadConstant.logger.i("准备播放mPlayer.getDuration() = " + mPlayer.getDuration());
                        if (mPlayHandler == null) {
                            mPlayHandler = new PlayHandler(PlayAndProgressView.this);
                        }
                        mPlayHandler.sendEmptyMessage(0);
                        break;
                    case Player.STATE_READY:
                        // If the duration is not yet known, the label is left as it is.
                        if (mPlayer.getDuration() < 0) {
                            return;
                        }
                        setSurplusTime(mPlayer.getDuration() - mCurPos);
                        break;
                    case Player.STATE_ENDED:
//                      单独计算播放完毕后再次播放增加的时长，
                        long cha = mPlayer.getDuration() - mOldPos;
                        EngMorReadConstant.logger.i("听力当次播放结束，所花时长 = " + cha + " 累加时长前mCurTotalTimeWhenPlayEnd = " + mCurTotalTimeWhenPlayEnd);
//                        单次播放总时长
                        if (cha > 0) {
                            mCurTotalTimeWhenPlayEnd += cha;
                        }
                        EngMorReadConstant.logger.i("累加时长后mCurTotalTimeWhenPlayEnd =  " + mCurTotalTimeWhenPlayEnd);
//                      播放完暂停
                        setSurplusTime(mPlayer.getDuration() - mCurPos);
                        setmIsPlaying(false);
//                      播放完进度条置为0
                        mCurPos = 0;
                        setMax(mPlayer.getDuration());
//                      是否循环播放
                        if (mIsRepeat) {
                            EngMorReadConstant.logger.i("循环播放");
                            playVoice(mSpeed);
                        } else {
                            EngMorReadConstant.logger.i("不循环播放");
                            setmIsPlaying(false);
//                          播放完进度条置为0
                            mCurPos = 0;
                            setMax(mPlayer.getDuration());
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
            public void onShuffleModeEnabledChanged(
                    boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(
                    PlaybackParameters parameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    /**
     * Restores cached state and resumes playback if it was playing when stopped.
     */
    public void onResume() {
        recoverPlayerDataAndStatus();
    }

    /**
     * Polling stops even when there is no player; state is saved only when a player exists.
     */
    public void onStop() {
        mIsUnVisiable = true;//停止300ms状态刷新
//        暂停播放并缓存播放状态
        if (mPlayer == null) {
            return;
        }
        mPlayer.setPlayWhenReady(false);
        savePlayerStatus();
    }

    /** onStop()缓存播放状态、播放进度、播放时长 */
    public void savePlayerStatus() {
        // Position is taken from the seek bar, which holds the last poll or user drag, rather than
        // from the player.
        mCurPos = mSeekBarInMor.getProgress();
        ShareDataManager.getInstance().put(
                "audio_url_position_key" + stuId + "_" + taskId + "_" + textId,
                mCurPos, 2);//保存播放进度
        ShareDataManager.getInstance().put(
                "audio_url_play_status_key" + stuId + "_" + taskId + "_" + textId,
                isPalying(), 2); //        保存播放状态
        // Saves 0 when there is no player, so recoverPlayerStatus then shows an empty bar.
        ShareDataManager.getInstance().put(
                "audio_url_play_max_key" + stuId + "_" + taskId + "_" + textId,
                mPlayer == null ? 0L : mPlayer.getDuration(),
                2); //        保存总播放时长

    }

    /** onResume()从SharedPreference中恢复播放进度、播放状态、播放时长 */
    public void justRecoverCacheData() {
        // A missing play state defaults to true, so a text with nothing cached starts playing on
        // resume; a missing duration defaults to the restored position.
        mIsUnVisiable = false;
        mCurPos = ShareDataManager.getInstance().getLong(
                "audio_url_position_key" + stuId + "_" + taskId + "_" + textId,
                0L, 2);
        mOldPos = mCurPos;
        mIsPlaying = ShareDataManager.getInstance().getBoolean(
                "audio_url_play_status_key" + stuId + "_" + taskId + "_" + textId
                , true, 2);
        mAudioDuration = ShareDataManager.getInstance().getLong(
                "audio_url_play_max_key" + stuId + "_" + taskId + "_" + textId,
                mCurPos, 2);
    }

    public void recoverPlayerDataAndStatus() {
        justRecoverCacheData();
        recoverPlayerStatus(mIsRepeat);
    }

    /**
     * When mIsPlaying is true, mPlayHandler must already exist, either from the four-argument
     * setPlayer or from an earlier playVoice. Playback starts 200 ms later through playVoice,
     * after the bar is restored.
     */
    public void recoverPlayerStatus(boolean isRepeat) {
        mIsRepeat = isRepeat;
        setmIsPlaying(mIsPlaying);//更改按钮背景
        if (mIsPlaying) {
//            延迟200ms播放
            mPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EngMorReadConstant.logger.i("延迟了0.5秒播放");
                    setProgress(mCurPos);
                    setMax(mAudioDuration);
                    playVoice(mSpeed);
                }
            }, 200);
        } else {
            setMax(mAudioDuration);
            setProgress(mCurPos);
        }
        // Example: duration 95000 and position 30000 show 01:05 at once, before any poll runs.
        setSurplusTime(mAudioDuration - mCurPos);//更改剩余时间
    }

    /**
     * Clearing mPlayer makes the next playVoice build a new player through EnglishPlayerManager.
     */
    public void relasePlayer() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
