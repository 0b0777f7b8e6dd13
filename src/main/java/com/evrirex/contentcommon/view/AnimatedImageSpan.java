package com.evrirex.contentcommon.view;

import android.text.style.ImageSpan;

import com.airbnb.lottie.LottieDrawable;

/**
 * An image span that shows an animated (Lottie) emoji in text. Its owner invalidates the text
 * view on the drawable's frame updates.
 */
public class AnimatedImageSpan extends ImageSpan {

    public AnimatedImageSpan(LottieDrawable drawable) {
        super(drawable);
    }

    @Override
    public LottieDrawable getDrawable() {
        return (LottieDrawable) super.getDrawable();
    }
}
