/*
 * TextView whose scrollTo and scrollBy only log the requested y and never call the superclass, so
 * scroll requests through these methods leave the text where it is. Touch handling is unchanged.
 */
package com.evrirex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class NoScrollTextView extends TextView {

    Logger logger = LoggerFactory.getLogger("NoScrollTextView");

    public NoScrollTextView(Context context) {
        super(context);
    }

    public NoScrollTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        logger.d("scrollTo:y=" + y);
    }

    @Override
    public void scrollBy(int x, int y) {
        logger.d("scrollBy:y=" + y);
    }
}
