/*
 * Turns the inherited smooth-curve stroke into an eraser whose nested factory supplies new
 * instances.
 */
package com.evrirex.lib.graffiti.draw.smooth;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrirex.lib.graffiti.draw.DrawableObject;

public class EraseDrawObj extends SmoothCurveDrawObj {

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new EraseDrawObj();
        }
    }

    public EraseDrawObj() {
        super();
        mDebugPaint = null;
        if (mPaint != null) {
            // CLEAR makes each pixel the stroke covers transparent, erasing what is underneath.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }
}
