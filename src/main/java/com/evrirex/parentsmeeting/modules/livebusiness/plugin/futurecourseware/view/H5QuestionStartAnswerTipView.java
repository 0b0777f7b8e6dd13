/*
 * Plugin view that plays a one-shot "start answering" Lottie animation over the live video region
 * and hides itself when the animation ends. The constructor looks up the views. Each startDoLottie
 * call shows the container, loads the animation JSON and its images from app assets, and replays
 * the animation. getLiveViewRegion gives the host the region this view is meant to be placed in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

/**
 * 描述：网页课件开始答题提示
 */
public class H5QuestionStartAnswerTipView extends BaseLivePluginView {

    /**
     * Container made visible for the animation and set to GONE again in the end listener.
     */
    private RelativeLayout rlStartLottie;
    private LottieAnimationView lavStartDo;
    /**
     * Fixed "live_video" region, created once in initView and returned unchanged by
     * getLiveViewRegion.
     */
    private LiveViewRegion liveViewRegion;

    public H5QuestionStartAnswerTipView(@NonNull Context context) {
        super(context);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_livevideo_h5_future_courseware_answer_tip;
    }

    /**
     * Runs from the constructor right after super, so the layout views must already be reachable
     * through getInflateView() at that point.
     */
    private void initView() {
        rlStartLottie = (RelativeLayout) getInflateView().findViewById(R.id.rl_start_lottie);
        lavStartDo = (LottieAnimationView) findViewById(R.id.lav_start_do);
        liveViewRegion = new LiveViewRegion("live_video");
    }

    /**
     * 播放“开始做题”的Lottie，结束后隐藏
     */
    public void startDoLottie() {

        rlStartLottie.setVisibility(View.VISIBLE);
        LottieEffectInfo info = new LottieEffectInfo("live_business_courseware_start_do/images", "live_business_courseware_start_do/data.json");
        // The second argument is a cache key for the parsed composition, so repeat plays can reuse
        // it.
        lavStartDo.setAnimationFromJson(info.getJsonStrFromAssets(mContext), "courseware_start");
        lavStartDo.useHardwareAcceleration(true);
        // Lottie asks this delegate for each image the JSON references; it loads the bitmap from
        // the asset folder at the asset's declared width and height.
        ImageAssetDelegate assetDelegate = asset -> {
            String fileName = asset.getFileName();
            return info.fetchBitmapFromAssets(lavStartDo, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
        };
        lavStartDo.setImageAssetDelegate(assetDelegate);
        // Clears listeners added by earlier calls, so each replay has exactly one end listener.
        lavStartDo.removeAllAnimatorListeners();
        lavStartDo.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Fires after the single play finishes; the container stays GONE until
                // startDoLottie is called again.
                rlStartLottie.setVisibility(View.GONE);
            }
        });
        lavStartDo.playAnimation();

    }

    public LiveViewRegion getLiveViewRegion() {
        return liveViewRegion;
    }
}
