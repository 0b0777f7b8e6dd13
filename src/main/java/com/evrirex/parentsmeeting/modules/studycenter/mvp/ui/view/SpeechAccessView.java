/*
 * Shows a microphone prompt with a volume-wave animation and a permission notice, driven entirely
 * by outside calls. showSpeechVolume(true) plays audio through AQManager and scales the wave in,
 * and false scales it out; setVolume feeds levels to the wave. The permission calls switch states:
 * audioPermissionFinished with 1 sets the normal icon and hides the wave, audioPermissionDeny
 * shows the wave and the reason text, and startAudioPermission hides that notice again. destroy
 * releases the wave, after which setVolume and the wave parts of showSpeechVolume do nothing.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.AQManager;
import com.evrirex.parentsmeeting.modules.studycenter.widget.LineWaveVoiceView;

public class SpeechAccessView extends FrameLayout {
    private RelativeLayout rlSpeechVolumeMain;
    private LineWaveVoiceView vwvSpeechVolume;


    private TextView tvTips;
    private LinearLayout llSpeechPermission;
    /**
     * 麦克风权限文字提示
     */
    private TextView tvPermissionTips;

    public SpeechAccessView(@NonNull Context context) {
        this(context, null);
    }

    public SpeechAccessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechAccessView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSpeechView(context);
    }

    /**
     * The wave starts with the disabled icon and keeps it until audioPermissionFinished receives
     * 1.
     */
    public void initSpeechView(Context context){
        View rootView = View.inflate(context, R.layout.view_aq_speech_assess_h5, null);
        rlSpeechVolumeMain = rootView.findViewById(R.id.aq_speech_volumewave_main);
        vwvSpeechVolume = rootView.findViewById(R.id.aq_speech_volumewave);
        vwvSpeechVolume.setImage(R.drawable.aq_audio_record_icon_disable);
        tvTips = rootView.findViewById(R.id.tv_live_business_speech_tips);
        llSpeechPermission = rootView.findViewById(R.id.ll_live_business_speech_permission);
        tvPermissionTips = rootView.findViewById(R.id.tv_live_business_speech_permission_tips);

        // Tapping the reason text re-runs the permission check, then reports the click to the
        // Sensors Data tracker.
        tvPermissionTips.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AQManager.getInstance().checkPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addView(rootView);
    }

    /**
     * 显示语音框
     *
     * @param isShow
     */
    public void showSpeechVolume(boolean isShow) {
        // Audio playback starts even when the wave has been released; on show the scale-in starts
        // before recording, and on hide recording stops before the scale-out.
        if (isShow) {
            AQManager.getInstance().playAudio();
            if (vwvSpeechVolume != null) {
                //播放动画
                showAudio();
                vwvSpeechVolume.startRecord();
            }
        } else {
            if (vwvSpeechVolume != null) {
                vwvSpeechVolume.stopRecord();
                hideAudio();
            }
        }
    }

    public void setVolume(int volume) {
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.setVolume(volume);
        }
    }

    public void audioPermissionFinished(int iRecordPermission) {
        // Values other than 1 change nothing. Setting the views INVISIBLE rather than GONE means
        // the next showAudio passes its visibility check and runs the scale-in.
        if (iRecordPermission == 1) {
            if (vwvSpeechVolume != null) {
                vwvSpeechVolume.setImage(R.drawable.aq_audio_record_icon_normal);
                if(vwvSpeechVolume!=null&&rlSpeechVolumeMain!=null){
                    vwvSpeechVolume.setVisibility(View.INVISIBLE);
                    rlSpeechVolumeMain.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Requires the views from initSpeechView and a wave that destroy has not cleared. Because the
     * container becomes VISIBLE here, a later showSpeechVolume(true) skips the scale-in.
     */
    public void audioPermissionDeny(SpannableStringBuilder denyReason) {
        rlSpeechVolumeMain.setVisibility(View.VISIBLE);
        vwvSpeechVolume.setVisibility(View.VISIBLE);
        llSpeechPermission.setVisibility(View.VISIBLE);
        tvPermissionTips.setText(denyReason);
    }

    public void startAudioPermission() {
        if (llSpeechPermission != null) {
            llSpeechPermission.setVisibility(View.GONE);
        }
    }

    /**
     * Replaced on each showAudio run, so destroy cancels only the most recent set.
     */
    AnimatorSet animatorSetShow;

    /**
     * 显示语音画框
     */
    private void showAudio() {
        // Skips the animation when the container is already visible. The container is made
        // visible before the 500 ms scale-in starts.
        if (vwvSpeechVolume != null && rlSpeechVolumeMain.getVisibility() != View.VISIBLE) {
            animatorSetShow = new AnimatorSet();
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 0.0f,
                    1.0f);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 0.0f,
                    1.0f);
            animatorSetShow.playTogether(animScaleX, animScaleY);
            // Both axes scale from 0 to 1 together, and the end listener sets both views VISIBLE
            // again.
            animatorSetShow.setDuration(500);
            animatorSetShow.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    if (vwvSpeechVolume != null && rlSpeechVolumeMain != null) {
                        rlSpeechVolumeMain.setVisibility(View.VISIBLE);
                        vwvSpeechVolume.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (rlSpeechVolumeMain != null) {
                rlSpeechVolumeMain.setVisibility(View.VISIBLE);
            }
            vwvSpeechVolume.setVisibility(View.VISIBLE);
            animatorSetShow.start();
        }
    }

    AnimatorSet animatorSetHide;

    /**
     * Visibility changes only when the 500 ms scale-out from 1 to 0 ends, so repeated calls during
     * the animation each start a new set, but a call after it has ended does nothing.
     */
    private void hideAudio() {
        if (vwvSpeechVolume != null && rlSpeechVolumeMain.getVisibility() != View.INVISIBLE) {
            animatorSetHide = new AnimatorSet();
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 1.0f, 0.0f);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 1.0f, 0.0f);
            animatorSetHide.playTogether(animScaleX, animScaleY);
            animatorSetHide.setDuration(500);
            animatorSetHide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (vwvSpeechVolume != null && rlSpeechVolumeMain != null) {
                        vwvSpeechVolume.setVisibility(View.INVISIBLE);
                        rlSpeechVolumeMain.setVisibility(View.INVISIBLE);
                    }
                }
            });
            animatorSetHide.start();
        }
    }

    /**
     * The wave is released and nulled immediately, while animator cleanup is posted to the view's
     * message queue and runs after this call returns.
     */
    public void destroy(){
        if(vwvSpeechVolume!=null){
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // If cancelling fires an end callback, that callback finds the wave null and
                // leaves visibility unchanged.
                if(animatorSetHide!=null){
                    animatorSetHide.cancel();
                    animatorSetHide.removeAllListeners();
                }
                if(animatorSetShow!=null){
                    animatorSetShow.cancel();
                    animatorSetShow.removeAllListeners();
                }
            }
        });
    }
}
