/*
 * Lottie image builder that replaces chosen asset images with network images. Callers register
 * file-name-to-URL pairs with putTransformItem and attach the view with setLottileAnimView.
 * buildNewBitmap then starts a background load for each matching asset and always returns null, so
 * the real image reaches the view later through updateBitmap under the asset id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.compat.ImageBuilder;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;

import java.util.HashMap;

/**
 * 动态事件图片替换的 工厂实现类
 */

public class TeamPKLottileBuilder implements ImageBuilder {


    private LottieAnimationView mLottieAnimationView;
    /**
     * Keyed by the asset's file name; putting the same key again overwrites the earlier URL.
     */
    private HashMap<String, String> transformers = new HashMap<>();

    public void setLottileAnimView(LottieAnimationView mLottieAnimationView) {
        this.mLottieAnimationView = mLottieAnimationView;
    }

    public void putTransformItem(String key, String value) {
        transformers.put(key, value);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Applies the same factor to both axes with filtering; for example, 0.5 on a 400x300
        // bitmap gives 200x150.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    @Override
    public Bitmap buildNewBitmap(LottieImageAsset lottieImageAsset) {
        if (transformers.containsKey(lottieImageAsset.getFileName())) {
            // With no view attached nothing is loaded, so setLottileAnimView must run before the
            // animation asks for images.
            if (mLottieAnimationView != null) {
                ImageLoader.with(mLottieAnimationView.getContext()).load(transformers.get(lottieImageAsset.getFileName())).asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                        if (bitmap != null) {
                            // Fits the width to the asset's declared width and keeps the image's
                            // aspect ratio.
                            bitmap = scaleBitmap(bitmap, lottieImageAsset.getWidth() / (float) bitmap.getWidth());
                        }
                        mLottieAnimationView.updateBitmap(lottieImageAsset.getId(), bitmap);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }
        return null;
    }


}
