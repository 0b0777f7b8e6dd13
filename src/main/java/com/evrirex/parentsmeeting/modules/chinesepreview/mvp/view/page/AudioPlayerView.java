/*
 * Hosts an audio control row: a play/pause button, a seek bar and two time labels, driven by an
 * ExoPlayer obtained from JuniorAudioPlayerManager. setUrl must come before setupPlayer, which
 * builds the player at the stored position and speed and, after 1.5 s, presses the play button
 * itself. A PlayHandler, started on play, seek and setup, keeps copying the player's position and
 * duration into the seek bar and labels, rewinds to zero at the end and calls the listener. The
 * view and the handler share mCurPos and mAudioDuration, both in milliseconds, so paused or
 * finished audio resumes from the right point.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.manager.JuniorAudioPlayerManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.JuniorAudioActivity;

import java.lang.ref.WeakReference;

public class AudioPlayerView extends LinearLayout {
    /**
     * Rate multipliers for PlaybackParameters; pitch stays at DEFAULT_PITCH so a speed change does
     * not shift the voice's pitch.
     */
    private static final float SPEED0_5X = 0.5f;
    private static final float SPEED1X = 1.0f;
    private static final float SPEED1_5X = 1.5f;
    private static final float SPEED2X = 2.0f;
    private static final float DEFAULT_PITCH = 1.0f;
    private TextView mTvPlayInMor;
    private SeekBar mSeekBar;
    private TextView mTvTotalDuration;
    private TextView mTvCurrentDuration;
    private SimpleExoPlayer mPlayer;
    private long mAudioDuration;
    /**
     * Last known playback position in ms, saved on pause and refreshed on every handler pass;
     * playVoice and setupPlayer resume from it.
     */
    private long mCurPos;
    private PlayHandler mPlayHandler;
    /**
     * UI play state that picks the button icon; it is set separately from the player's own
     * playWhenReady.
     */
    private boolean mIsPlaying;
    private Context mContext;
    private String mUrl;
    /**
     * Kept so a tap on the play button, which passes mSpeed, replays at whatever rate the last
     * playVoice call chose.
     */
    private float mSpeed = SPEED1X;
    private IPlayListener mPlayListener;

    public interface IPlayListener {
        void onPlayComplete();
    }

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.junior_audio_player_layout, this, true);
        mTvPlayInMor = inflate.findViewById(R.id.tv_play_in_junior);
        mSeekBar = inflate.findViewById(R.id.seek_bar_in_junior);
        mTvTotalDuration = inflate.findViewById(R.id.tv_duration_in_junior);
        mTvCurrentDuration = inflate.findViewById(R.id.tv_duration_played_junior);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayerView);
        // The is_playing XML attribute only sets the first icon and which branch the first tap
        // takes; it does not start audio.
        mIsPlaying = typedArray.getBoolean(R.styleable.AudioPlayerView_is_playing, false);
        mTvPlayInMor.setBackgroundResource(mIsPlaying ? R.drawable.icon_audio_pause : R.drawable.icon_audio_play);
        mTvPlayInMor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlaying()) {
                    playVoice(mSpeed);
                } else {
                    pauseVoice();
                }
            }
        });

        // Seek bar units are milliseconds, because setMax and setProgress receive raw player times
        // cast to int.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player seeks only when the finger lifts, since onProgressChanged does
                // nothing while dragging.
                if (mPlayer != null) {
                    mPlayer.seekTo(seekBar.getProgress());
                }
                mCurPos = seekBar.getProgress();
                setProgress(mCurPos);
                if (null != mPlayHandler) {
                    // Restarts the refresh loop so the time labels catch up with the new position
                    // at once.
                    mPlayHandler.sendEmptyMessage(0);
                }
            }
        });
        typedArray.recycle();
        // Touches near the seek bar are redirected to it, clamped horizontally and centred vertically
        inflate.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Rect seekbar_Rect = new Rect();
                mSeekBar.getHitRect(seekbar_Rect);
                // Touches within 500 pixels above or below the bar's hit rect count; anything else
                // returns false and is left to other handlers.
                if ((motionEvent.getY() >= (seekbar_Rect.top - 500)) && motionEvent.getY() <= (seekbar_Rect.bottom + 500)) {
                    float y = seekbar_Rect.top + (seekbar_Rect.height() >> 1);
                    float x = motionEvent.getX() - seekbar_Rect.left;
                    // Example: bar left 40, width 600, touch x 20 gives x = -20, clamped to 0, the
                    // start of the bar; touch x 700 gives 660, clamped to 600.
                    if (x < 0) {
                        x = 0;
                    } else if (x > seekbar_Rect.width()) {
                        x = seekbar_Rect.width();
                    }
                    MotionEvent event = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(),
                            motionEvent.getAction(), x, y, motionEvent.getMetaState());
                    return mSeekBar.onTouchEvent(event);
                }
                return false;
            }
        });
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setPlayListener(IPlayListener listener) {
        mPlayListener = listener;
    }

    public void playVoice(float speed) {
        mSpeed = speed;
        if (null == mPlayHandler) {
            mPlayHandler = new PlayHandler(this);
        }
        Log.d("leather", "playVoice : ");
        mPlayHandler.sendEmptyMessage(0);
        // Already playing: only the new speed is applied and the player is re-seeked to mCurPos,
        // which lets a speed change take effect without pausing.
        if (mPlayer != null && mPlayer.getPlayWhenReady()) {
            mPlayer.setPlaybackParameters(new PlaybackParameters(mSpeed, DEFAULT_PITCH));
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            setMax(mAudioDuration);
            setPlaying(true);
        } else if (mPlayer != null) {
            // Example: duration 60000 and mCurPos 60000 means the track ended, so playback
            // restarts at 0 instead of at the end. With mPlayer still null neither branch runs and
            // the icon is unchanged.
            if (mCurPos >= mAudioDuration) {
                //播放完了，播放状态停止后
                mCurPos = 0;
            }
            mPlayer.setPlaybackParameters(new PlaybackParameters(mSpeed, DEFAULT_PITCH));
            mPlayer.setPlayWhenReady(true);
            mPlayer.seekTo(mCurPos);
            setProgress(mCurPos);
            setMax(mAudioDuration);
            setPlaying(true);
        }
    }

    public void setupPlayer(final JuniorAudioActivity activity) {
        if (null == mPlayHandler) {
            mPlayHandler = new PlayHandler(this);
        }
        mPlayHandler.sendEmptyMessage(0);
        // The manager receives the start position as well, so a player rebuilt after releasePlayer
        // continues at mCurPos.
        mPlayer = JuniorAudioPlayerManager.getInstance().startWithSpeed(mContext, mUrl, mSpeed, DEFAULT_PITCH, mCurPos);
        mPlayer.seekTo(mCurPos);
        setProgress(mCurPos);
        setMax(mPlayer.getDuration());
        // After 1.5 s the button is clicked in code, which starts playback through the normal
        // click path, unless the activity is finishing or destroyed by then.
        mTvPlayInMor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    mTvPlayInMor.performClick();
                }
            }
        }, 1500);
    }

    public void pauseVoice() {
        if (mPlayer != null) {
            // The position is saved before playWhenReady is cleared, so the next playVoice resumes
            // here.
            mCurPos = mPlayer.getCurrentPosition();
            mPlayer.setPlayWhenReady(false);
            setPlaying(false);
        }
    }

    public void setPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
        mTvPlayInMor.setBackgroundResource(mIsPlaying ? R.drawable.icon_audio_pause : R.drawable.icon_audio_play);
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setSurplusTime(long time, TextView tv) {
        if (time < 0) {
            return;
        }
        // Example: 125000 ms gives 125 s, so 2 minutes and 5 seconds, shown as "02:05"; 6000 s
        // gives "100:00". Negative times leave the label unchanged.
        long surplusTime = time / 1000;
        long eachMin = 60;
        int minutes = (int) (surplusTime / eachMin);
        String strMin = "" + minutes;
        int second = (int) (surplusTime % eachMin);
        String strSec = "" + second;
        if (minutes < 10) {
            strMin = "0" + minutes;
        }
        if (second < 10) {
            strSec = "0" + second;
        }
        tv.setText(String.format("%s:%s", strMin, strSec));
    }

    public void setProgress(long progress) {
        // The long is cast to int, so positions must fit in an int number of milliseconds.
        mSeekBar.setProgress((int) progress);
    }

    public void setMax(long max) {
        mAudioDuration = max;
        mSeekBar.setMax((int) mAudioDuration);
    }

    public void releasePlayer() {
        // Dropping the handler makes the next playVoice or setupPlayer create a fresh one, which
        // also clears its completion flag.
        if (null != mPlayHandler) {
            mPlayHandler.removeCallbacks(null);
            mPlayHandler = null;
        }
        // Once mPlayer is null, the next message fails the check in handleMessage and the refresh
        // loop stops.
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Reads the view through a WeakReference, so queued messages don't keep the view alive on
     * their own.
     */
    static
    class PlayHandler extends Handler {

        private WeakReference<AudioPlayerView> audioWeakRef;

        AudioPlayerView playerView;
        /**
         * Makes sure onPlayComplete fires at most once for each handler instance, even though the
         * end check runs on every pass.
         */
        private boolean isComplete;

        PlayHandler(AudioPlayerView playerView) {
            audioWeakRef = new WeakReference<>(playerView);
        }

        @Override
        public void handleMessage(Message msg) {
            playerView = audioWeakRef.get();
            if (playerView != null && playerView.mPlayer != null) {
                playerView.mCurPos = playerView.mPlayer.getCurrentPosition();
                playerView.setProgress(playerView.mCurPos);
                // ExoPlayer reports an unknown duration as a negative value before the media is
                // prepared, so the duration is read again until it is positive.
                if (playerView.mAudioDuration <= 0) {
                    playerView.mAudioDuration = playerView.mPlayer.getDuration();
                }
                // The duration must be positive first, otherwise an unprepared player at position
                // 0 would count as finished.
                if (playerView.mAudioDuration > 0
                        && playerView.mPlayer.getCurrentPosition() >= playerView.mAudioDuration) {
                    playerView.setPlaying(false);
                    playerView.mPlayer.setPlayWhenReady(false);
                    if (playerView.mAudioDuration > 0) {
                        playerView.mCurPos = 0;
                        playerView.mPlayer.seekTo(playerView.mCurPos);
                        playerView.setProgress(playerView.mCurPos);
                    }
                    if (playerView.mPlayListener != null && !isComplete) {
                        playerView.mPlayListener.onPlayComplete();
                        isComplete = true;
                    }
                }
                // Max and both labels are refreshed on every pass, which also covers a duration
                // that only became known just now.
                playerView.setMax(playerView.mAudioDuration);
                playerView.setSurplusTime(playerView.mAudioDuration, playerView.mTvTotalDuration);
                playerView.setSurplusTime(playerView.mPlayer.getCurrentPosition(), playerView.mTvCurrentDuration);
                // Re-posts itself with no delay, so the refresh repeats on every looper pass while
                // the view and player exist.
                sendEmptyMessageDelayed(0, 0);
            }
        }
    }
}
