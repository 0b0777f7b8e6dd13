package com.evrirex.contentcommon.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input that keeps its maximum length (140 unless set), which the emoji panel reads before
 * inserting a face.
 */
public class LimitEditText extends AppCompatEditText {
    private int maxLength = 140;

    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxInpuLenght(int maxLength) {
        this.maxLength = maxLength;
    }
}
