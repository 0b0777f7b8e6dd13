/*
 * Shows an audio track's position on a seek bar that ignores touch, with elapsed and total time
 * labels, driven by an ExoPlayer. playVoice starts or resumes playback at mCurPos, creating a
 * player through LisReadPlayerManager when none is set. It also starts a PlayHandler loop that
 * copies the player position into mCurPos and the bar every 300 ms, until the view is marked
 * invisible or the player is gone. The listener added by the four-argument setPlayer sets the
 * maximum on READY and, on ENDED, adds the finished pass to an accumulated listening time, then
 * replays or resets. onStop saves state under keys built from setIds, so setIds should be called
 * first.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPlayerManager;

import java.lang.ref.WeakReference;

public class PlayAndProViewLischoUnClick extends LinearLayout {
    private TextView mTvPlayInMor;
    private SeekBar mSeekBarInMor;
    private TextView mTvCountTime;
    private TextView tvTotalTime;
    private OnClickPlayListener mOnClickPlayListener;
    private Context mContext;
    private SimpleExoPlayer mPlayer;
    private static final String TAG = "yzl_PlayAndProgressView";
    private static final float DEFAULT_PITCH = 1f;
    private float mSpeed = 1f;
    private PlayHandler mPlayHandler;

    private long mCurPos; //当前进度
    private long mAudioDuration; //总进度
    private boolean mIsPlaying;  //播放状态
    private boolean mIsRepeat = false;
    private long mOldPos;
    private String mUrl;
    /**
     * Grows by duration minus mOldPos each time the player reaches ENDED, and is never reduced
     * here.
     */
    private long mCurTotalTimeWhenPlayEnd; //当前播放时长
    /**
     * Set by savePlayerStatus and cleared by playVoice; PlayHandler stops re-posting while it is
     * true.
     */
    private boolean mIsUnVisiable; // 用于判断是否不可见，避免不可见情况还传递handler消息
    private String stuId;
    private String taskId;
    private String textId;

    public PlayAndProViewLischoUnClick(Context context) {
        this(context, null);
    }

    public PlayAndProViewLischoUnClick(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayAndProViewLischoUnClick(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // attachToRoot is true, so the children are added to this layout and the lookups below
        // find them inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_play_and_progress_unclick, this, true);
        mTvPlayInMor = view.findViewById(R.id.tv_play_in_morning);
        mSeekBarInMor = view.findViewById(R.id.seek_bar_in_morning);
        mTvCountTime = view.findViewById(R.id.tv_count_time);
        tvTotalTime = view.findViewById(R.id.tv_total_time);
        // Only is_playing is read from these attributes, and the array is recycled after the
        // listeners are set up.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayAndProViewLischo);
        mIsPlaying = typedArray.getBoolean(R.styleable.PlayAndProViewLischo_is_playing, false);

        // Returning true consumes every touch before the SeekBar sees it, so the bar moves only
        // through setProgress and setMax.
        mSeekBarInMor.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mSeekBarInMor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                //设置滑块移动监听器
                ListenReadConfig.logger.i("onProgressChanged/" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //设置滑块开始滑动监听器
                ListenReadConfig.logger.i("onStartTrackingTouch/" + seekBar.getProgress());
            }

            // Progress is in milliseconds because setMax receives player durations, so it can be
            // passed straight to seekTo.
            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                //设置滑块停止滑动监听器
                if (mPlayer != null) {
                    //设置播放器当前的播放位置
                    mPlayer.seekTo(seekBar.getProgress());
                }
                mCurPos = seekBar.getProgress();
                ListenReadConfig.logger.i("onStopTrackingTouch/" + seekBar.getProgress() + "/" + mCurPos);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        typedArray.recycle();
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    /**
     * Resets speed to 1 but registers no state listener and creates no PlayHandler, so ENDED
     * handling needs the four-argument overload.
     */
    public void setPlayer(SimpleExoPlayer mPlayer, String url) {
        this.mPlayer = mPlayer;
        mSpeed = 1.0f;
        this.mUrl = url;
    }

    public void setIds(String stuId, String taskId, String textId) {
        this.stuId = stuId;
        this.taskId = taskId;
        this.textId = textId;
    }

    /**
     * 获取当次页面的听力累加时长
     */
    public long getTotalPlayTimeWhenBackActivity() {
        // Example: after one finished pass added 60000 and with mCurPos at 15000, it returns
        // 75000; with no finished pass, mOldPos 0 and mCurPos 15000, it returns 15000. abs keeps
        // the result non-negative if mCurPos falls below mOldPos.
        long tempTime = mCurPos - mOldPos;
        if (mCurTotalTimeWhenPlayEnd > 0) {
            return mCurPos + mCurTotalTimeWhenPlayEnd;
        } else {
            return Math.abs(tempTime);
        }
    }

    public long getOldPos() {
        return mOldPos;
    }

    public long getCurPos() {
        return mCurPos;
    }

    public interface OnClickPlayListener {
        void onClick();
    }

    public interface OnClickBeisuListener {
        void onClick();
    }

    public void setOnClickPlayBt(final OnClickPlayListener onClickPlayListener, final String playTag) {
        //播放按钮的点击监听器
        this.mOnClickPlayListener = onClickPlayListener;
    }

    /**
     * Applies the speed with pitch 1 in all three branches: player already playing, player paused,
     * or no player yet.
     */
    public void playVoice(float speed) {
        mSpeed = speed;
        mIsUnVisiable = false;
        if (mPlayHandler == null) {
            mPlayHandler = new PlayHandler(this);
        }
        // Kicks off the progress loop right away now that mIsUnVisiable is cleared.
        mPlayHandler.sendEmptyMessage(0);
        if (mPlayer != null && mPlayer.getPlayWhenReady()) {
            ListenReadConfig.logger.i("正在播放中，只改变当前进度" + "mCurPos = " + mCurPos + "--mAudioDuration = " + mAudioDuration);
            mPlayer.setPlaybackParameters(new PlaybackParameters(speed, 1f));
            // While playing, this re-seeks to the last polled position so the new speed takes
            // effect without a jump.
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            setMax(mAudioDuration);
        } else if (mPlayer != null) {
            // Example: mCurPos 30000 with mAudioDuration 30000 restarts from 0; an unknown
            // duration of 0 also passes this test.
            if (mCurPos >= mAudioDuration) {
                ListenReadConfig.logger.i("已经播放到最后，重新开始播放" + "mCurPos = " + mCurPos + "--mAudioDuration = " + mAudioDuration);
                mCurPos = 0;
            }
            ListenReadConfig.logger.i("播放器初始化完成，从断点处开始播放" + "mCurPos = " + mCurPos + "--mAudioDuration = " + mAudioDuration);
            mPlayer.setPlaybackParameters(new PlaybackParameters(speed, 1f));
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            setMax(mAudioDuration);
            mPlayer.setPlayWhenReady(true);
        } else if (mPlayer == null) {
            ListenReadConfig.logger.i("播放器还未初始化，重新初始化 " + "mCurPos = " + mCurPos + "--mAudioDuration = " + mAudioDuration);
            // The manager gets mCurPos as the start point, and the four-argument setPlayer then
            // adds the state listener and a fresh PlayHandler.
            mPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, mUrl, speed, DEFAULT_PITCH, mCurPos);
            setPlayer(mPlayer, speed, 1f, mUrl);
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            mPlayer.setPlayWhenReady(true);
            setMax(mAudioDuration);
        }
    }

    /**
     * Holds the view weakly so queued messages do not keep it alive; each handled message re-posts
     * itself after 300 ms while the view exists, is visible and has a player.
     */
    static class PlayHandler extends Handler {

        WeakReference<PlayAndProViewLischoUnClick> weakReference;

        PlayHandler(PlayAndProViewLischoUnClick view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null || weakReference.get().mIsUnVisiable || weakReference.get().mPlayer == null) {
                ListenReadConfig.logger.i("print_the player_timer_is_stop");
            } else {
                weakReference.get().mCurPos = weakReference.get().mPlayer.getCurrentPosition();
                weakReference.get().setProgress(weakReference.get().mCurPos);
                // Duration is read only while still unknown, and negative values such as an unset
                // duration are clamped to 0.
                if (weakReference.get().mAudioDuration <= 0) {
                    weakReference.get().mAudioDuration = Math.max(0, weakReference.get().mPlayer.getDuration());
                }
                weakReference.get().setMax(weakReference.get().mAudioDuration);
                //时间倒计时
                weakReference.get().setSurplusTime(weakReference.get().mTvCountTime, weakReference.get().mPlayer.getCurrentPosition());
                sendEmptyMessageDelayed(0, 300);
            }
        }
    }


    public boolean isPalying() {
        return mIsPlaying;
    }

    /**
     * Example: 75500 ms becomes 75 s, which shows "01:15"; minutes are not wrapped, so 3600000 ms
     * shows "60:00".
     */
    public void setSurplusTime(TextView textView, long playPosition) {
        long second = (playPosition / 1000);
        String min = second / 60 + "";
        String secon = second % 60 + "";
        if (second / 60 < 10) {
            min = "0" + min;
        }
        if (second % 60 < 10) {
            secon = "0" + secon;
        }
        textView.setText(min + ":" + secon);
    }

    public void setProgress(long progress) {
        // Narrowed to int, so positions are in whole milliseconds.
        mSeekBarInMor.setProgress((int) progress);
    }

    /**
     * Besides the bar maximum, this stores mAudioDuration for playVoice's end check and refreshes
     * the total-time label.
     */
    public void setMax(long max) {
        this.mAudioDuration = max;
        mSeekBarInMor.setMax((int) max);
        setSurplusTime(tvTotalTime, max);
    }

    public void setPlayer(SimpleExoPlayer player, float speed, float playWhenReady, String url) {
        this.mPlayer = player;
        mSpeed = speed;
        this.mUrl = url;
        // Replaces any existing handler, so a loop still running on the old one keeps posting to
        // the old instance.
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
                if (mPlayer == null) {
                    return;
                }
                ListenReadConfig.logger.i("onPlayerStateChanged：播放回调 " + playWhenReady + " : " + playbackState + " mPlayer.getDuration() = " + mPlayer.getDuration() + ":" + mPlayer.getContentPosition());
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        // Buffering starts the progress loop, covering playback started outside
                        // playVoice.
                        if (mPlayHandler == null) {
                            mPlayHandler = new PlayHandler(PlayAndProViewLischoUnClick.this);
                        }
                        ListenReadConfig.logger.i("准备播放mPlayer.getDuration() = " + mPlayer.getDuration());
                        mPlayHandler.sendEmptyMessage(0);
                        break;
                    case Player.STATE_READY:
                        // A negative duration means it is not known yet; the maximum is left
                        // unchanged.
                        if (mPlayer.getDuration() < 0) {
                            return;
                        }
                        //设置时间的总进度为duration()跟得到的TotalDuration()一样==
                        setSurplusTime(mTvCountTime, mCurPos);
                        setMax(mPlayer.getDuration());
                        break;
                    case Player.STATE_ENDED:
                        long playTime = mPlayer.getDuration() - mOldPos;
                        ListenReadConfig.logger.i("听力当次播放结束，所花时长 = " + playTime + " 累加时长前mCurTotalTimeWhenPlayEnd = " + mCurTotalTimeWhenPlayEnd);
                        //当这一部分听力播放结束了才进行tempTime与mCurTotalTimeWhenPlayEnd的叠加操作
                        if (playTime > 0) {
                            mCurTotalTimeWhenPlayEnd += playTime;
                        }
                        ListenReadConfig.logger.i("累加时长后mCurTotalTimeWhenPlayEnd =  " + mCurTotalTimeWhenPlayEnd);
                        //时间倒计时
                        setSurplusTime(mTvCountTime, mCurPos);
                        mCurPos = 0;
                        setMax(mPlayer.getDuration());
                        // mIsRepeat is set only by recoverPlayerStatus.
                        if (mIsRepeat) {
                            ListenReadConfig.logger.i("循环播放");
                            playVoice(mSpeed);
                        } else {
                            ListenReadConfig.logger.i("不循环播放");
                            mCurPos = 0;
                            setMax(mPlayer.getDuration());
                        }
                        break;
                    case Player.STATE_IDLE:
                        break;
                }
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

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }
        });
    }

    /**
     * onPause等逻辑处理
     */
    public void onStop() {
        savePlayerStatus();
    }

    /**
     * 保存当前播放状态到对应的数据当中
     */
    private void savePlayerStatus() {
        // Marked invisible before the null check so the progress loop stops even when there is no
        // player.
        mIsUnVisiable = true;
        if (mPlayer == null) {
            return;
        }
        // Position comes from the bar, which holds the last value written by the loop.
        mCurPos = mSeekBarInMor.getProgress();  //当前进度
        mPlayer.setPlayWhenReady(false);   //播放状态
        // Keys join the three ids; if setIds was never called, each id appears as the text "null".
        ShareDataManager.getInstance().put("audio_url_position_key" + stuId + "_" + taskId + "_" + textId, mCurPos, 2);
        ShareDataManager.getInstance().put("audio_url_play_status_key" + stuId + "_" + taskId + "_" + textId, isPalying(), 2);
        ShareDataManager.getInstance().put("audio_url_play_max_key" + stuId + "_" + taskId + "_" + textId, mPlayer.getDuration(), 2);
    }


    /**
     * 恢复播放状态：播放中则继续播放，否则只恢复进度条的进度
     */
    public void recoverPlayerStatus(boolean isRepeat) {
        // Resumes only when mIsPlaying is set and a handler already exists; otherwise it just
        // restores the bar and labels.
        mIsRepeat = isRepeat;
        if (mIsPlaying) {
            if (mPlayHandler != null) {
                // A zero delay still defers the work to a later turn of the handler's message
                // queue.
                mPlayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ListenReadConfig.logger.i("延迟了0.5秒播放");
                        setProgress(mCurPos);
                        setMax(mAudioDuration);
                        playVoice(mSpeed);
                    }
                }, 0);
            }
        } else {
            setMax(mAudioDuration);
            setProgress(mCurPos);
        }
        setSurplusTime(mTvCountTime, mCurPos);
    }

    /**
     * 停止音频播放，释放资源
     */
    public void stopVoice() {
        // Rewinds to 0 before releasing, so the next playVoice builds a new player that starts
        // from the beginning.
        if (mPlayer != null) {
            mCurPos = 0;
            mPlayer.setPlayWhenReady(false);
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Unlike stopVoice, mCurPos is kept, so a later playVoice rebuilds the player at the saved
     * position.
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
