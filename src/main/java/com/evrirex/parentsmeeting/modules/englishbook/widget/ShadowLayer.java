package com.evrirex.parentsmeeting.modules.englishbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The dim layer under an open category grid; a tap on it closes the grid.
 */
public class ShadowLayer extends FrameLayout {

    public ShadowLayer(Context context) {
        super(context);
    }

    public ShadowLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
