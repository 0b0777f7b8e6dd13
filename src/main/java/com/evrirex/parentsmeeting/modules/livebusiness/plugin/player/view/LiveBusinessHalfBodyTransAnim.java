/*
 * Plays a one-shot, full-window Lottie transition when the live mode changes, then removes it.
 * onModeChange moves the work to the UI thread. It returns early when a room provider is set and
 * BusinessLiveUtil.displayMembers is true for the current plan id. Otherwise it adds a full-size
 * animation view to the window's decor view. isAnimStart blocks overlapping runs. closeAnim,
 * reached from the end listener or from release, posts the view's removal.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;

public class LiveBusinessHalfBodyTransAnim {
    private final Activity mContext;
    /**
     * Set on the UI thread when an animation view is added and cleared in closeAnim; an
     * onModeChange while it is true does nothing.
     */
    private boolean isAnimStart;
    private ViewGroup decorView;                             //窗口根布局
    private LottieAnimationView animationView;               //lottie 动画
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "livebusiness_halfbody_translate";
    ILiveRoomProvider mLiveRoomProvider;

    public LiveBusinessHalfBodyTransAnim(Activity activity) {
        this.mContext = activity;

    }

    public void setLiveRoomProvider(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
    }


    public void onModeChange() {
        showAnim();
    }

    /**
     * 显示特效动画
     */
    private void showAnim() {
        // Activity.runOnUiThread runs the task at once when called on the main thread, so only
        // then does this catch see errors from the task body. From other threads it covers just
        // the posting.
        try {
            if (null != mContext) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveRoomProvider != null
                                && BusinessLiveUtil.displayMembers(mLiveRoomProvider.getDataStorage().getPlanInfo().getId())) {
                            return;
                        }
                        if (!isAnimStart) {
                            isAnimStart = true;
                            decorView = (ViewGroup) mContext.getWindow().getDecorView();
                            animationView = new LottieAnimationView(mContext);
                            animationView.useHardwareAcceleration(true);
                            animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            // MATCH_PARENT inside the decor view makes the animation fill the
                            // whole window.
                            decorView.addView(animationView, layoutParams);
                            startAnim();
                        }
                    }
                });
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            isAnimStart = false;
        }

    }

    /**
     * 播放lottie 动画
     */
    private void startAnim() {
        if (animationView != null) {
            // The JSON is read from the assets path livebusiness_halfbody_translate/data.json and
            // parsed with a null cache key.
            LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("", LOTTIE_RES_ASSETS_ROOTDIR + "/data.json");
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

    /**
     * 关闭动画，移除lottieView
     */
    private void closeAnim() {
        // Cleared at once, so a new onModeChange can start another animation before the posted
        // removal below has run.
        isAnimStart = false;
        try {
            if (decorView != null && animationView != null) {
                final ViewGroup parent = decorView;
                final LottieAnimationView view = animationView;
                // The local copies pin this exact parent and view, so the posted task removes this
                // animation even if the fields change first. The fields are cleared only when no
                // newer animation has replaced them.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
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

    /**
     * Removes any current animation view the same way the end listener does; with nothing shown it
     * only resets the flag.
     */
    public void release() {
        closeAnim();
    }

}
