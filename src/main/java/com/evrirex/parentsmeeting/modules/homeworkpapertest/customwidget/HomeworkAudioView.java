/*
 * Provides a compact play/pause control for one audio clip. Layout attributes set the icons,
 * caption and ripple settings, and setData stores the source and picks the enabled or disabled
 * icon. Taps on the action icon drive an AudioPlayerManager, and player events come back through
 * the inner AudioPlayCallback, which writes the numeric state field, swaps the icon and starts or
 * stops either the frame animation or the WaveAnimView ripple. The next tap reads that state to
 * choose resume, pause or a fresh start. Hosts forward onPause, onResume and release so playback
 * follows the page.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectVoiceBll;

/**
 * 作业音频播放控件
 */

public class HomeworkAudioView extends RelativeLayout {

    // 2: 准备中, 4: 播放中, 5: 暂停, 6: 播放完成, 7: 停止, 8: 出错
    private int state = 0;

    /**
     * Ripple start radius in pixels read from attributes; -1 when unset, in which case
     * WaveAnimView keeps its own value.
     */
    private int startWaveRadius;

    private String path;
    private AudioPlayerManager audioPlayerManager;
    private AudioPlayCallback audioPlayCallback;
    private ImageView ivAction;
    private ImageView ivAnim;
    private TextView tvTitle;
    private WaveAnimView wvAnim;
    private AnimationDrawable animationDrawable;

    private String descText;

    private float waveRadiusIncrease;
    private int maxWaveRadius;
    private int maxWaveNum;

    /**
     * State captured by onPause; onResume resumes only when this was 4 (playing), so a clip the
     * user had paused stays paused.
     */
    private int originState = state;
    /**
     * Drawable resource ids read from attributes; each is 0 when its attribute is absent.
     */
    private int startIconRes = 0;
    private int pauseIconRes = 0;
    private int disIconRes = 0;
    /**
     * When false, the disabled icon is shown even with a path set, and taps only show the
     * empty-source tip.
     */
    private boolean playEnable = true;

    private String emptyDataSourceTip;

    private PaperTestObjectVoiceBll voiceBll;

    public void setEmptyDataSourceTip(String emptyDataSourceTip) {
        this.emptyDataSourceTip = emptyDataSourceTip;
    }

    public HomeworkAudioView(Context context) {
        this(context, null);
    }

    public HomeworkAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeworkAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated before initView looks up its children, and initAttr must run
        // before initView because initView applies the attribute values to those children.
        inflate(context, R.layout.view_homework_audio, this);
        initAttr(context, attrs);
        initView();
        initListener();
        initPlayer();
        // Used only by getPlayUrl, to turn http paths into the URL handed to the player.
        voiceBll = new PaperTestObjectVoiceBll(context, 0);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HomeworkAudioView);
        if (typedArray != null) {
            startIconRes = typedArray.getResourceId(R.styleable.HomeworkAudioView_startPlayBackground, 0);
            pauseIconRes = typedArray.getResourceId(R.styleable.HomeworkAudioView_pausePlayBackground, 0);
            disIconRes = typedArray.getResourceId(R.styleable.HomeworkAudioView_disablePlayBackground, 0);
            descText = typedArray.getString(R.styleable.HomeworkAudioView_descriptionText);
            // -1 marks these as unset; initView forwards only values other than -1 to the ripple
            // view.
            maxWaveRadius = typedArray.getDimensionPixelSize(R.styleable.HomeworkAudioView_maxWaveRadius, -1);
            startWaveRadius = typedArray.getDimensionPixelSize(R.styleable.HomeworkAudioView_startWaveRadius, -1);
            maxWaveNum = typedArray.getInt(R.styleable.HomeworkAudioView_maxWaveNum, -1);
            waveRadiusIncrease = typedArray.getFloat(R.styleable.HomeworkAudioView_waveRadiusIncrease, 1.0f);
            useFrameAnim = typedArray.getBoolean(R.styleable.HomeworkAudioView_useFrameAnim, false);
            Drawable animToPlayda = typedArray.getDrawable(R.styleable.HomeworkAudioView_animDrawable);
            // Only an AnimationDrawable is kept; any other drawable is ignored, and animStart then
            // falls back to the ripple even when useFrameAnim is true.
            if (animToPlayda != null && animToPlayda instanceof AnimationDrawable) {
                animationDrawable = (AnimationDrawable) animToPlayda;
            }
            typedArray.recycle();
        }
    }

    private void initListener() {
        ivAction.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap with no source, or while disabled, shows the optional tip and still
                // records the click, then returns before touching the player.
                if (TextUtils.isEmpty(path) || !playEnable) {
                    if (!TextUtils.isEmpty(emptyDataSourceTip)) {
                        XesToastUtils.showToast(emptyDataSourceTip);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (audioPlayerManager == null) {
                    initPlayer();
                }
                // State 5 (paused) resumes and 4 (playing) pauses; every other state, including 0
                // before any playback, 2 while preparing, 6 after completion and 8 after an error,
                // starts the clip from the beginning.
                if (state == 5) {
                    audioPlayerManager.resume();
                } else if (state == 4) {
                    audioPlayerManager.pause();
                } else {
                    // After a stop (7) the manager and callback are fetched again before starting.
                    if (state == 7) {
                        initPlayer();
                    }
                    audioPlayerManager.start(getPlayUrl(), audioPlayCallback);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    private void initPlayer() {
        // Each call also replaces the callback with a new instance; the manager comes from a
        // factory keyed on the context.
        audioPlayerManager = AudioPlayerManager.get(getContext());
        audioPlayCallback = new AudioPlayCallback();
    }

    private void initView() {
        ivAction = findViewById(R.id.view_homework_voice_iv);
        tvTitle = findViewById(R.id.view_homework_voice_tv);
        wvAnim = findViewById(R.id.view_homework_voice_wv);
        ivAnim = findViewById(R.id.view_homework_voice_anim_iv);
        // Starts with the disabled icon until setData supplies a path.
        ivAction.setImageResource(disIconRes);
        if (TextUtils.isEmpty(descText)) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(descText);
        }

        wvAnim.setRadiusIncrease(waveRadiusIncrease);
        if (maxWaveRadius != -1) {
            wvAnim.setMaxRadius(maxWaveRadius);
        }
        if (maxWaveNum != -1) {
            wvAnim.setMaxWaveNum(maxWaveNum);
        }
        if (startWaveRadius != -1) {
            wvAnim.setStartRadius(startWaveRadius);
        }
    }

    public void setData(String path) {
        this.path = path;
        // Changing the source re-fetches the player but leaves state as it was, so a tap while
        // state is 4 or 5 still pauses or resumes rather than starting the new path.
        initPlayer();
        ivAction.setImageResource(playEnable && !TextUtils.isEmpty(path) ? startIconRes : disIconRes);
    }

    /**
     * 页面暂停及继续时及时控制音频的播放状态
     */
    public void onPause() {
        // The state is captured on every pause, so onResume acts only on what was happening at the
        // last onPause.
        originState = state;
        if (originState == 4 && audioPlayerManager != null) {
            audioPlayerManager.pause();
        }
    }

    public void onResume() {
        if (originState == 4 && audioPlayerManager != null) {
            audioPlayerManager.resume();
        }
    }

    public void release() {
        if (audioPlayerManager != null) {
            audioPlayerManager.release();
        }
    }

    public void setPlayEnable(boolean playEnable) {
        this.playEnable = playEnable;
        ivAction.setImageResource(playEnable && !TextUtils.isEmpty(path) ? startIconRes : disIconRes);
    }

    private String getPlayUrl() {
        // Empty or null paths are returned unchanged, paths starting with "http" go through
        // voiceBll, and any other path, such as "/sdcard/a.mp3", is used as given.
        return TextUtils.isEmpty(path) ? path : path.startsWith("http") ? voiceBll.getPlayCorrectVoiceUrl(path) : path;
    }

    private class AudioPlayCallback extends PlayerCallback {

        @Override
        public void onPreparing(Object obj, AudioPlayerManager audioPlayerManager) {
            super.onPreparing(obj, audioPlayerManager);
            // The animation runs from preparing (2) on, before sound starts; the pause icon
            // appears only at onPlaying.
            state = 2;
            animStart();
        }

        @Override
        public void onCompletion(Object object, AudioPlayerManager audioPlayerManager) {
            state = 6;
            // Completion and error restore the start icon when a path remains, so the next tap
            // restarts the clip.
            ivAction.setImageResource(TextUtils.isEmpty(path) ? disIconRes : startIconRes);
            animStop();
        }

        @Override
        public void onError(String msg, Object object, AudioPlayerManager audioPlayerManager) {
            if (!TextUtils.isEmpty(msg)) {
                XesToastUtils.showToast(msg);
            }
            state = 8;
            ivAction.setImageResource(TextUtils.isEmpty(path) ? disIconRes : startIconRes);
            animStop();
        }

        @Override
        public void onPause(Object object, AudioPlayerManager audioPlayerManager) {
            // Pause and stop both restore the start icon; state 5 lets the next tap resume, while
            // 7 makes it start fresh.
            state = 5;
            ivAction.setImageResource(startIconRes);
            animStop();
        }

        @Override
        public void onStop(Object object, AudioPlayerManager audioPlayerManager) {
            state = 7;
            ivAction.setImageResource(startIconRes);
            animStop();
        }

        @Override
        public void onPlaying(Object object, AudioPlayerManager audioPlayerManager) {
            ivAction.setImageResource(pauseIconRes);
            state = 4;
            animStart();
        }
    }

    private boolean useFrameAnim = false;
    private int frameAnimRes = 0;

    private void animStart() {
        // In frame mode the AnimationDrawable replaces the action icon until a later callback sets
        // an icon again; otherwise the ripple view runs.
        if (useFrameAnim && animationDrawable != null) {
            ivAction.setImageDrawable(animationDrawable);
            animationDrawable.start();
        } else {
            wvAnim.start();
        }
    }

    private void animStop() {
        // Both animations are stopped whichever one ran, so this works in either mode.
        wvAnim.stop();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

}
