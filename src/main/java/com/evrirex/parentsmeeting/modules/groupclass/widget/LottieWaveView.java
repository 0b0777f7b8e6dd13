/*
 * Hosts one centred Lottie animation view whose shown frame stands for the wave amplitude.
 * initialize loads the animation and its images from assets once and records the last frame when
 * the composition loads. start loops either one resting frame or the whole clip, and
 * setWaveAmplitude maps 0 to 1 onto a single frame held by a one-frame range.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;

public class LottieWaveView extends LinearLayout {
    private LottieAnimationView lottieAnimationView;
    /**
     * Guards initialize so the assets and the load listener are set only once.
     */
    private boolean hasInit;
    /**
     * Frame 1 is the resting frame; endFrame stays 0 until the composition has loaded.
     */
    private int startFrame = 1;
    private int endFrame;

    public LottieWaveView(@NonNull Context context) {
        super(context);
        init();
    }

    public LottieWaveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LottieWaveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setGravity(Gravity.CENTER);
        lottieAnimationView = new LottieAnimationView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lottieAnimationView.setLayoutParams(layoutParams);
        addView(lottieAnimationView);
    }

    /**
     * Without this call no animation is set on the view, so start has nothing to play.
     */
    public void initialize() {
        if (hasInit) {
            return;
        }
        lottieAnimationView.setImageAssetsFolder("siriwave/images");
        lottieAnimationView.setAnimation("siriwave/data.json");
        lottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                if (composition != null) {
                    endFrame = (int) composition.getEndFrame();
                    // The listener removes itself after the first non-null composition, so
                    // endFrame is written once.
                    lottieAnimationView.removeLottieOnCompositionLoadedListener(this);
                }
            }
        });
        hasInit = true;
    }

    /**
     * 仅仅播放波纹静止时的状态
     */
    public void start() {
        start(false);
    }

    /**
     * 可以完整播放波纹，完整播放状态可以实现带震动的水波纹
     */
    public void start(boolean isFullRange) {
        if (null == lottieAnimationView) {
            return;
        }
        lottieAnimationView.loop(true);
        if (!isFullRange) {
            // A range of 1 to 2 loops a single frame, which makes the wave look still.
            lottieAnimationView.setMinAndMaxFrame(startFrame, startFrame + 1);
        } else {
            lottieAnimationView.setMinAndMaxProgress(0f, 1f);
        }
        lottieAnimationView.playAnimation();
    }

    public void pause() {
        if (null == lottieAnimationView) {
            return;
        }
        lottieAnimationView.pauseAnimation();
    }

    public void stop() {
        if (null == lottieAnimationView) {
            return;
        }
        lottieAnimationView.cancelAnimation();
    }


    /***
     * 设置波纹幅度，范围 0~1
     * @param amplitude
     */
    public void setWaveAmplitude(float amplitude) {
        if (null == lottieAnimationView) {
            return;
        }

        // 数据保护 0~1
        if (amplitude < 0) {
            amplitude = 0;
        }

        if (amplitude > 1) {
            amplitude = 1;
        }

        // Falls back to 60 frames when the composition has not loaded yet.
        if (endFrame <= 0) {
            endFrame = 60;
        }

        // Amplitude 0.5 with endFrame 60 gives 1 + (int) 29.5, which is frame 30, held with the
        // range 30 to 31.
        int maxFrame = startFrame + (int) (amplitude * (endFrame - startFrame));
        lottieAnimationView.setMinAndMaxFrame(maxFrame, maxFrame + 1);
    }

    /**
     * Only the drawing cache is released; stop is what cancels a running animation.
     */
    public void destroy() {
        if (null == lottieAnimationView) {
            return;
        }
        lottieAnimationView.destroyDrawingCache();
    }

    public void setSpeed(float speed) {
        if(speed > 1){
        }else if(speed == 1){
        }else{
        }
    }
}
