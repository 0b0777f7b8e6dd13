package com.evrirex.contentcommon.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span that shows a static emoji drawable in text, in place of its "[..]" tag.
 */
public class EmojiImageSpan extends ImageSpan {

    public EmojiImageSpan(Drawable drawable) {
        super(drawable);
    }
}
