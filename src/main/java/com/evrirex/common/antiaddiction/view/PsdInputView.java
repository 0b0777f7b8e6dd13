/*
 * Limits the field to at most four digits and checks the text after each edit. Whenever the text
 * is exactly four characters long, it is passed to the listener's inputFinished. Only
 * inputFinished is called from within this class.
 */
package com.evrirex.common.antiaddiction.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * 家长监督模式的4位数字密码输入框。输满4位时把密码交给 onPasswordListener.inputFinished。
 */
public class PsdInputView extends AppCompatEditText {
    private static final int PASSWORD_LENGTH = 4;
    private onPasswordListener mListener;

    public PsdInputView(Context context) {
        this(context, null);
    }

    public PsdInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The number class together with the password variation masks the digits as they are
        // typed.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters set from XML with this single length limit, so a fifth
        // digit is dropped.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves four characters, so replacing one digit of a
                // full entry fires again. With no listener set, the input is ignored, and setting
                // a listener later does not replay it.
                if (s.length() == PASSWORD_LENGTH && mListener != null) {
                    mListener.inputFinished(s.toString());
                }
            }
        });
    }

    public void setComparePassword(onPasswordListener listener) {
        // Replaces any earlier listener; passing null turns the callback off.
        mListener = listener;
    }

    /**
     * 清空已输入的密码
     */
    public void cleanPsd() {
        // Clearing runs afterTextChanged with length 0, which does not reach the listener.
        setText("");
    }

    public interface onPasswordListener {
        void onDifference(String oldPsd, String newPsd);

        void inputFinished(String password);

        void onEqual(String psd);
    }
}
