/*
 * Text view that, on every setEnabled call, also sets its selected state to the opposite value.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class LogInTextView  extends AppCompatTextView{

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
        // A disabled view is therefore selected and an enabled one unselected; a later setSelected
        // call can change this until the next setEnabled.
        setSelected(!enabled);
    }
}
