/*
 * Reuses LogInTextView as the submit button on the mobile-number page. The constructors only pass
 * through, so the selected look when the button is unusable comes from the parent.
 */
package com.evrirex.common.releaseprogresslock.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.evrirex.common.antiaddiction.widget.LogInTextView;

/**
 * 手机号验证页的提交按钮，与验证码页的"下一步"按钮相同：不可用时显示选中态
 */
public class MobileNumberTextView extends LogInTextView {
    public MobileNumberTextView(Context context) {
        super(context);
    }

    public MobileNumberTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
