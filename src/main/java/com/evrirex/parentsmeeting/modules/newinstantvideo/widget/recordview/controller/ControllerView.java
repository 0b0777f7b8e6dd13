/*
 * A recording control bar that inflates its layout, finds its buttons and labels, and turns each
 * click into an ActionType for an ActionCallback. The ActionType sent depends on the current
 * RecordState. setRecordState pushes that state to every control, setting label text, drawables
 * and visibility, with isDark choosing the dark-style drawables and text colour. Progress and
 * progress-text updates are posted to the view's message queue. A timed tip is shown only when a
 * shared-data flag is set; otherwise a TipAlert action is raised. Call setDarkStyle before
 * setRecordState, and setRecordShowTime before showTip, because both values are read only when
 * those methods run.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorVersionUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.CircleArcProgressView;

import java.io.File;

/**
 * Description : 录制功能控制UI层
 */
public class ControllerView extends FrameLayout {

    /**
     * Upper bound shown after the slash in the progress label, default 60 * 1000 = 60000.
     * setMaxProgress replaces it and also sets the progress bar's maximum to the same value.
     */
    private int maxTime = 60 * 1000;
    /**
     * When this is null, every click handler returns without doing anything.
     */
    private ActionCallback actionCallback;
    /**
     * Read only when the right button pair is being hidden: if it reports canPreview() as true,
     * the hide is skipped.
     */
    private PreviewableCallback previewableCallback;
    private TextView tvSwitchCam, tvPasteNdRedo, tvLocalNdPreview, tvAction, tvProgress, tvTip;
    private ImageView ivSwitchCam, ivPasteNdRedo, ivLocalNdPreview, ivAction, ivBack;
    private CircleArcProgressView progressBar;
    private LottieAnimationView animationView;
    private Animation animationTip;
    private ConstraintLayout rootView;
    /**
     * Read each time a state setter or setPreviewEnable runs, so changing it does not restyle the
     * controls until the next such call.
     */
    private boolean isDark;

    /**
     * Chooses which ActionType each button click sends. It also decides which controls are shown.
     */
    private RecordState recordState = RecordState.Default;
    /**
     * Delay in milliseconds before a shown tip hides itself. It stays 0 until setRecordShowTime is
     * called, which makes the hide run on the next pass of the queue.
     */
    private long mRecordShowTime;

    public RecordState getRecordState() {
        return recordState;
    }

    /**
     * Values passed to ActionCallback. Paster, Local, Redo and Preview share two physical buttons,
     * and which one is sent depends on recordState.
     */
    public enum ActionType {
        Paster,
        Redo,
        Local,
        SwitchCam,
        Preview,
        Record,
        Pause,
        PauseWithoutTips,
        Back,
        TipAlert,
    }

    /**
     * The switch statements below handle each state separately. Several of them have no
     * Submittable case, so in that state those controls keep whatever the previous state set.
     */
    public enum RecordState {
        //1.默认初始化状态
        Default,
        //2.录制中状态
        Recording,
        //3.暂停录制状态
        Pause,
        //4.可提交状态
        Submittable
    }

    public ControllerView(@NonNull Context context) {
        this(context, null);
    }

    public ControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Example: setMaxProgress(30000) sets the bar maximum and maxTime to 30000 and resets the
     * label to zero over 30000.
     */
    public void setMaxProgress(int maxProgress) {
        progressBar.setMax(maxProgress);
        maxTime = maxProgress;
        tvProgress.setText(getTimeProgress(0, maxTime));
    }

    /**
     * Posting lets recorder threads report progress; the bar is updated later on the UI thread.
     */
    public void setProgress(final int progress) {
        post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    public ControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The layout must be inflated before bindView, since findViewById searches the inflated
        // children. Listeners and the animation need the fields that bindView fills in.
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.orator_layout_record_control, this);
        bindView();
        bindListener();
        initAnim();
    }

    private void initAnim() {
        // Looping only takes effect once displayAnim starts playback.
        animationView.loop(true);
    }

    private void bindListener() {
        ivSwitchCam.setOnClickListener(new OnUnDoubleClickListener() {

            @Override
            public void onUnDoubleClick(View v) {
                if (actionCallback != null) {
                    actionCallback.action(ActionType.SwitchCam);
                }
            }
        });
        ivPasteNdRedo.setOnClickListener(new OnUnDoubleClickListener() {

            @Override
            public void onUnDoubleClick(View v) {
                // Left button: Default sends Paster and Pause sends Redo. Recording and
                // Submittable send nothing.
                if (actionCallback == null) return;
                switch (recordState) {
                    case Default:
                        actionCallback.action(ActionType.Paster);
                        break;
                    case Pause:
                        actionCallback.action(ActionType.Redo);
                        break;
                }
            }
        });
        ivLocalNdPreview.setOnClickListener(new OnUnDoubleClickListener() {

            @Override
            public void onUnDoubleClick(View v) {
                // Right button: Default sends Local and Pause sends Preview. Submittable pauses
                // first and previews later, and Recording sends nothing.
                if (actionCallback == null) return;
                switch (recordState) {
                    case Default:
                        actionCallback.action(ActionType.Local);
                        break;
                    case Pause:
                        actionCallback.action(ActionType.Preview);
                        break;
                    case Submittable:
                        actionCallback.action(ActionType.PauseWithoutTips);
                        // PauseWithoutTips is sent at once. After 300 ms,
                        // OratorVersionUtils.lastClickTime is set to 0 and only then is Preview
                        // sent, so the two actions always arrive in that order.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OratorVersionUtils.lastClickTime = 0;
                                actionCallback.action(ActionType.Preview);
                            }
                        }, 300);
                        break;
                }
            }
        });
        // Only this listener passes 400 to OnUnDoubleClickListener; the other buttons use its
        // no-argument constructor.
        ivAction.setOnClickListener(new OnUnDoubleClickListener(400) {

            @Override
            public void onUnDoubleClick(View v) {
                if (actionCallback == null) return;
                // Main button: Default and Pause send Record, while Recording and Submittable send
                // Pause.
                switch (recordState) {
                    case Default:
                    case Pause:
                        actionCallback.action(ActionType.Record);
                        break;
                    case Submittable:
                    case Recording:
                        actionCallback.action(ActionType.Pause);
                        break;
                }
            }
        });


        ivBack.setOnClickListener(new OnUnDoubleClickListener() {

            @Override
            public void onUnDoubleClick(View v) {
                if (actionCallback != null) {
                    actionCallback.action(ActionType.Back);
                }
            }
        });
    }

    private void bindView() {
        tvSwitchCam = findViewById(R.id.orator_layout_record_control_switch_cam_tv);
        ivSwitchCam = findViewById(R.id.orator_layout_record_control_switch_cam);
        tvPasteNdRedo = findViewById(R.id.orator_layout_record_control_redo_nd_paster_tv);
        ivPasteNdRedo = findViewById(R.id.orator_layout_record_control_redo_nd_paster);
        tvLocalNdPreview = findViewById(R.id.orator_layout_record_control_preview_nd_local_tv);
        ivLocalNdPreview = findViewById(R.id.orator_layout_record_control_preview_nd_local);
        tvAction = findViewById(R.id.orator_layout_record_control_action_tv);
        ivAction = findViewById(R.id.orator_layout_record_control_action);
        tvProgress = findViewById(R.id.orator_layout_record_control_progress_tv);
        progressBar = findViewById(R.id.orator_layout_record_control_progress);
        animationView = findViewById(R.id.orator_layout_record_control_anim);
        tvTip = findViewById(R.id.orator_layout_record_control_tip);
        ivBack = findViewById(R.id.orator_layout_record_back);
    }

    /**
     * The new state is stored before the helpers run, because setProgressState reads the field
     * rather than its argument.
     */
    public void setRecordState(RecordState recordState) {
        this.recordState = recordState;
        setLeftIconState(this.recordState);
        setRightIconState(this.recordState);
        setActionState(this.recordState);
        setSwitchCamState(this.recordState);
        setProgressState(this.recordState);
        setBackState(this.recordState);
    }

    private void setBackState(RecordState recordState) {
        // The three label colours are reapplied on every state change, so a setDarkStyle change
        // shows up here.
        tvAction.setTextColor(getResources().getColor(isDark ? R.color.COLOR_333333 : R.color.white));
        tvPasteNdRedo.setTextColor(getResources().getColor(isDark ? R.color.COLOR_333333 : R.color.white));
        tvLocalNdPreview.setTextColor(getResources().getColor(isDark ? R.color.COLOR_333333 : R.color.white));
        // Submittable has no case, so the back button keeps the visibility from the previous
        // state.
        switch (recordState) {
            case Default:
            case Pause:
                ivBack.setVisibility(VISIBLE);
                break;
            case Recording:
                ivBack.setVisibility(GONE);
                break;
        }
    }

    public void setRecordShowTime(int tipShowTime) {
        // Takes seconds. Zero or a negative value falls back to 3000 ms; for example, 5 becomes
        // 5000 ms. Multiplying by 1000L does the arithmetic in long.
        if (tipShowTime <= 0) {
            this.mRecordShowTime = 3 * 1000;
        } else {
            this.mRecordShowTime = tipShowTime * 1000L;
        }
    }

    public void showTip(String recordHintText) {
        // The flag defaults to false when unset. While it is false, no tip is shown and the
        // callback receives TipAlert instead.
        boolean isShow = ShareDataManager.getInstance().getBoolean("ORATOR_SHOW_RECORD_TIP_DIALOG_CACHE_KEY", false, 1);
        if (!isShow) {
            if (actionCallback != null) {
                actionCallback.action(ActionType.TipAlert);
            }
        } else {
            // A null or empty hint clears the label but still shows it.
            tvTip.setText(TextUtils.isEmpty(recordHintText) ? "" : recordHintText);
            tvTip.setVisibility(VISIBLE);
            // Each call replaces any pending hide, so the newest tip gets its full display time.
            // hideTip cancels it.
            removeCallbacks(hideTipRunnable);
            postDelayed(hideTipRunnable, mRecordShowTime);
        }
    }

    /**
     * A single shared instance, so removeCallbacks in showTip and hideTip can match the pending
     * hide.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            tvTip.setVisibility(GONE);
        }
    };

    public void hideTip() {
        // Removing the pending hide first means a later showTip starts a fresh timer rather than
        // being cut short by an old one.
        removeCallbacks(hideTipRunnable);
        tvTip.setVisibility(GONE);
    }

    private void setLeftIconState(RecordState recordState) {
        // Default hides the left pair but still sets its text and drawable. Recording only hides
        // it, and Submittable leaves it unchanged.
        switch (recordState) {
            case Default:
                setLeftIconVisibility(false);
                setLeftIconText("魔法");
                setLeftIconBackground(R.drawable.orator_selector_record_paster);
                break;
            case Pause:
                setLeftIconVisibility(true);
                setLeftIconText("重录");
                setLeftIconBackground(isDark ? R.drawable.orator_ic_reload_land : R.drawable.xxyjj_icon_chonglu);
                break;
            case Recording:
                setLeftIconVisibility(false);
                break;
        }
    }

    private void setSwitchCamState(RecordState recordState) {
        // The camera switch is visible only in Default. Submittable has no case and keeps the
        // previous visibility.
        switch (recordState) {
            case Default:
                setSwitchCamVisibility(true);
                break;
            case Pause:
            case Recording:
                setSwitchCamVisibility(false);
                break;
        }
    }

    private void setRightIconState(RecordState recordState) {
        switch (recordState) {
            // Only Default re-enables the right button. The hide in Recording can be skipped by
            // previewableCallback.
            case Default:
                ivLocalNdPreview.setEnabled(true);
                setRightIconVisibility(true);
                setRightIconText("相册");
                setRightIconBackground(R.drawable.orator_selector_record_local);
                break;
            case Pause:
                setRightIconVisibility(true);
                setRightIconText("预览");
                setRightIconBackground(isDark ? R.drawable.orator_ic_preview_land : R.drawable.xxyjj_icon_yulan_nor);
                break;
            case Submittable:
                setRightIconVisibility(true);
                setRightIconText("预览");
                setRightIconBackground(isDark ? R.drawable.orator_ic_preview_land : R.drawable.xxyjj_icon_yulan_nor);
                break;
            case Recording:
                setRightIconVisibility(false);
                break;
        }
    }

    private void setActionState(RecordState recordState) {
        // Submittable has no case, so the main button keeps the label and drawable of the previous
        // state.
        switch (recordState) {
            case Default:
                setActionIconText("开始录制");
                setActionIconBackground(isDark ? R.drawable.orator_ic_record_default_land : R.drawable.xxyjj_icon_record_nor);

                break;
            case Pause:
                setActionIconText("继续录制");
                setActionIconBackground(isDark ? R.drawable.orator_ic_record_default_land : R.drawable.xxyjj_icon_record_nor);
                break;
            case Recording:
                setActionIconText("暂停录制");
                setActionIconBackground(isDark ? R.drawable.orator_ic_pause_land : R.drawable.xxyjj_icon_record_pre);
                break;
        }
    }

    private void setProgressState(RecordState recordState) {
        // Only Default resets the bar to 0 and the label to zero over maxTime. Other states leave
        // progress as the recorder last reported it.
        if (this.recordState == RecordState.Default) {
            progressBar.setProgress(0.0F);
            tvProgress.setText(getTimeProgress(0, maxTime));
        }
    }

    private String getTimeProgress(int progress, int maxProgress) {
        // Elapsed and total are formatted separately and joined with the platform file separator.
        return XesTimerUtils.generateTime(progress) + File.separator + XesTimerUtils.generateTime(maxProgress);
    }

    public void setLeftIconText(CharSequence content) {
        tvPasteNdRedo.setText(content);
    }

    public void setRightIconText(CharSequence content) {
        tvLocalNdPreview.setText(content);
    }

    public void setActionIconText(CharSequence content) {
        tvAction.setText(content);
    }

    public void setLeftIconBackground(@DrawableRes int resources) {
        ivPasteNdRedo.setBackgroundResource(resources);
    }

    public void setRightIconBackground(@DrawableRes int resources) {
        ivLocalNdPreview.setBackgroundResource(resources);
    }

    public void setActionIconBackground(@DrawableRes int resources) {
        ivAction.setBackgroundResource(resources);
    }


    public void setProgressText(final CharSequence text) {
        // Posted for the same reason as setProgress, so it can be called off the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                tvProgress.setText(text);
            }
        });
    }

    /**
     * The icon and its label always change together, and hiding uses GONE.
     */
    public void setLeftIconVisibility(boolean leftVisibility) {
        if (leftVisibility) {
            tvPasteNdRedo.setVisibility(VISIBLE);
            ivPasteNdRedo.setVisibility(VISIBLE);
        } else {
            tvPasteNdRedo.setVisibility(GONE);
            ivPasteNdRedo.setVisibility(GONE);
        }
    }

    public void setRightIconVisibility(boolean rightVisibility) {
        if (rightVisibility) {
            tvLocalNdPreview.setVisibility(VISIBLE);
            ivLocalNdPreview.setVisibility(VISIBLE);
        } else {
            // A hide request is ignored while there is something to preview, so the preview button
            // survives the Recording state.
            if (previewableCallback != null && previewableCallback.canPreview()) {
                return;
            }
            tvLocalNdPreview.setVisibility(GONE);
            ivLocalNdPreview.setVisibility(GONE);
        }
    }

    public void setSwitchCamVisibility(boolean switchCamVisibility) {
        if (switchCamVisibility) {
            tvSwitchCam.setVisibility(VISIBLE);
            ivSwitchCam.setVisibility(VISIBLE);
        } else {
            tvSwitchCam.setVisibility(GONE);
            ivSwitchCam.setVisibility(GONE);
        }
    }

    /**
     * 点击触发回调设置
     *
     * @param actionCallback
     */
    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * 获取是否有可预览的内容
     *
     * @param previewableCallback
     */
    public void setPreviewableCallback(PreviewableCallback previewableCallback) {
        this.previewableCallback = previewableCallback;
    }

    public void setDarkStyle(boolean isDark) {
        // Stores the flag without restyling anything.
        this.isDark = isDark;
    }

    public void displayAnim() {
        // Starts the looping Lottie animation; cancelAnim stops it.
        animationView.playAnimation();
    }

    public void cancelAnim() {
        animationView.cancelAnimation();
    }

    public void setPreviewEnable(boolean enable) {
        // Overrides the right button drawable chosen by setRightIconState. Enabling restores full
        // opacity. Disabling halves the opacity only in dark style; light style instead swaps to a
        // different drawable.
        if (enable) {
            tvLocalNdPreview.setAlpha(1.0F);
            ivLocalNdPreview.setAlpha(1.0F);
            ivLocalNdPreview.setBackgroundResource(isDark ? R.drawable.orator_ic_preview_land : R.drawable.xxyjj_icon_yulan_nor);
        } else {
            if (isDark) {
                tvLocalNdPreview.setAlpha(0.5F);
            }
            ivLocalNdPreview.setAlpha(isDark ? 0.5F : 1.0F);
            ivLocalNdPreview.setBackgroundResource(isDark ? R.drawable.orator_ic_preview_land : R.drawable.xxyjj_icon_yulan_n);
        }
    }

    //点击触发回调
    public interface ActionCallback {
        void action(ActionType actionType);
    }

    //获取是否有录制完的视频
    public interface PreviewableCallback {
        boolean canPreview();
    }
}
