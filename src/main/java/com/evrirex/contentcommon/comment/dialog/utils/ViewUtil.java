/*
 * Gives an EditText focus and asks the input method to show the soft keyboard for it.
 */
package com.evrirex.contentcommon.comment.dialog.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框的小工具
 */
public class ViewUtil {

    /**
     * 让输入框得到焦点并弹出软键盘
     */
    public static void showInput(EditText editText) {
        // Focus comes first because showSoftInput acts on the view that currently holds focus.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input method service is not available, the keyboard is simply not shown.
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
