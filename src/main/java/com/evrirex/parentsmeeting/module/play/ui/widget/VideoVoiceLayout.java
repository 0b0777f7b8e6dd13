/*
 * Shows a Lottie animation, loaded from bundled assets, in a 180x46 dp box centered horizontally
 * near the top of this layout. Its top margin depends on whether the screen counts as landscape,
 * where a pad's full-screen flag replaces the orientation, and is recomputed on configuration
 * changes. Playback is driven from outside through setProgress, and the context must be an
 * Activity.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.utils.LottieEffectInfo;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class VideoVoiceLayout extends RelativeLayout{
    /**
     * The animation JSON and the images it references both live under this assets folder.
     */
    private static String LOTTIE_RES_ASSETS_ROOTDIR = "ct_video_voice";
    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/images";
    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/data.json";

    Logger logger = LoggerFactory.getLogger("VideoVoiceLayout");
    LottieAnimationView lottieAnimationView;
    public VideoVoiceLayout(Context context) {
        super(context);
        logger.setLogMethod(false);
        init();
    }

    public VideoVoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        logger.setLogMethod(false);
        init();
    }

    /**
     * Runs from both constructors and builds the single child view.
     */
    public void init( ) {
        lottieAnimationView = new LottieAnimationView(getContext());
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(IMAGE_RES_PATH, JSON_PATH);
        // Lottie asks this delegate for each image, passing the asset's file name, id and size; it
        // is loaded from the images folder.
        ImageAssetDelegate delegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), getContext());
            }
        };
        // The second argument is the cache key under which Lottie keeps the parsed animation.
        lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(getContext()), "videoVoiceLayout");
        lottieAnimationView.setImageAssetDelegate(delegate);
        lottieAnimationView.useHardwareAcceleration(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(180), XesDensityUtils.dp2px(46));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        boolean mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) getContext())) {
            mIsLand = ((PadAdaptionPage) getContext()).isPadFullScreen();
        }
        // The margin is 52 dp in landscape or pad full screen, and 28 dp otherwise.
        int topMargin = XesDensityUtils.dp2px(mIsLand ? 52 : 28);
        layoutParams.topMargin = topMargin;
        addView(lottieAnimationView, layoutParams);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The current resources configuration is read here instead of newConfig.
        boolean mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) getContext())) {
            mIsLand = ((PadAdaptionPage) getContext()).isPadFullScreen();
        }
        int topMargin = XesDensityUtils.dp2px(mIsLand ? 52 : 28);
        // Editing the existing params keeps the 180x46 dp size and the centering rule.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) lottieAnimationView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        lottieAnimationView.setLayoutParams(layoutParams);
    }

    /**
     * Starts at 0, so a first call with 0 returns early and never reaches Lottie.
     */
    private float lastProgress;
    public void setProgress(float p){
        // An exact float compare skips repeated values, which avoids redundant redraws and log
        // lines.
        if(lastProgress == p){
            return;
        }
        lastProgress = p;
        logger.d("setProgress:p="+p);
        lottieAnimationView.setProgress(p);
    }

}
