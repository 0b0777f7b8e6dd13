/*
 * Hosts a looping Lottie animation built from bundled assets and plays it only while the layout is
 * both attached to a window and visible. The attachedToWindow flag links the window callbacks with
 * setVisibility. Attaching starts playback if the view is visible, while detaching or hiding
 * pauses it. Making the view visible starts playback only when it is already attached.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.utils.LottieEffectInfo;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class VideoPlayingLayout extends RelativeLayout {
    /**
     * Asset folder that holds the animation JSON and its images; the two paths below are built
     * from it when the class loads.
     */
    private static String LOTTIE_RES_ASSETS_ROOTDIR = "ct_video_playing";
    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/images";
    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/data.json";
    Logger logger = LoggerFactory.getLogger("VideoPlayingLayout");
    LottieAnimationView lottieAnimationView;
    /**
     * Set and cleared by the window callbacks, so setVisibility never starts playback on a
     * detached view.
     */
    boolean attachedToWindow = false;

    /**
     * The animation view is built during construction, so it exists before any attach or
     * visibility callback.
     */
    public VideoPlayingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        logger.setLogMethod(false);
        init();
    }

    @SuppressLint("RestrictedApi")
    public void init() {
        lottieAnimationView = new LottieAnimationView(getContext());
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(IMAGE_RES_PATH, JSON_PATH);
        ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo
                        .fetchBitmapFromAssets(lottieAnimationView,
                                asset.getFileName(),
                                asset.getId(), asset.getWidth(), asset.getHeight(), getContext());
            }
        };

        // Reads the JSON from assets and registers it under the cache key "bubble".
        lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(getContext()), "bubble");
        lottieAnimationView.setImageAssetDelegate(imageDelegate);
        lottieAnimationView.useHardwareAcceleration(true);
        // Loops forever and restarts from the first frame each time; only the window and
        // visibility callbacks pause it.
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.setRepeatMode(LottieDrawable.RESTART);
        addView(lottieAnimationView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        logger.d("onAttachedToWindow:visibility=" + getVisibility());
        // Handles a view that is attached while already hidden, or made visible before attach,
        // when setVisibility could not start playback.
        if (getVisibility() != VISIBLE) {
            lottieAnimationView.pauseAnimation();
        } else {
            lottieAnimationView.playAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        logger.d("onDetachedFromWindow:visibility=" + getVisibility());
        attachedToWindow = false;
        lottieAnimationView.pauseAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        logger.d("setVisibility:visibility=" + visibility + ",att=" + attachedToWindow);
        // Any state other than VISIBLE, such as INVISIBLE or GONE, pauses the animation.
        if (visibility != VISIBLE) {
            lottieAnimationView.pauseAnimation();
        } else {
            if (attachedToWindow) {
                lottieAnimationView.playAnimation();
            }
        }
    }

}
