/*
 * Text view in which every setEnabled call also sets the selected state to the opposite value, so
 * a disabled view reads as selected.
 */
package com.evrirex.common.antiaddiction.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class LogInTextView extends AppCompatTextView {
    public LogInTextView(Context context) {
        this(context, null);
    }

    public LogInTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogInTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Example: setEnabled(false) leaves the view disabled and selected; setEnabled(true)
        // leaves it enabled and unselected.
        setSelected(!enabled);
    }
}
