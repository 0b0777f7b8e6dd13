package com.airbnb.lottie.compat;

import android.graphics.Bitmap;

import com.airbnb.lottie.LottieImageAsset;

/**
 * Stand-in for the Lottie fork's Transformer (not in the served lottie 3.4.4): turns the
 * loaded bitmap of an image asset into the one to draw.
 */
public interface Transformer {
    Bitmap transformBitmap(LottieImageAsset asset, Bitmap bitmap);
}
