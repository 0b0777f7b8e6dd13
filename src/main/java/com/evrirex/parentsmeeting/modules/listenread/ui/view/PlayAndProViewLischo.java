/*
 * A compound LinearLayout that inflates a play button, a seek bar, time labels and an animated
 * answer-audio label, and drives an ExoPlayer from them. Clicks on either play control are
 * throttled and toggle between playVoice and pauseVoice, first telling an optional listener the
 * state before the toggle. While playing, a Handler that holds the view weakly polls the player
 * every 300 ms to move the seek bar and the elapsed-time label. It stops once the view is marked
 * invisible, loses its player or leaves the playing state. Player listeners handle the end of
 * playback by adding up listened time, resetting the position, and then either restarting or
 * stopping. On stop, the position, playing flag and duration are saved under keys built from the
 * ids given to setIds.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPlayerManager;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class PlayAndProViewLischo extends LinearLayout {


    private static final String TAG = "yzl_PlayAndProgressView";
    private SimpleExoPlayer mPlayer;
    private TextView tvTotalTime;
    private Context mContext;
    public TextView mTvPlayInMor, answerAudioText;
    private TextView tvTotalTime2;
    private TextView tvAnswerTag;
    public LinearLayout tv_play_view_1;
    public LinearLayout tv_play_view_2;
    public SeekBar mSeekBarInMor;
    public TextView mTvCountTime;
    /**
     * All positions and durations here are in milliseconds. mAudioDuration is also the seek bar
     * maximum, and mCurPos is the position to resume or seek from. mCurTotalTimeWhenPlayEnd adds
     * up the time of finished plays, and mOldPos is subtracted from positions as a starting point.
     */
    private long mAudioDuration, mCurPos, mCurTotalTimeWhenPlayEnd, mOldPos;
    private float mSpeed = 1.0f;
    /**
     * mIsUnVisiable set to true makes PlayHandler end its polling loop; playVoice clears it again.
     */
    public boolean mIsPlaying,mIsUnVisiable;
    /**
     * Set by recoverPlayerStatus; read only by the end-of-playback branch of the listener that the
     * four-argument setPlayer adds.
     */
    private boolean mIsRepeat;
    private OnClickPlayListener mOnClickPlayListener;
    /**
     * Every PlaybackParameters built here passes DEFAULT_PITCH, so changing speed never changes
     * pitch.
     */
    private static final float DEFAULT_PITCH = 1.0f, SPEED0_5X = 0.5f, SPEED1X = 1.0f, SPEED1_5X = 1.5f, SPEED2X = 2.0f;
    /**
     * Message code that PlayHandler checks for, distinct from the 0 used for progress polling.
     */
    private static int STOPTIMEPLAYER = 100;
    /**
     * Right-hand compound drawable of the answer label. It is started on click, and stopAnim stops
     * it and shows its first frame again.
     */
    AnimationDrawable animationDrawable;
    private String mUrl;
    private String stuId,taskId,textId;
    /**
     * Created lazily by playVoice and relasePlayer, and replaced by the four-argument setPlayer.
     */
    private PlayHandler mPlayHandler;


    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Only stores the speed; it takes effect at the next playVoice, which builds
     * PlaybackParameters from mSpeed.
     */
    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    /**
     * Resets the speed to 1.0 and attaches no listener, unlike the four-argument overload.
     */
    public void setPlayer(SimpleExoPlayer player, String mUrl) {
        this.mPlayer = player;
        this.mSpeed = 1.0f;
        this.mUrl = mUrl;
    }
    public void setIds(String stuId,String taskId,String textId) {
        this.stuId = stuId;
        this.taskId = taskId;
        this.textId = textId;
    }

    /**
     * Once any play has finished, this returns the current position plus the time of all finished
     * plays. Otherwise it returns the distance between mCurPos and mOldPos. Example: two finished
     * 60000 ms plays with mOldPos 0 give 120000, so pausing at 15000 returns 135000.
     */
    public long getTotalPlayTimeWhenBackActivity() {
        long singleLisPlayTime = mCurPos - mOldPos;
        if (mCurTotalTimeWhenPlayEnd > 0) {//播放结束后，记录播放的时长
           return mCurPos + mCurTotalTimeWhenPlayEnd;
        } else {
            return Math.abs(singleLisPlayTime);
        }
    }

    public long getOldPos() {
        return mOldPos;
    }

    public long getCurPos() {
        return mCurPos;
    }

    public PlayAndProViewLischo(Context context) {
        this(context, null);

    }

    public PlayAndProViewLischo(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayAndProViewLischo(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        //加载这个view并且放到这个线性布局view中
        View view = LayoutInflater.from(context).inflate(R.layout.view_play_and_progress_lisread, this, true);
        mTvPlayInMor = view.findViewById(R.id.tv_play_in_morning);
        mSeekBarInMor = view.findViewById(R.id.seek_bar_in_morning);
        mTvCountTime = view.findViewById(R.id.tv_count_time);
        tvTotalTime = view.findViewById(R.id.tv_total_time);
        tv_play_view_1 = view.findViewById(R.id.tv_play_view_1);
        tv_play_view_2 = view.findViewById(R.id.tv_play_view_2);
        tv_play_view_1.setVisibility(VISIBLE);
        tv_play_view_2.setVisibility(GONE);
        answerAudioText = view.findViewById(R.id.answer_audio);
        tvTotalTime2 = view.findViewById(R.id.tv_total_time2);
        tvAnswerTag = (TextView) view.findViewById(R.id.tv_my_answer_tag);
        // Index 2 of getCompoundDrawables is the right-hand drawable, so the layout must set an
        // AnimationDrawable there or this cast throws.
        animationDrawable = (AnimationDrawable) answerAudioText.getCompoundDrawables()[2];
        // The is_playing attribute sets the starting flag and button image; the TypedArray is
        // recycled only after all listeners are registered.
        TypedArray tA = context.obtainStyledAttributes(attrs, R.styleable.PlayAndProViewLischo);
        mIsPlaying = tA.getBoolean(R.styleable.PlayAndProViewLischo_is_playing, false);
        mTvPlayInMor.setBackgroundResource(mIsPlaying ? R.drawable.ct_little_play : R.drawable.ct_little_pasue);
        int mProgress = mSeekBarInMor.getProgress();
        // At either end of the layout-defined progress the plain "point" thumb is used; any other
        // progress uses the alternative thumb drawable.
        if (mProgress == 0 || mProgress == 100) {
            mSeekBarInMor.setThumb(getResources().getDrawable(R.drawable.point));
        } else {
            mSeekBarInMor.setThumb(getResources().getDrawable(R.drawable.find_tingkou_jindu_icon_normal3x));
        }
        // throttleFirst lets the first click through and drops any further clicks in the next 200
        // ms, so a double tap cannot play and then pause at once.
        RxView.clicks(mTvPlayInMor)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        /**
                         *添加事件防多次点击，把间隔大于了200毫秒之外的点击事件
                         */
                        ListenReadConfig.logger.i("rxview_click:mTvPlayInMor");
                        if (mOnClickPlayListener != null) {//当前播放状态，即将点击的状态
                            mOnClickPlayListener.onClick(isPalying(),PlayAndProViewLischo.this);
                        }
                        // The branch follows the flag as it stood before this click, and playVoice
                        // or pauseVoice then flips it through setmIsPlaying.
                        if (!isPalying()) {
                            playVoice(mSpeed);
                            mSeekBarInMor.setThumb(getResources().getDrawable(R.drawable.point));//刚开始点击播放时，去掉mSeekBarInMor的小圆点
                        } else {
                            pauseVoice();
                        }
                    }
                });
        // Same toggle as the play button, but it also starts the frame animation on play and
        // resets it on pause.
        RxView.clicks(answerAudioText)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        ListenReadConfig.logger.i("rxview_click:mTvPlayInMor");
                        if (mOnClickPlayListener != null) {
                            mOnClickPlayListener.onClick(isPalying(),PlayAndProViewLischo.this);
                        }
                        if (!isPalying()) {
                            animationDrawable.start();
                            playVoice(mSpeed);
                        } else {
                            pauseVoice();
                            stopAnim();
                        }
                    }
                });
        mSeekBarInMor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ListenReadConfig.logger.i( "onProgressChanged/" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ListenReadConfig.logger.i( "onStartTrackingTouch/" + seekBar.getProgress());
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a drag seeks. Progress is in milliseconds because setMax sets
                // the bar maximum to the audio duration.
                if (mPlayer != null) {
                    mPlayer.seekTo(seekBar.getProgress());
                }
                // mCurPos is updated even without a player, so the next playVoice starts from the
                // dragged position.
                mCurPos = seekBar.getProgress();
                ListenReadConfig.logger.i( "onStopTrackingTouch/" + seekBar.getProgress() + "/" + mCurPos);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        tA.recycle();

    }

    /**
     * Has three paths: the player is already set to play, the player is paused, or there is no
     * player yet. Only the last path reaches the addListener below, because the other two return.
     */
    public void playVoice(float speed) {
        mSpeed = speed;
        mIsUnVisiable = false;
        if (mPlayHandler == null) {
            mPlayHandler = new PlayHandler(this);
        }
        // The message is only queued, so when the looper handles it, setmIsPlaying(true) below has
        // already run and the poll loop's isPalying check passes.
        mPlayHandler.sendEmptyMessage(0);
        if (mPlayer != null && mPlayer.getPlayWhenReady()) {
            ListenReadConfig.logger.i("正在播放中，只改变当前进度mCurPos = " + mCurPos + "--mAudioDuration = " + mAudioDuration);
            // At or past the end, playback restarts from 0. Example: mCurPos 30000 with
            // mAudioDuration 30000 resets to 0.
            if(mCurPos >= mAudioDuration){
                ListenReadConfig.logger.i( "已经播放到最后，重新开始播放mCurPos = " + mCurPos + "--mAudioDuration = " + mAudioDuration);
                mCurPos = 0;
                stopAnim();
            }
            mPlayer.setPlaybackParameters(new PlaybackParameters(mSpeed, DEFAULT_PITCH));
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            setMax(mAudioDuration);
            setmIsPlaying(true);
            return;
        } else if (mPlayer != null) {//已经开始了播放，但是已经暂停了
            if(mCurPos >= mAudioDuration){
                mCurPos = 0;
            }
            mPlayer.setPlaybackParameters(new PlaybackParameters(mSpeed, DEFAULT_PITCH));
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            setMax(mAudioDuration);
            mPlayer.setPlayWhenReady(true);
            setmIsPlaying(true);
            return;
        } else if (mPlayer == null) {//刚开始播放，播放器未初始化
            ListenReadConfig.logger.i( "播放器还未初始化，重新初始化 mCurPos = " + mCurPos + "--mAudioDuration = " + mAudioDuration);
            // Gets a new player from the manager with the current url, speed, pitch and resume
            // position.
            mPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(this.mContext, mUrl, mSpeed, DEFAULT_PITCH, mCurPos);
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            mPlayer.setPlayWhenReady(true);
            setMax(mAudioDuration);
            setmIsPlaying(true);
        }

        // On end it adds duration minus mOldPos to the finished-play total, rewinds mCurPos and
        // shows the paused image. Example: a 45000 ms track with mOldPos 0 adds 45000.
        mPlayer.addListener(new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    long auCurrentTime = mPlayer.getDuration() - mOldPos;
                    if (auCurrentTime > 0) {
                        mCurTotalTimeWhenPlayEnd += auCurrentTime;
                    }
                    mCurPos = 0;
                    setmIsPlaying(false);
                    mTvPlayInMor.setBackgroundResource( R.drawable.ct_little_pasue);
                    stopAnim();
                }
            }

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
     * Turns milliseconds into zero-padded mm:ss and clamps negative input to zero. Example: 125000
     * ms gives 125 s, which prints as "02:05". Minutes of 100 or more print every digit, so
     * 6000000 gives "100:00".
     */
    public void setSurplusTime(TextView tv, long time) {
        if (time < 0) {
            time = 0;
        }
        time = time / 1000;
        int m = (int) (time / 60);
        String minute = "" + m;
        int s = (int) (time % 60);
        String seconde = "" + s;
        if (m < 10) {
            minute = "0" + m;
        }
        if (s < 10) {
            seconde = "0" + s;
        }
        if (tv != null) {
            tv.setText(minute + ":" + seconde);
        }
    }

    /**
     * Prints whole seconds followed by an apostrophe, so 125000 prints "125'". Any value under
     * 1000 ms rounds down to 0 and clears the text.
     */
    public void setSurplusTime2(TextView tv, long time) {
        if (time < 0) {
            time = 0;
        }
        time = time / 1000;
        int m = (int) (time / 60);
        String minute = "" + m;
        int s = (int) (time % 60);
        String seconde = "" + s;
        if (m < 10) {
            minute = "0" + m;
        }
        if (s < 10) {
            seconde = "0" + s;
        }
        if (tv != null) {
            if(time != 0){
                tv.setText(time + "\'");
            }else {
                tv.setText("");
            }
        }
    }

    /**
     * The cast to int wraps for values above Integer.MAX_VALUE milliseconds.
     */
    public void setProgress(long progress) {
        mSeekBarInMor.setProgress((int) progress);
    }

    public long getProgress() {
        return mSeekBarInMor.getProgress();
    }

    /**
     * Keeps mAudioDuration, the seek bar maximum and both total-time labels in step with each
     * other.
     */
    public void setMax(long aous) {
        mAudioDuration = aous;
        mSeekBarInMor.setMax((int) aous);
        setSurplusTime(tvTotalTime, aous);
        setSurplusTime2(tvTotalTime2, aous);
    }

    public void setOnClickPlayBt(OnClickPlayListener onClickPlayListener) {
        mOnClickPlayListener = onClickPlayListener;
    }

    public interface OnClickPlayListener {
        /**
         * isPlaying is the state before the click is acted on.
         */
        void onClick(boolean isPlaying,PlayAndProViewLischo view);
    }

    public interface OnClickBeisuListener {
        void onClick();
    }

    /**
     * An empty or null url hides the answer label and its duration and shows the tag view instead.
     * A new PlayHandler is created even if one already exists.
     */
    public void setPlayer(SimpleExoPlayer player, float playingSpeed, float playingPitch, String url) {
        mPlayer = player;
        mSpeed = playingSpeed;
        mUrl = url;
        if (TextUtils.isEmpty(url)) {
            answerAudioText.setVisibility(GONE);
            tvTotalTime2.setVisibility(GONE);
            tvAnswerTag.setVisibility(VISIBLE);
        } else {
            tvAnswerTag.setVisibility(GONE);
        }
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
                switch (playbackState) {
                    // Buffering starts the progress poll loop, which exits right away unless the
                    // view is in the playing state.
                    case Player.STATE_BUFFERING:
                        ListenReadConfig.logger.i( "准备播放mPlayer.getDuration() = " + mPlayer.getDuration());
                        if (mPlayHandler == null) {
                            mPlayHandler = new PlayHandler(PlayAndProViewLischo.this);
                        }
                        mPlayHandler.sendEmptyMessage(0);
                        break;
                    case Player.STATE_READY:
                        // ExoPlayer reports an unknown duration as a negative value, so the totals
                        // are left untouched until it is known.
                        if (mPlayer.getDuration() < 0) {
                            return;
                        }
                        setSurplusTime(mTvCountTime, mCurPos);
                        setMax(mPlayer.getDuration());
                        break;
                    case Player.STATE_ENDED:
                        long auCurrentTime = mPlayer.getDuration() - mOldPos;
                        ListenReadConfig.logger.i("听力当次播放结束，所花时长 = " + auCurrentTime + " 累加时长前mCurTotalTimeWhenPlayEnd = " + mCurTotalTimeWhenPlayEnd);
                        if (auCurrentTime > 0) {
                            mCurTotalTimeWhenPlayEnd += auCurrentTime;
                        }
                        ListenReadConfig.logger.i("累加时长后mCurTotalTimeWhenPlayEnd =  " + mCurTotalTimeWhenPlayEnd);
                        // Shows the last position before it is reset, then rewinds to 0.
                        setSurplusTime(mTvCountTime, mCurPos);// 倒计时显示
                        mCurPos = 0;
                        setMax(mPlayer.getDuration());
                        // 是否循环播放
                        if (mIsRepeat) {
                            ListenReadConfig.logger.i("循环播放");
                            // The player still has playWhenReady set, and mCurPos is already 0, so
                            // playVoice seeks to the start and keeps playing.
                            playVoice(mSpeed);
                        } else {
                            ListenReadConfig.logger.i( "不循环播放");
                            setMax(mPlayer.getDuration());
                            setmIsPlaying(false);
                            // Without repeat, the player is rewound and held paused, so the next
                            // play starts from the beginning.
                            mPlayer.seekTo(0);
                            mPlayer.setPlayWhenReady(false);
                        }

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
                ListenReadConfig.logger.e("print_ExoPlaybackException" + error.getMessage() );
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

    public void onStop() {
        savePlayerStatus();
    }

    /**
     * Marks the view invisible first, so polling stops even when there is no player. The position
     * is read from the seek bar. mIsPlaying is not cleared by pausing, so the saved flag is the
     * state before stop, which recoverPlayerStatus relies on.
     */
    private void savePlayerStatus() {
        mIsUnVisiable = true;
        if (mPlayer == null) {
            return;
        }
        mCurPos = mSeekBarInMor.getProgress();
        mPlayer.setPlayWhenReady(false);
        // The keys end in the student, task and text ids, so each text keeps its own saved state.
        ShareDataManager.getInstance().put("audio_url_position_key" + stuId +"_"+ taskId+"_"+ textId, mCurPos, 2);
        ShareDataManager.getInstance().put("audio_url_play_status_key" + stuId +"_"+ taskId+"_"+ textId, isPalying(), 2);
        ShareDataManager.getInstance().put("audio_url_play_max_key" + stuId +"_"+ taskId+"_"+ textId, mPlayer.getDuration(), 2);
    }

    /**
     * Restores from the in-memory fields, not the saved values. If playback was on, it posts a
     * zero-delay runnable that runs on a later pass of the handler's looper. Without a handler
     * nothing is resumed.
     */
    public void recoverPlayerStatus(boolean isRepeat) {
        mIsRepeat = isRepeat;
        if (mIsPlaying) {
            if (mPlayHandler != null) {
                mPlayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ListenReadConfig.logger.i("延迟0.5秒播放");
                        setProgress(mCurPos);
                        setMax(mAudioDuration);
                        playVoice(mSpeed);
                    }
                }, 0);
            }
        } else {
            // When not playing, only the seek bar and labels are restored, and the player is left
            // alone.
            setMax(mAudioDuration);
            setProgress(mCurPos);
        }
        setSurplusTime(mTvCountTime, mCurPos);
    }

    public void pauseVoice() {
        if (mPlayer != null) {
            // Captures the player position, so the next playVoice seeks back to where the pause
            // happened.
            mCurPos = mPlayer.getCurrentPosition();
            mPlayer.setPlayWhenReady(false);
            setmIsPlaying(false);
            stopAnim();
        }
    }

    public void stopVoice() {
        if (mPlayer != null) {
            // Unlike pauseVoice, this forgets the position and rewinds both the player and the
            // seek bar to 0.
            mCurPos = 0;
            mPlayer.setPlayWhenReady(false);
            mPlayer.seekTo(0);
            setProgress(mCurPos);
            setmIsPlaying(false);
            stopAnim();
        }
    }

    public void stopAnim() {
        if (answerAudioText!=null&&animationDrawable!=null){
            // Only a running animation is stopped and set back to frame 0; an idle one keeps
            // whatever frame it shows.
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        }
    }

    /**
     * Holds the view through a WeakReference, so queued and delayed poll messages do not keep a
     * detached view alive.
     */
    static class PlayHandler extends Handler {
        WeakReference<PlayAndProViewLischo> weakReference;

        PlayHandler(PlayAndProViewLischo playAndProViewLischo) {
            weakReference = new WeakReference<>(playAndProViewLischo);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returning without resending ends the 300 ms loop; a later playVoice or buffering
            // event starts it again.
            if (weakReference.get() == null || weakReference.get().mIsUnVisiable
                    || weakReference.get().mPlayer == null || !weakReference.get().isPalying()) {
                ListenReadConfig.logger.i("print_the player_timer_is_stop");
                return;
            }
            if(msg.what == STOPTIMEPLAYER){
                ListenReadConfig.logger.i( "print_player_STOPTIMEPLAYER");
                weakReference.get().animationDrawable.stop();
                return;
            }
            weakReference.get().mCurPos = weakReference.get().mPlayer.getCurrentPosition();
            weakReference.get().setProgress(weakReference.get().mCurPos);
            // If no duration is known yet, the player's duration is used, clamped to 0 because an
            // unknown duration is negative.
            if (weakReference.get().mAudioDuration <= 0) {
                weakReference.get().mAudioDuration = Math.max(0, weakReference.get().mPlayer.getDuration());
            }
            weakReference.get().setMax(weakReference.get().mAudioDuration);
            weakReference.get().setSurplusTime(weakReference.get().mTvCountTime, weakReference.get().mPlayer.getCurrentPosition());
            // Reposts itself, giving about three progress updates per second while playing.
            sendEmptyMessageDelayed(0, 300);
        }
    }

    /**
     * The single place where the flag and the button image are kept in step; clearing the flag
     * also resets the animation.
     */
    public void setmIsPlaying(boolean mIsPlaying){
        this.mIsPlaying = mIsPlaying;
        mTvPlayInMor.setBackgroundResource(mIsPlaying ? R.drawable.ct_little_play : R.drawable.ct_little_pasue);
        if(!mIsPlaying){
            stopAnim();
        }
    }

    public boolean isPalying(){
        return mIsPlaying;
    }

    /**
     * Marks the view invisible so polling stops, then stops and releases the player and sets it to
     * null. After that, playVoice takes its branch that gets a new player from the manager.
     */
    public void relasePlayer(){
        setmIsPlaying(false);
        mIsUnVisiable = true;
        if (mPlayHandler == null) {
            mPlayHandler = new PlayHandler(this);
        }
        mPlayHandler.sendEmptyMessage(STOPTIMEPLAYER);
        if(mPlayer != null){
            ListenReadConfig.logger.i( "print_player_relasePlayer");
            mPlayer.setPlayWhenReady(false);
            mPlayer.seekTo(0);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            if(answerAudioText!=null && animationDrawable!=null){
                stopAnim();
            }

        }
    }
}
