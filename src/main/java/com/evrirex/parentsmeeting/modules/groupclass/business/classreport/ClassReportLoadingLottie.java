package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

import android.content.Context;
import android.graphics.Bitmap;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Plays the class-report loading animation from the class_report assets, passing an empty string
 * as its single image name. The fetchBitmapFromAssets override filters the frames that are loaded:
 * only entries in showImages reach the superclass loader, and every other request gets null.
 */
public class ClassReportLoadingLottie extends LottieEffectInfo {

    private static String LOTTIE_RES_ASSETS_ROOT_DIR = "class_report";

    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOT_DIR + "/images";

    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json";

    /**
     * The whitelist consulted on each bitmap request; images not listed are not drawn.
     */
    private static List<String> showImages = Arrays.asList("img_34.png", "img_33.png", "img_32.png", "img_29.png", "img_28.png",
            "img_27.png", "img_26.png", "img_25.png", "img_24.png", "img_23.png", "img_22.png", "img_21.png", "img_20.png",
            "img_19.png", "img_11.png");

    private final Context mContext;

    public ClassReportLoadingLottie(Context context) {
        super(IMAGE_RES_PATH, JSON_PATH, "");
        mContext = context;
    }

    @Override
    public Bitmap fetchBitmapFromAssets(LottieAnimationView lottieView,
                                        String assetsPathRoot, String imagePath, int imgWith, int imgHeight, Context context) {
        // Membership is tested on the assetsPathRoot argument, and the other arguments pass
        // through unchanged to the superclass.
        if (!showImages.contains(assetsPathRoot)) {
            return null;
        }
        return super.fetchBitmapFromAssets(lottieView, assetsPathRoot, imagePath, imgWith, imgHeight, context);
    }
}
