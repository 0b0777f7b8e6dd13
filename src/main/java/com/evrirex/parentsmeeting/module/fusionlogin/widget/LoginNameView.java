/*
 * Compound input for a login name: it inflates a layout holding an edit text and a clear icon into
 * itself. It tells a listener whether the name is non-empty and when the name was cleared. The
 * focus listener and the text watcher both call showHideIvClear, which reads editHasFocus and the
 * current text, so the icon shows only while the field has focus and holds text. Every text
 * change, including setText and the clear icon, passes through the watcher.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
 * 输入用户名 view
 */
public class LoginNameView extends LinearLayout implements View.OnClickListener {
    private EditText etLoginName;
    private ImageView ivClearEt;
    private OnLoginStatusChangeListener loginStatusChangeListener;
    private final Context context;
    /**
     * Set only by the focus listener; starting as false keeps the icon hidden until the field
     * first gains focus.
     */
    private boolean editHasFocus = false;

    public LoginNameView(Context context) {
        this(context, null);
    }

    public LoginNameView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginNameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    private void initViews() {
        // With attachToRoot true, the layout's children are added to this view and the returned
        // view is this one, so the lookups search this view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_login_name_view, this, true);
        etLoginName = view.findViewById(R.id.et_login_name);
        // loginTextWatcher is a field initializer, which Java runs before this constructor body,
        // so it is already set here.
        etLoginName.addTextChangedListener(loginTextWatcher);
        ivClearEt = view.findViewById(R.id.iv_login_clear_input);
        ivClearEt.setOnClickListener(this);
        etLoginName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //  控件有焦点
                editHasFocus = hasFocus;
                showHideIvClear();
            }
        });
        showHideIvClear();
    }

    TextWatcher loginTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            showHideIvClear();
            if (loginStatusChangeListener != null) {
                String acountPStr = s.toString();
                // True for any non-empty text, whitespace included: " " enables login and ""
                // disables it.
                boolean canLogion = !TextUtils.isEmpty(acountPStr) && acountPStr.length() > 0;
                loginStatusChangeListener.onLoginNameStatus(canLogion);
            }
        }
    };

    public void setLoginStatusChangeListener(OnLoginStatusChangeListener loginStatusChangeListener) {
        this.loginStatusChangeListener = loginStatusChangeListener;
    }
    public void setText(String name) {
        // Null becomes an empty string; the change runs the watcher, so the listener is told the
        // new status.
        String newName = TextUtils.isEmpty(name) ? "" : name;
        etLoginName.setText(newName);
    }

    public void setSelection() {
        // Moves the cursor to the end of the current text.
        etLoginName.setSelection(getUserName().length());
    }

    public String getUserName() {
        return etLoginName.getText().toString();
    }

    public void showHideIvClear() {
        if (etLoginName.getText().length() == 0 || !editHasFocus) {
            ivClearEt.setVisibility(GONE);
        } else {
            ivClearEt.setVisibility(VISIBLE);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_login_clear_input) {
            // Clearing runs the watcher first, so the listener gets onLoginNameStatus(false)
            // before onClearLoginName.
            etLoginName.setText("");
            ivClearEt.setVisibility(GONE);
            if (loginStatusChangeListener != null) {
                loginStatusChangeListener.onClearLoginName();
            }
        }
        // Tracking is recorded after the handling, for any view whose click reaches this method.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnLoginStatusChangeListener {

        /**
         * 输入用户名 改变登录按钮状态
         *
         * @param enableLogin 登录按钮是否可用
         */
        void onLoginNameStatus(boolean enableLogin);


        /**
         * 清除 输入过的用户名
         */
        void onClearLoginName();
    }
}
