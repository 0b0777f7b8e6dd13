/*
 * Swaps chosen images inside a Lottie animation. Callers map asset file names to image sources and
 * attach the view. When Lottie asks for an asset's bitmap, a mapped asset's image is loaded
 * asynchronously, scaled to the asset width and pushed into the view by asset id. The map and view
 * must both be set before Lottie requests bitmaps, or those assets get no replacement.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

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

public class TeamPKLottileBuilder implements ImageBuilder {
    /**
     * The key is a Lottie asset file name and the value is the string passed to ImageLoader.load;
     * putting a key again replaces its value.
     */
    private HashMap<String, String> transformers = new HashMap<>();
    private LottieAnimationView mLottieAnimationView;
    public void setLottileAnimView(LottieAnimationView lottieAnimationView){
        mLottieAnimationView = lottieAnimationView;
    }

    public void putTransformItem(String s1, String s2){
        transformers.put(s1,s2);
    }

    /**
     * Scales width and height by the same factor, with filtering, and returns the bitmap made by
     * createBitmap.
     */
    public static Bitmap scaleBitmap(Bitmap frameDrawable, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale,scale);
        frameDrawable = Bitmap.createBitmap(frameDrawable, 0, 0,
                frameDrawable.getWidth(), frameDrawable.getHeight(), matrix, true);
        return frameDrawable;
    }

    @Override
    public Bitmap buildNewBitmap(final LottieImageAsset lottieImageAsset) {
        // Replacement image is loaded asynchronously and pushed into the animation view when ready
        if(transformers.containsKey(lottieImageAsset.getFileName())&&mLottieAnimationView!=null){
            ImageLoader.with(mLottieAnimationView.getContext())
                    .load(transformers.get(lottieImageAsset.getFileName()))
                    .asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            Bitmap bitmap =  DrawableHelper.drawable2bitmap(drawable);
                            if(bitmap!=null){
                                // Matches the asset's width and keeps the aspect ratio. For
                                // example, a 400-pixel-wide image for a 200-wide asset gives a
                                // scale of 0.5, so a 400x300 image becomes 200x150.
                                float scale =  lottieImageAsset.getWidth()/(float)bitmap.getWidth();
                                bitmap = scaleBitmap(bitmap, scale);
                            }
                            mLottieAnimationView.updateBitmap(lottieImageAsset.getId(),bitmap);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }
        // Returns null for every asset; mapped ones get their image later through updateBitmap.
        return  null;
    }
}
