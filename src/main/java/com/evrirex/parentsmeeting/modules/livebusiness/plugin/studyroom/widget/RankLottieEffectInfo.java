/*
 * A LottieEffectInfo built from a Lottie folder, a main asset path and optional extra image asset
 * paths, all passed unchanged to the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

public class RankLottieEffectInfo extends LottieEffectInfo {

    public RankLottieEffectInfo(String lottieFolder, String lottieAssetsFilePathName, String... extraImageAssetsFilePathName) {
        super(lottieFolder, lottieAssetsFilePathName, extraImageAssetsFilePathName);
    }

    /**
     * Just delegates, so bitmaps load exactly as in LottieEffectInfo.
     */
    @Override
    public Bitmap getBitMapFromAssets(String fileName, Context context) {
        return super.getBitMapFromAssets(fileName, context);
    }


}
