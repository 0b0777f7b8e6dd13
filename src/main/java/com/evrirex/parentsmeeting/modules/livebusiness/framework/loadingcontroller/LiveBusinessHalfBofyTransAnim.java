/*
 * Overlays a full-screen Lottie animation on the activity's window when the mode changes, and
 * removes it when the animation ends or on release. A mode change hops to the UI thread and builds
 * a LottieAnimationView sized to match the decor view. startAnim then loads the JSON from assets
 * and plays it, with an end listener that calls closeAnim. The isAnimStart flag allows only one
 * overlay at a time, and closeAnim clears it before posting the view's removal to the decor view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

/**
 * 半身直播切换时的全屏过渡动画
 */
public class LiveBusinessHalfBofyTransAnim {

    private final Activity mContext;

    private final LiveGetInfo mGetInfo;

    private ViewGroup decorView;

    private LottieAnimationView animationView;

    // 本地asset路径
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "livebusiness_halfbody_translate";

    /**
     * Set on the UI thread before the overlay is built and cleared by closeAnim; while it is true,
     * further mode changes add no second overlay.
     */
    private boolean isAnimStart;

    public LiveBusinessHalfBofyTransAnim(Activity context, LiveGetInfo getInfo) {
        mContext = context;
        mGetInfo = getInfo;
    }

    /**
     * Every call asks for the animation, and the request is dropped while one is already showing.
     */
    public void onModeChange(String mode, boolean last) {
        showAnim();
    }

    private void showAnim() {
        try {
            if (mContext != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAnimStart) {
                            isAnimStart = true;
                            // The decor view is the window's top-level view, so a MATCH_PARENT
                            // child covers the whole window, content included.
                            decorView = (ViewGroup) mContext.getWindow().getDecorView();
                            animationView = new LottieAnimationView(mContext);
                            animationView.useHardwareAcceleration(true);
                            animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            decorView.addView(animationView, layoutParams);
                            startAnim();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // This catch only covers posting the runnable, since code inside run() executes later
            // on the UI thread.
            e.printStackTrace();
            isAnimStart = false;
        }
    }

    private void startAnim() {
        if (animationView != null) {
            LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("", LOTTIE_RES_ASSETS_ROOTDIR + "/data.json");
            String frochStr = lottieEffectInfo.getJsonStrFromAssets(mContext);
            animationView.setAnimationFromJson(frochStr, null);
            animationView.playAnimation();
            // When playback ends the listener calls closeAnim, which removes this overlay from the
            // window.
            animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    closeAnim();
                }
            });
        }
    }

    public void release() {
        closeAnim();
    }

    private void closeAnim() {
        // Cleared at once, so a new mode change can start an overlay even before the old view's
        // posted removal has run.
        isAnimStart = false;
        try {
            if (decorView != null && animationView != null) {
                // Captured into finals so that the posted removal targets this overlay, even if
                // the fields point to a newer one by the time it runs.
                final ViewGroup parent = decorView;
                final LottieAnimationView view = animationView;
                // Posting to the decor view runs the removal on the UI thread, whichever thread
                // release() was called from.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        // After the removal both fields are null unless a newer overlay replaced them,
                        // so a later release() after the animation has ended does nothing.
                        parent.removeView(view);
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

}
