package com.airbnb.lottie.compat;

import android.graphics.Bitmap;

import com.airbnb.lottie.LottieImageAsset;

/**
 * Stand-in for the Lottie fork's ImageBuilder (not in the served lottie 3.4.4): builds the
 * bitmap that replaces one image asset of an animation.
 */
public interface ImageBuilder {
    Bitmap buildNewBitmap(LottieImageAsset lottieImageAsset);
}
