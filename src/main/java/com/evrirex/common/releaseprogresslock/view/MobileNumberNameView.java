/*
 * An edit text for a phone number that forces the phone input type when built and can be switched
 * between editable and display-only.
 */
package com.evrirex.common.releaseprogresslock.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * 手机号输入框；setEnable(false) 时只显示号码，不可编辑
 */
public class MobileNumberNameView extends AppCompatEditText {
    public MobileNumberNameView(Context context) {
        this(context, null);
    }

    public MobileNumberNameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This runs after super, so it overrides any inputType given in XML attributes.
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Leaves the enabled state alone; turning off both focus flags and the cursor is what stops
     * typing while the number stays shown.
     */
    public void setEnable(boolean enable) {
        setFocusable(enable);
        setFocusableInTouchMode(enable);
        setCursorVisible(enable);
    }
}
