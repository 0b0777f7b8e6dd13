/*
 * Supplies a team logo as the replacement image for a Lottie animation's target file. setLogoUrl
 * must run before the animation asks for its bitmap. The logo is then fetched asynchronously and
 * pushed into the running animation with updateBitmap under the same bitmapId.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

/**
 * The team selection's animations (marquee, selected team): the target image is the team's logo,
 * loaded from its url and scaled to the image's width; until it arrives the image stays empty.
 */
public class TeamSelectLottieEffectInfo extends LottieEffectInfo {

    /**
     * Null or empty means no logo, so the target image is never filled.
     */
    private String logoUrl;

    public TeamSelectLottieEffectInfo(String imgDir, String jsonPath, String... targetFileNames) {
        super(imgDir, jsonPath, targetFileNames);
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @Override
    public Bitmap fetchTargetBitMap(final LottieAnimationView animationView, String fileName, final String bitmapId,
                                    final int width, int height) {
        // Without a url no load is started, so the animation keeps an empty image for this id.
        if (logoUrl == null || logoUrl.isEmpty()) {
            return null;
        }
        ImageLoader.with(animationView.getContext())
                .load(logoUrl)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                        // Skips a missing or zero-width bitmap, which also keeps the ratio's
                        // divisor above zero.
                        if (bitmap != null && bitmap.getWidth() > 0) {
                            // Both axes use this one ratio, so the aspect is kept. For example, a
                            // 400x300 logo with width 200 gives ratio 0.5 and a 200x150 bitmap.
                            float ratio = (float) width / (float) bitmap.getWidth();
                            Matrix matrix = new Matrix();
                            matrix.postScale(ratio, ratio);
                            animationView.updateBitmap(bitmapId, Bitmap.createBitmap(bitmap, 0, 0,
                                    bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                        }
                    }

                    // A failed load is not retried, so the image stays empty for this animation.
                    @Override
                    public void onFail() {
                    }
                });
        // The return value is always null. The logo only appears later, through updateBitmap.
        return null;
    }
}
