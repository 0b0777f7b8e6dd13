/*
 * Reuses AuthCodeLayout unchanged on the mobile-number page. Both constructors only pass their
 * arguments to the parent, so all input and send behaviour comes from it.
 */
package com.evrirex.common.releaseprogresslock.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.common.antiaddiction.widget.AuthCodeLayout;

/**
 * 手机号验证页的验证码输入与发送按钮，与家长监督模式的验证码控件相同
 */
public class MobileNumberAuthCodeLayout extends AuthCodeLayout {
    public MobileNumberAuthCodeLayout(Context context) {
        super(context);
    }

    public MobileNumberAuthCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
