/*
 * Draws a play/pause button and a draggable seek bar with time labels over a player. Taps on the
 * button go to an OnControlCallback as action 6, and finished drags go as action 7 with the
 * dropped position. Player events through OnStateChangeCallback switch the button icon, show or
 * hide the seek area and feed onProgress, which keeps the bar and the labels in step with
 * playback. A shared touch flag, set between the start and the end of a drag, stops onProgress
 * from moving the bar under the user's finger. The constructor must bind the views before
 * initAttrs, which sets the seek area's bottom margin.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;

/**
 * 播放控制层：播放/暂停按钮与可拖动的进度条
 */
public class OratorSampleControlView extends RelativeLayout implements OnStateChangeCallback {
    private static final String TAG = "OratorSampleControlView";
    private View vgSeekRoot;
    private LinearLayout llSeekProgress;
    private ImageView ivPlayAction;
    private ImageView ivPause;
    private TextView tvVideoDuration;
    private TextView tvPlayProgress;
    private TextView tvProgressSeek;
    private TextView tvDurationSeek;
    private SeekBar sbPlayProgress;

    private OnControlCallback controlCallback;

    /**
     * True only during a drag; the seek listener writes it and onProgress reads it.
     */
    private boolean touch = false;

    private OnUnDoubleClickListener clickListener = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            // Only the play button gets this listener; action 6 carries no data, so the receiver
            // decides whether to play or pause.
            if (v.getId() == R.id.orator_sample_control_view_action) {
                if (controlCallback != null) {
                    controlCallback.onControlAction(6, null);
                }
            }
        }
    };

    public OratorSampleControlView(Context context) {
        this(context, null);
    }

    public OratorSampleControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OratorSampleControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View root = inflate(context, R.layout.orator_layout_sample_controller_view, this);
        bindView(root);
        initAttrs(context, attrs);
        bindListener(clickListener);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OratorSampleControlView);
        if (typedArray != null) {
            // The seek area's bottom margin comes from the seek_marginBottom attribute, or 20 dp
            // when it is absent.
            int margin = typedArray.getDimensionPixelSize(R.styleable.OratorSampleControlView_seek_marginBottom, XesDensityUtils.dp2px(20));
            ViewGroup.LayoutParams layoutParams = vgSeekRoot.getLayoutParams();
            // When there are no params yet, new ones give full width and pin the seek area to the
            // parent bottom before the margin is applied.
            if (layoutParams == null) {
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                ((LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            ((LayoutParams) layoutParams).setMargins(0, 0, 0, margin);
            vgSeekRoot.setLayoutParams(layoutParams);
            typedArray.recycle();
        }
    }

    private void bindView(View root) {
        vgSeekRoot = root.findViewById(R.id.orator_sample_control_view_seek_root);
        ivPlayAction = root.findViewById(R.id.orator_sample_control_view_action);
        sbPlayProgress = root.findViewById(R.id.orator_sample_control_view_seek);
        tvVideoDuration = root.findViewById(R.id.orator_sample_control_view_duration);
        tvPlayProgress = root.findViewById(R.id.orator_sample_control_view_progress_tv);
        tvProgressSeek = root.findViewById(R.id.orator_sample_control_seek_progress_tv);
        tvDurationSeek = root.findViewById(R.id.orator_sample_control_seek_duration_tv);
        llSeekProgress = root.findViewById(R.id.orator_sample_control_seek_ll);

        ivPause = root.findViewById(R.id.orator_layout_play_pause_iv);
    }

    private void bindListener(OnUnDoubleClickListener listener) {
        ivPlayAction.setOnClickListener(listener);
        sbPlayProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last max written to the duration label, so that label is rebuilt only when the bar's
            // max changes.
            int max = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores progress set by onProgress, so only a drag updates the preview labels.
                if (!fromUser) {
                    return;
                }
                tvProgressSeek.setText(XesTimerUtils.generateTime(progress));
                if (seekBar.getMax() != max) {
                    max = seekBar.getMax();
                    tvDurationSeek.setText(XesTimerUtils.generateTime(max));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                llSeekProgress.setVisibility(VISIBLE);
                touch = true;
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Shows the dropped position at once in the play label and reports it as action 7;
                // touch is cleared after the callback so that onProgress moves the bar again.
                int progress = seekBar.getProgress();
                llSeekProgress.setVisibility(GONE);
                tvPlayProgress.setText(XesTimerUtils.generateTime(progress));
                if (controlCallback != null) {
                    controlCallback.onControlAction(7, progress);
                }
                touch = false;
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    public void setControlCallback(OnControlCallback controlCallback) {
        this.controlCallback = controlCallback;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPaused() {
        // Pause, completion and error all show the play icon; only a start shows the pause icon.
        ivPlayAction.setImageResource(R.drawable.orator_icon_bofang);
    }

    @Override
    public void onStarted() {
        vgSeekRoot.setVisibility(VISIBLE);
        ivPlayAction.setImageResource(R.drawable.orator_icon_zanting);
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onComplete() {
        ivPlayAction.setImageResource(R.drawable.orator_icon_bofang);
    }

    @Override
    public void onError(String what) {
        // An error hides the seek area until the next start shows it again.
        vgSeekRoot.setVisibility(GONE);
        ivPlayAction.setImageResource(R.drawable.orator_icon_bofang);
    }

    @Override
    public void onProgress(int maxProgress, int progress) {
        // The bar's max is the duration rounded down to whole thousands, e.g. 65432 becomes 65000,
        // while the duration label uses the exact value.
        if (sbPlayProgress.getMax() != maxProgress) {
            int max = Math.round(maxProgress / 1000f);
            max = (maxProgress / 1000) * 1000;

            sbPlayProgress.setMax(max);
            tvVideoDuration.setText(XesTimerUtils.generateTime(maxProgress));
        }
        // Outside a drag the bar gets the progress rounded down to whole thousands, e.g. 12345
        // gives 12000, while the text label below keeps the exact value.
        if (!touch) {
            int seekProgress = Math.round(progress / 1000f);
            seekProgress = (progress / 1000) * 1000;
            sbPlayProgress.setProgress(seekProgress);
        }
        tvPlayProgress.setText(XesTimerUtils.generateTime(progress));
        // Logs the max, the raw progress and the formatted time on every update.
        XesLog.dt(TAG, "[" + maxProgress + "]: " + progress + ", " + XesTimerUtils.generateTime(progress));
    }
}
