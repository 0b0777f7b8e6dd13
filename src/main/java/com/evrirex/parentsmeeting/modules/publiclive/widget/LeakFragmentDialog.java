/*
 * A Dialog whose dismiss, cancel and show listener setters are overridden to do nothing, so any
 * listener passed to those three setters is dropped rather than stored. The three constructors
 * only forward their arguments to Dialog's matching constructors, so theme and cancelable
 * behaviour come from Dialog itself.
 */
package com.evrirex.parentsmeeting.modules.publiclive.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LeakFragmentDialog extends Dialog {
    public LeakFragmentDialog(@NonNull Context context) {
        super(context);
    }

    public LeakFragmentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LeakFragmentDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // 有意忽略：不注册任何监听
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        // 有意忽略：不注册任何监听
    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        // 有意忽略：不注册任何监听
    }
}
