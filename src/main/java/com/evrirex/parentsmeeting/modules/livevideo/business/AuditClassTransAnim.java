/*
 * Plays a one-shot full-screen Lottie animation over the activity's decor view whenever the mode
 * changes. showAnim builds the view on the UI thread, and startAnim loads the asset JSON and plays
 * it. The end listener calls closeAnim, which posts the view's removal. The isAnimStart flag keeps
 * a second overlay from starting while one is showing, and release tears down the current overlay
 * early.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class AuditClassTransAnim {

    /**
     * Assets folder holding the animation's data.json.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "livebusiness_halfbody_translate";


    private final Activity mContext;
    private final LiveGetInfo mGetInfo;
    private LottieAnimationView animationView;
    private ViewGroup decorView;
    /**
     * Set when an overlay is added, and cleared in closeAnim or when showAnim throws.
     */
    private boolean isAnimStart;

    public AuditClassTransAnim(Activity mContext, LiveGetInfo getInfo) {
        this.mContext = mContext;
        this.mGetInfo = getInfo;
    }

    /**
     * Both arguments are ignored, so any mode change plays the same animation.
     */
    public void onModeChange(String mode, final boolean keptCurrentPlan) {
        showAnim();
    }

    private void showAnim() {
        try {
            if (mContext != null) {
                // The view is built on the UI thread because it is added to the window's decor
                // view.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAnimStart) {
                            isAnimStart = true;
                            decorView = (ViewGroup) mContext.getWindow().getDecorView();
                            animationView = new LottieAnimationView(mContext);
                            animationView.useHardwareAcceleration(true);
                            animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            decorView.addView(animationView, layoutParams);
                            startAnim();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            isAnimStart = false;
        }
    }

    private void startAnim() {
        if (animationView != null) {
            LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("",
                    LOTTIE_RES_ASSETS_ROOTDIR + "/data.json");
            // The JSON is read from assets on every play, and the end listener removes the overlay
            // once playback finishes.
            animationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
            animationView.playAnimation();
            animationView.addAnimatorListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    closeAnim();
                }
            });
        }
    }


    private void closeAnim() {
        // Cleared before removal, so a new mode change may start another overlay right away.
        isAnimStart = false;
        try {
            // The current view and parent are captured so the posted removal acts on this overlay
            // even if the fields change first.
            final ViewGroup parent = decorView;
            final LottieAnimationView view = animationView;
            if (parent != null && view != null) {
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(view);
                        // The fields are cleared only if no newer overlay replaced them before the
                        // posted removal ran, so a fresh animation keeps its references.
                        if (animationView == view) {
                            decorView = null;
                            animationView = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void release() {
        closeAnim();
    }
}
