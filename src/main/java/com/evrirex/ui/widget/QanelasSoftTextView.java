/*
 * Shows its text in the platform's default bold typeface; the one- and two-argument constructors
 * chain into the three-argument one, which sets that typeface after super has applied the XML
 * attributes, so a typeface or textStyle given there is replaced.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 分数、价格等数字用的粗体文字
 */
public class QanelasSoftTextView extends AppCompatTextView {

    public QanelasSoftTextView(Context context) {
        this(context, null);
    }

    public QanelasSoftTextView(Context context, AttributeSet attrs) {
        // Passing android.R.attr.textViewStyle keeps the theme's default text view style, the same
        // default AppCompatTextView uses for its own two-argument constructor.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public QanelasSoftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
