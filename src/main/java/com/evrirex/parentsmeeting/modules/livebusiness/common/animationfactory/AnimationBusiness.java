/*
 * Plays reward animations on a live-class screen. The energy and gold paths place a 39dp icon near
 * the screen centre and pass it, with a 500 ms fade animator, to AchievementStateManager. If a
 * follow-up animator comes back, a Lottie blast plays over the first anchor view when it ends, and
 * the blast view removes itself afterwards. showThumbUp shows a thumb-up Lottie inside a toast on
 * the main thread. It posts through a lazily created Handler when called from another thread, and
 * it reuses the toast and its animation view after the first call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

public class AnimationBusiness {

    /**
     * Created together with toast_thumb_up on the first thumbUp call and reused by every later
     * call.
     */
    LottieAnimationView lottieAnimationView;
    XesToast toast_thumb_up;
    Context mContext;
    /**
     * Built on first use by getMainHandler and bound to the main looper.
     */
    Handler mainHandler;
    /**
     * Set on each showThumbUp call but read only while the toast is first built, so later values
     * do not change the asset folder.
     */
    private LiveGetInfo mGetInfo;

    private static AnimationBusiness instance;

    /**
     * The context is used for the energy provider lookup and for the thumb-up toast.
     */
    public AnimationBusiness(Context context) {
        this.mContext = context;
    }

    /**
     * 能量飞入并更新
     *
     * @param context
     * @param energy
     * @param liveViewAction
     * @param view
     * @param category
     */
    public boolean energyFlyAndUpdate(final Context context, int energy, LiveViewAction liveViewAction, final View view, int category) {
        // Returns false only for a null context or liveViewAction. Every other outcome returns
        // true, including when no provider is registered.
        if (context == null || liveViewAction == null) {
            return false;
        }
        // The provider is looked up with the constructor's context, not the context argument.
        IMotivateAchievementAction action = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
        if (action != null) {
            final List<AnchorViewInfo> anchorViewInfos = action.getEnergyAnchorViews();
            // With no anchor to fly towards, the energy value is updated directly and no icon or
            // blast is shown.
            if (anchorViewInfos == null || anchorViewInfos.isEmpty()) {
                action.updateEnergy(category, energy);
            } else {
                final AnchorViewInfo anchorViewInfo = anchorViewInfos.get(0);
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.live_business_icon_energy_primary);
                float mDensity = XesScreenUtils.getScreenDensity();
                // For example, a density of 2 gives 78px.
                int energySize = (int) (39 * mDensity);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(energySize, energySize);
                int titleBarHeight = anchorViewInfo.getHeight();
                //加2dp的偏移量，才对齐了
                params.leftMargin = (int) ((XesScreenUtils.getScreenWidth() - energySize) / 2 + 2 * mDensity);
                // Centre of the height left after the anchor's height, pushed 33dp down. With
                // height 1920, anchor height 100 and density 2, this is 910 + 66 = 976.
                params.topMargin = (int) ((XesScreenUtils.getScreenHeight() - titleBarHeight) / 2 + 33 * mDensity);

                liveViewAction.addView(imageView, params);
                // Runs from 1 to 0 over 500 ms and drives the caller's view alpha. Whether and
                // when it starts is up to AchievementStateManager.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                valueAnimator.setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        if (view != null) {
                            view.setAlpha(value);
                        }
                    }
                });

                // Puts the view back to fully opaque after the fade, so the caller's view is not
                // left invisible.
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (view != null) {
                            view.setAlpha(1f);
                        }
                    }
                });
                // A null result means no end listener is attached, so no blast follows.
                ValueAnimator updateEnergyAnimator = AchievementStateManager.updateEnergy(context, imageView, energy, valueAnimator);
                if (updateEnergyAnimator != null) {
                    updateEnergyAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The blast is placed over the first anchor, not over the icon's start
                            // position.
                            addBlast(context, anchorViewInfo, liveViewAction);
                        }
                    });
                }
            }
        }
        return true;
    }

    /**
     * 金币
     *
     * @param context
     * @param achievementEntity
     * @param liveViewAction
     * @param view
     */
    public boolean goldFlyAndUpdate(final Context context, AchievementEntity achievementEntity, LiveViewAction liveViewAction, final View view) {
        if (context == null || liveViewAction == null) {
            return false;
        }
        // Unlike the energy path, the provider is looked up with the context argument.
        IAchievementAction action = ProxUtil.getProvide(context, IAchievementAction.class);
        if (action != null) {
            List<AnchorViewInfo> anchorViewInfos = action.getAnchorViews();
            // Logs and returns true without animating or updating anything.
            if (anchorViewInfos == null || anchorViewInfos.isEmpty()) {
                XesLog.e("AnimationBusiness goldFlyAndUpdate anchorViewInfos is null");
                return true;
            }
            final AnchorViewInfo anchorViewInfo = anchorViewInfos.get(0);

            // The gold icon comes from an inflated layout instead of a plain ImageView, but it
            // uses the same 39dp size and centre placement as the energy icon.
            View goldView = liveViewAction.inflateView(R.layout.live_business_vote_gold_fly);
            float density = XesScreenUtils.getScreenDensity();
            int energySize = (int) (39 * density);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(energySize, energySize);
            int titleBarHeight = anchorViewInfo.getHeight();
            params.leftMargin = (int) ((XesScreenUtils.getScreenWidth() - energySize) / 2 + 2 * density);
            params.topMargin = (int) ((XesScreenUtils.getScreenHeight() - titleBarHeight) / 2 + 33 * density);

            liveViewAction.addView(goldView, params);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    if (view != null) {
                        view.setAlpha(value);
                    }
                }
            });
            // achievementEntity is passed through unchanged. As in the energy path, a null result
            // means no blast.
            ValueAnimator updateGoldAnimator = AchievementStateManager.updateGold(context, goldView, achievementEntity, valueAnimator);
            if (updateGoldAnimator != null) {
                updateGoldAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        addBlast(context, anchorViewInfo, liveViewAction);
                    }
                });
            }
        }
        return true;
    }

    /**
     * 启动爆炸动画
     *
     * @param context
     */
    private void addBlast(final Context context, AnchorViewInfo anchorViewInfo, final LiveViewAction liveViewAction) {

        // Both the JSON and its images are read from the red_package_blast assets folder.
        String image_path = "red_package_blast" + "/" + "images";
        String json = "red_package_blast" + "/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(image_path, json);

        final LottieAnimationView lvBusiRedPackBlast = new LottieAnimationView(context);
        // The folder name is passed as the second argument alongside the JSON text read from
        // assets.
        lvBusiRedPackBlast.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(context), "red_package_blast");
        lvBusiRedPackBlast.useHardwareAcceleration(true);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int l = anchorViewInfo.getX();
        int t = anchorViewInfo.getY();
        int w = anchorViewInfo.getWidth();
        int h = anchorViewInfo.getHeight();
        // Halving the density makes orgWidth equal to 50dp, not 100dp. At density 3 this gives
        // 1.5, so orgWidth is 150px.
        float density = XesScreenUtils.getScreenDensity() / 2;
        int width_dp = 100;
        int orgWidth = (int) (width_dp * density);

        // Centres a box of orgWidth on the anchor. With anchor x 600, width 100 and orgWidth 150,
        // leftMargin is 600 - 25 = 575. If the anchor is wider than orgWidth, the margin moves
        // right of x.
        params.leftMargin = l - (orgWidth - w) / 2;
        // Same centring vertically. An anchor taller than orgWidth gives a topMargin below y.
        params.topMargin = t - (orgWidth - h) / 2;
        liveViewAction.addView(lvBusiRedPackBlast, params);

        // Lottie asks this delegate for each image asset, and the delegate loads it from assets
        // with the asset's id and size.
        lvBusiRedPackBlast.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String filename = asset.getFileName();
                Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackBlast,
                        filename, asset.getId(), asset.getWidth(), asset.getHeight(), context);
                return bitmap;
            }
        });

        // Each blast removes its own view when it finishes, so repeated rewards do not leave views
        // behind.
        lvBusiRedPackBlast.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                liveViewAction.removeView(lvBusiRedPackBlast);
            }
        });
        lvBusiRedPackBlast.playAnimation();
    }

    public void showThumbUp(LiveGetInfo mGetInfo) {
        this.mGetInfo = mGetInfo;
        // The toast and its views are created and shown here, so they must run on the main thread.
        // Other threads post the work instead.
        if (isMainThread()) {
            thumbUp();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    thumbUp();
                }
            });
        }
    }

    private void thumbUp() {
        // Only the first call builds the toast, loads the animation and picks the asset folder.
        // Later calls just show it again.
        if (toast_thumb_up == null) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.live_business_vote_thumb_up, null);
            lottieAnimationView = (LottieAnimationView) relativeLayout.findViewById(R.id.live_business_vote_lottie);
            toast_thumb_up = new XesToast(mContext);
            // Applied before the view, gravity and show calls that follow.
            XesToastUtils.hook(toast_thumb_up);
            toast_thumb_up.setView(relativeLayout);
            toast_thumb_up.setGravity(Gravity.CENTER, 0, 0);
            String image_path;
            // mGetInfo must be non-null on this first build, or this line throws.
            if (mGetInfo.isBigLivePrimarySchool()) {
                image_path = "voice_barrage/primary/";
            } else {
                image_path = "livebusinessvote/";
            }
            String images = image_path + "images";
            String json = image_path + "data.json";
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(images, json);
            // image_path, which ends with a slash, is also passed as the second argument here.
            lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), image_path);
            lottieAnimationView.useHardwareAcceleration(true);
            // Same asset loading as in addBlast, but images are fetched against the reused
            // animation view and mContext.
            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String filename = asset.getFileName();
                    Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView,
                            filename, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                    return bitmap;
                }
            };
            lottieAnimationView.setImageAssetDelegate(assetDelegate);
            // The toast is shown before playback starts, so the animation runs inside the visible
            // toast.
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        } else {
            // Replays the animation that was already loaded. A change in school level after the
            // first call is not picked up.
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        }
    }

    public boolean isMainThread() {
        // Compares the current thread's looper with the main one. A thread without a looper gets
        // null here, so it counts as not main.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return true;
        }
        return false;
    }

    private Handler getMainHandler() {
        // Created once and reused for every later post from another thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

}
