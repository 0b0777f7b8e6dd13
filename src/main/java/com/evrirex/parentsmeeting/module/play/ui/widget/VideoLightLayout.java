/*
 * Shows a Lottie animation loaded from the ct_video_light assets folder at 180×46dp, centred
 * horizontally near the top, and lets callers set its progress. The top margin is 52dp in
 * full-screen or landscape and 28dp otherwise. It is set when the view is built and worked out
 * again on each configuration change.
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

public class VideoLightLayout extends RelativeLayout {
    /**
     * The asset root, against which the animation JSON and its image folder are resolved.
     */
    private static String LOTTIE_RES_ASSETS_ROOTDIR = "ct_video_light";
    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/images";
    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/data.json";

    LottieAnimationView lottieAnimationView;
    Logger logger = LoggerFactory.getLogger("VideoLightLayout");

    public VideoLightLayout(Context context) {
        super(context);
        logger.setLogMethod(false);
        init();
    }

    public VideoLightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        logger.setLogMethod(false);
        init();
    }

    public void init() {
        lottieAnimationView = new LottieAnimationView(getContext());
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(IMAGE_RES_PATH, JSON_PATH);
        // Lottie asks this delegate for each image the JSON refers to, and the delegate loads the
        // bitmap from the images folder at the asset's width and height.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), getContext());
            }
        };
        lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(getContext()), "videoLightLayout");
        lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        lottieAnimationView.useHardwareAcceleration(true);
        LayoutParams layoutParams = new LayoutParams(XesDensityUtils.dp2px(180),
                XesDensityUtils.dp2px(46));
        layoutParams.addRule(CENTER_HORIZONTAL);
        Configuration orientation = getResources().getConfiguration();
        boolean isLandscape = orientation.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // On devices that the pad rules support, the pad's full-screen flag decides; elsewhere
        // landscape does. The context must be an Activity, and also a PadAdaptionPage when pad
        // support applies, or the casts throw.
        boolean padScreen =  WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) getContext()) ? ((PadAdaptionPage)getContext()).isPadFullScreen() : isLandscape ;
        layoutParams.topMargin = XesDensityUtils.dp2px(padScreen ? 52 : 28);
        addView(lottieAnimationView, layoutParams);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the current configuration from resources rather than newConfig, then updates the
        // margin on the existing layout params.
        Configuration orientation = getResources().getConfiguration();
        boolean isLandscape = orientation.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean padScreen =  WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) getContext()) ? ((PadAdaptionPage)getContext()).isPadFullScreen() : isLandscape ;
        int topMargin = XesDensityUtils.dp2px(padScreen? 52:28);
        LayoutParams lp = (LayoutParams) lottieAnimationView.getLayoutParams();
        lp.topMargin = topMargin;
        lottieAnimationView.setLayoutParams(lp);
    }

    /**
     * p is Lottie's progress fraction from 0 to 1, and the view shows the frame at that point.
     */
    public void setProgress(float p) {
        logger.d("setProgress:p=" + p);
        lottieAnimationView.setProgress(p);
    }
}
