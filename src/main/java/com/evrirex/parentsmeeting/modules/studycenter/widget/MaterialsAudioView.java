/*
 * Plays one audio file through AudioPlayerManager and mirrors playback in a play/pause button, a
 * seek bar and two time labels. setData starts playback at once, and an inner PlayerCallback
 * records each player event in the int state field and updates the widgets. The click and seek
 * listeners read that state to choose between resume, pause and a fresh start. The host forwards
 * its own onPause/onResume so audio that was playing is paused and then resumed, and calls release
 * when finished.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.studycenter.R;

public class MaterialsAudioView extends ConstraintLayout {
    private ImageView ivIcon;
    private ImageView ivAction;
    private SeekBar sbProgress;
    private TextView tvProgress;
    /**
     * Last formatted time written to tvProgress by onProgress, used to skip redraws while the text
     * is unchanged; it starts null, so the first tick always updates.
     */
    private String curAudioDuration;
    private String maxAudioDuration = "00:00";
    private TextView tvMaxDuration;
    private TextView tvTitle;
    private AudioPlayerManager audioPlayerManager;
    private AudioPlayCallback audioPlayCallback;
    private String path;
    // 0 idle, 2 preparing, 4 playing, 5 paused, 6 completed, 7 stopped, 8 error
    private int state = 0;
    /**
     * Snapshot of state taken in onPause and read only by onResume, so onResume resumes only audio
     * that was playing when the view paused it.
     */
    private int originState = state;
    /**
     * True while the user drags the seek bar; onProgress then leaves the bar and label alone so
     * player ticks do not fight the thumb.
     */
    private boolean trackTouch = false;

    public MaterialsAudioView(Context context) {
        this(context, null);
    }

    public MaterialsAudioView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialsAudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's children directly; initView must run
        // before initListener because the listeners are set on the views it finds.
        inflate(context, getViewLayout(), this);
        initView();
        initListener();
        initPlayer();
    }

    /**
     * Subclasses may return another layout, but it must contain the same view ids or initView
     * finds null views.
     */
    @LayoutRes
    protected int getViewLayout() {
        return R.layout.view_materials_audio_play;
    }

    private void initListener() {
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags are labelled here; player-driven progress is labelled in onProgress.
                if (fromUser) {
                    tvProgress.setText(XesTimerUtils.generateTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                trackTouch = true;
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                trackTouch = false;
                // Progress is in the same units as the duration given to setMax in
                // onGetMaxDuration, so the thumb value is passed straight to seekTo; a paused
                // player is also resumed, so dragging restarts playback.
                audioPlayerManager.seekTo(seekBar.getProgress());
                if (state == 5) {
                    audioPlayerManager.resume();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        ivAction.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Paused (5) resumes, playing (4) pauses, and every other state starts path again
                // through the callback.
                if (state == 5) {
                    audioPlayerManager.resume();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else if (state == 4) {
                    audioPlayerManager.pause();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    if (state == 7) {
                        // Stopped (7) first releases the application-level player, then initPlayer
                        // fetches the manager again and builds a new callback before start.
                        AudioPlayerManager.get(ContextManager.getApplication()).releaseEveryThing();
                        initPlayer();
                    }
                    audioPlayerManager.start(path, audioPlayCallback);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });
    }

    private void initPlayer() {
        audioPlayerManager = AudioPlayerManager.get(getContext());
        audioPlayCallback = new AudioPlayCallback();
    }

    private void initView() {
        ivIcon = findViewById(R.id.view_materials_audio_play_icon_iv);
        ivAction = findViewById(R.id.view_materials_audio_play_action_iv);
        sbProgress = findViewById(R.id.view_materials_audio_play_progress_seek);
        tvProgress = findViewById(R.id.view_materials_audio_play_progress_tv);
        tvMaxDuration = findViewById(R.id.view_materials_audio_play_max_duration_tv);
        tvTitle = findViewById(R.id.view_materials_audio_play_title_tv);
        // Initial look until the player reports: empty bar and play icon.
        sbProgress.setProgress(0);
        ivAction.setImageResource(R.drawable.icon_materials_player_btn_play);
    }

    /**
     * The path is kept for restarts from the button; playback begins immediately rather than on
     * the first tap.
     */
    public void setData(String path, String title) {
        this.path = path;
        audioPlayerManager.start(path, audioPlayCallback);
        tvTitle.setText(title);
    }

    public void onPause() {
        // The snapshot is taken before pausing because the pause callback will set state to 5,
        // after which onResume could no longer tell that audio had been playing.
        this.originState = state;
        if(originState == 4){
            audioPlayerManager.pause();
        }
    }

    public void onResume() {
        if(originState == 4){
            audioPlayerManager.resume();
        }
    }

    public void release() {
        AudioPlayerManager.get(ContextManager.getApplication()).releaseEveryThing();
    }

    private class AudioPlayCallback extends PlayerCallback {
        @Override
        public void onPreparing(Object data, AudioPlayerManager apManager) {
            super.onPreparing(data, apManager);
            // Resetting to zero on preparing makes a replay or restart begin with an empty bar and
            // a 00:00 label.
            state = 2;
            sbProgress.setProgress(0);
            tvProgress.setText(XesTimerUtils.generateTime(0L));
        }

        @Override
        public void onCompletion(Object data, AudioPlayerManager apManager) {
            // After completion state 6 matches neither 4 nor 5, so the next tap calls start again
            // from the beginning.
            state = 6;
            sbProgress.setProgress(0);
            tvProgress.setText(XesTimerUtils.generateTime(0L));
            ivAction.setImageResource(R.drawable.icon_materials_player_btn_play);
        }

        @Override
        public void onError(String error, Object data, AudioPlayerManager apManager) {
            XesToastUtils.showToast(error);
            state = 8;
            ivAction.setImageResource(R.drawable.icon_materials_player_btn_play);
        }

        @Override
        public void onPause(Object data, AudioPlayerManager apManager) {
            state = 5;
            ivAction.setImageResource(R.drawable.icon_materials_player_btn_play);
        }

        @Override
        public void onStop(Object data, AudioPlayerManager apManager) {
            state = 7;
            ivAction.setImageResource(R.drawable.icon_materials_player_btn_play);
        }

        @Override
        public void onPlaying(Object data, AudioPlayerManager apManager) {
            state = 4;
            ivAction.setImageResource(R.drawable.icon_materials_player_btn_pause);
        }

        @Override
        public void onGetMaxDuration(int duration) {
            // The seek bar max is the raw duration, so progress values from onProgress and seekTo
            // map one to one onto thumb positions.
            maxAudioDuration = XesTimerUtils.generateTime(duration);
            tvProgress.setText("00:00");
            tvMaxDuration.setText(maxAudioDuration);
            sbProgress.setMax(duration);
        }

        @Override
        public void onProgress(int progress, Object data, AudioPlayerManager apManager) {
            final String timeFormat = XesTimerUtils.generateTime(progress);
            // Redraws only when the formatted text changes; during a drag nothing,
            // curAudioDuration included, is updated, so the first tick after release refreshes.
            if (!timeFormat.equals(curAudioDuration)) {
                if (!trackTouch) {
                    curAudioDuration = timeFormat;
                    tvProgress.setText(curAudioDuration);
                    // The animated setProgress(int, boolean) overload exists only from API 24 (N);
                    // older versions jump without animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sbProgress.setProgress(progress, true);
                    } else {
                        sbProgress.setProgress(progress);
                    }
                }
            }
        }
    }
}
