/*
 * Holds nested AnimFactory implementations; its single factory returns null from create for any
 * points and view, so callers get no animator.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.animation.ObjectAnimator;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.util.Point;

public class AnimFacotryCollection {


    public static class FirstAnimFactory implements AnimFactory {

        @Override
        public ObjectAnimator create(Point point, Point point1, View goOnView) {
            return null;
        }
    }
}
