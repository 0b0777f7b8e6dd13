/*
 * Subclass of LottieEffectInfo that adds nothing of its own: the constructor passes every argument
 * through, and the bitmap lookup defers to the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class RankLottieEffectInfo extends LottieEffectInfo {

    public RankLottieEffectInfo(String localPath, String linker, String... bitmapNames) {
        super(localPath, linker, bitmapNames);
    }

    @Override
    public Bitmap getBitMapFromAssets(String name, Context context) {
        return super.getBitMapFromAssets(name, context);
    }
}
