/*
 * Builder keeps one SpannableStringBuilder and mStart, the offset where the last appended piece
 * begins. Each setter spans from mStart to the current end, so styles apply only to the latest
 * piece and can be stacked. create returns the same builder object, not a copy.
 */
package com.evrirex.lib.frameutils.string;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text piece by piece: each setter styles the piece added last, create() returns
 * the whole text.
 */
public class XesSpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        private int mStart;

        Builder(CharSequence text) {
            append(text);
        }

        public Builder append(CharSequence text) {
            // mStart is recorded before appending so the range covers the new piece; null becomes
            // an empty piece.
            mStart = mBuilder.length();
            mBuilder.append(text == null ? "" : text);
            return this;
        }

        private void span(Object span) {
            int end = mBuilder.length();
            // An empty piece gets no span. E.g. getBuilder("Hi ").append("5").setBold() bolds only
            // 3..4.
            if (end > mStart) {
                // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge unstyled.
                mBuilder.setSpan(span, mStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        public Builder setForegroundColor(int color) {
            span(new ForegroundColorSpan(color));
            return this;
        }

        public Builder setBold() {
            span(new StyleSpan(Typeface.BOLD));
            return this;
        }

        public Builder setProportion(float proportion) {
            span(new RelativeSizeSpan(proportion));
            return this;
        }

        /** Replaces the last piece by the picture (a blank stands in when the piece is empty). */
        public Builder setDrawable(Drawable drawable) {
            // An ImageSpan must cover at least one character, so a blank is added for it to
            // replace.
            if (mBuilder.length() == mStart) {
                mBuilder.append(' ');
            }
            span(new ImageSpan(drawable));
            return this;
        }

        public SpannableStringBuilder create() {
            return mBuilder;
        }
    }
}
