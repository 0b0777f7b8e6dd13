/*
 * A deprecated subclass of QanelasSoftTextView that adds no behaviour of its own: each constructor
 * forwards its arguments straight to the matching parent constructor.
 */
package com.evrirex.parentsmeeting.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.evrirex.ui.widget.QanelasSoftTextView;

/**
 * It overrides nothing, so rendering and attribute handling are exactly those of the parent class.
 */
@Deprecated
public class QanelasSoftBoldTextView extends QanelasSoftTextView {
    public QanelasSoftBoldTextView(Context context) {
        super(context);
    }

    public QanelasSoftBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QanelasSoftBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
