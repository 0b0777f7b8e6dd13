/*
 * A plain pen that draws like FluorescentPen but with a round stroke cap.
 */
package com.evrirex.lib.graffiti.draw.smooth;

import android.graphics.Paint;

import com.evrirex.lib.graffiti.draw.DrawableObject;

/**
 * 普通画笔：与荧光笔一样用中点二次曲线平滑，笔头是圆的。
 */
public class SmoothCurveDrawObj extends FluorescentPen {

    /**
     * Creates this pen for the drawable factory.
     */
    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new SmoothCurveDrawObj();
        }
    }

    public SmoothCurveDrawObj() {
        super();
        // Set after super() so it replaces whatever cap the parent constructor chose.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }
}
