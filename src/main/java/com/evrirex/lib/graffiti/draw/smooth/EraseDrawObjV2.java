/*
 * Eraser variant built on the second smooth-curve stroke, with a factory producing instances.
 */
package com.evrirex.lib.graffiti.draw.smooth;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrirex.lib.graffiti.draw.DrawableObject;

public class EraseDrawObjV2 extends SmoothCurveDrawObjV2 {

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new EraseDrawObjV2();
        }
    }

    public EraseDrawObjV2() {
        super();
        if (mPaint != null) {
            // CLEAR transfer mode turns covered pixels transparent instead of painting colour.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }
}
