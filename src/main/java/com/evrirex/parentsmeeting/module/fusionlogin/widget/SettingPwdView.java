/*
 * Provides a password input row made of an EditText that is masked by default, a clear icon, and
 * an eye icon that toggles the masking. An input filter strips typed or pasted spaces and
 * newlines. Every text change runs a watcher that refreshes the clear icon and, when a status
 * listener is set, reports whether the password has at least eight characters. The clear icon
 * shows only while the field has focus and holds text, so the focus listener and the watcher both
 * call the same check. The eye icon's state lives in its view tag, which onClick reads and flips.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.module.fusionlogin.R;

/**
 * 设置密码界面的密码录入框
 */
public class SettingPwdView extends LinearLayout implements View.OnClickListener {
    private EditText etPwdNumber;
    private ImageView ivClearEt;
    private ImageView ivShowPwd;
    private OnPwdStatusChangeListener pwdStatusChangeListener;
    /**
     * Updated by the focus listener. It starts false, so the clear icon is hidden right after
     * inflation.
     */
    private boolean editHasFocus = false;

    /**
     * Values stored in the eye icon's tag: show means the text is visible, hide means it is
     * masked.
     */
    private static final String TYPE_SHOW_PWD = "show";
    private static final String TYPE_HIDE_PWD = "hide";
    private Context context;

    public SettingPwdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public SettingPwdView(Context context) {
        this(context, null);
    }

    public SettingPwdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_setting_password_view, this, true);

        etPwdNumber = view.findViewById(R.id.et_login_type_pwd_number);
        etPwdNumber.addTextChangedListener(pwdTextWatcher);
        ivClearEt = view.findViewById(R.id.iv_login_clear_input);
        ivClearEt.setOnClickListener(this);
        ivShowPwd = view.findViewById(R.id.iv_login_show_pwd);
        ivShowPwd.setOnClickListener(this);
        // Starts in the hide state to match the masked transformation set below; onClick relies on
        // this tag to know which way to switch.
        ivShowPwd.setTag(TYPE_HIDE_PWD);

        etPwdNumber.setTypeface(Typeface.DEFAULT);
        etPwdNumber.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // setFilters replaces the field's whole filter array, leaving only the space filter.
        etPwdNumber.setFilters(new InputFilter[]{noSpaceFilter});
        etPwdNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editHasFocus = hasFocus;
                showHideIvClear();
            }
        });

        showHideIvClear();
    }

    public void showHideIvClear() {
        // Example: text "abc" with focus shows the icon. The same text after focus moves away, or
        // empty text with focus, hides it.
        if ((etPwdNumber.getText().length() != 0) && editHasFocus) {
            ivClearEt.setVisibility(VISIBLE);
        } else {
            ivClearEt.setVisibility(GONE);
        }
    }

    public void setHintText(String hintText) {
        // A null or empty hint becomes an empty string before it reaches the EditText.
        String text = "";
        if (!TextUtils.isEmpty(hintText)) {
            text = hintText;
        }
        etPwdNumber.setHint(text);
    }

    public void setText(String text) {
        String value = "";
        if (!TextUtils.isEmpty(text)) {
            value = text;
        }
        // A null or empty value clears the field, and like any other change this fires the watcher
        // and the status listener.
        etPwdNumber.setText(value);
    }

    public void setMaxLength(int maxLength) {
        // This replaces the whole filter array, so after the call only the length limit applies
        // and spaces and newlines are no longer stripped.
        etPwdNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setSelection() {
        // Moves the cursor to the end of the current text.
        etPwdNumber.setSelection(getPassword().length());
    }

    public void showIvShowPwd() {
        ivShowPwd.setVisibility(VISIBLE);
    }

    public void hideIvShowPwd() {
        ivShowPwd.setVisibility(GONE);
    }

    public void setHideReturnsTransformationMethod() {
        // Unmasks the text directly without changing the eye icon or its tag.
        etPwdNumber.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    public void setPwdStatusChangeListener(OnPwdStatusChangeListener pwdStatusChangeListener) {
        this.pwdStatusChangeListener = pwdStatusChangeListener;
    }

    public String getPassword() {
        return etPwdNumber.getText().toString();
    }

    /**
     * 过滤输入的空格和换行
     */
    public InputFilter noSpaceFilter = new InputFilter() {

        @Override

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the inserted range from start to end is checked. Returning null keeps the input
            // as typed, while returning a string replaces it; for example, pasting "ab c\n1"
            // inserts "abc1".
            String text = source.subSequence(start, end).toString();
            if (text.contains(" ") || text.contains("\n")) return text.replace(" ", "").replace("\n", "");
            return null;
        }
    };

    TextWatcher pwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The icon check runs on every change, even when no status listener is set.
            showHideIvClear();
            if (null != pwdStatusChangeListener) {
                String newPwdStr = s.toString();
                boolean isEditPwdOk = false;
                // Example: "abcdefg" (7 characters) reports false and "abcdefgh" (8) reports true.
                // Because the filter runs before the text changes, stripped spaces never count
                // toward the length.
                if (!TextUtils.isEmpty(newPwdStr) && newPwdStr.length() >= 8) {
                    isEditPwdOk = true;
                }
                pwdStatusChangeListener.onPwdStatus(isEditPwdOk);
            }
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_login_clear_input) {
            // Clearing the text fires the watcher, so the status listener is told false.
            etPwdNumber.setText("");
            ivClearEt.setVisibility(GONE);
        } else if (id == R.id.iv_login_show_pwd) {
            // A hide tag means the text is masked now, so the tap unmasks it and shows the
            // open-eye icon; any other tag masks the text again.
            if (TYPE_HIDE_PWD.equals(ivShowPwd.getTag())) {
                ivShowPwd.setTag(TYPE_SHOW_PWD);
                ivShowPwd.setImageDrawable(getResources().getDrawable(R.drawable.sign_eyeon_icon));
                etPwdNumber.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ivShowPwd.setTag(TYPE_HIDE_PWD);
                ivShowPwd.setImageDrawable(getResources().getDrawable(R.drawable.sign_eyeoff_icon));
                etPwdNumber.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // Puts the cursor back at the end of the text after the switch.
            etPwdNumber.setSelection(etPwdNumber.getText().length());
        }
        // Reports each click handled here to the Sensors Data analytics SDK, after the click's own
        // action.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives true once the password reaches eight characters and false otherwise, on every text
     * change.
     */
    public interface OnPwdStatusChangeListener {
        void onPwdStatus(boolean isEditPwdOk);
    }
}
