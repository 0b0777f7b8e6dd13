/*
 * Builds a horizontal row in code: a numeric EditText that takes the spare width, and a TextView
 * that acts as the get-code button. The button's enabled state comes from two flags, mEnabled and
 * mCounting, and is recomputed by updateGetCodeView each time either flag changes. Clicks go to
 * the listener's onClick, and each text change reports whether any code has been entered. The
 * countdown timer is cancelled when the view leaves the window.
 */
package com.evrirex.common.antiaddiction.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 验证码输入框和"获取验证码"按钮。按钮在可用且不在倒计时时才能点；发送成功后 startCountDow 开始60秒倒计时。
 */
public class AuthCodeLayout extends LinearLayout {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000L;

    private final EditText mCodeEdit;
    private final TextView mGetCodeView;
    /**
     * Starts false, so the button is disabled until enableAuthCodeView or startCountDow runs.
     */
    private boolean mEnabled;
    private boolean mCounting;
    private CountDownTimer mTimer;
    private AuthCodeViewStateListener mListener;

    public AuthCodeLayout(Context context) {
        this(context, null);
    }

    public AuthCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mCodeEdit = new EditText(context);
        mCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeEdit.setHint("请输入验证码");
        addView(mCodeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mGetCodeView = new TextView(context);
        mGetCodeView.setText("获取验证码");
        addView(mGetCodeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mGetCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are forwarded without checking mEnabled. A disabled TextView does not
                // deliver touch clicks, so its enabled state is what blocks them.
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        mCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    // Reports true for any non-empty text, even spaces alone, although getAuthCode
                    // trims them away.
                    mListener.onInputCodeChange(!TextUtils.isEmpty(s));
                }
            }
        });
        updateGetCodeView();
    }

    public String getAuthCode() {
        return mCodeEdit.getText().toString().trim();
    }

    public void requestInputFocuse() {
        mCodeEdit.requestFocus();
    }

    public void enableAuthCodeView() {
        mEnabled = true;
        updateGetCodeView();
    }

    public void disAbleAuthCodeView() {
        mEnabled = false;
        updateGetCodeView();
    }

    public void startCountDow() {
        // Cancelling first stops a second call from leaving two timers that both write the label.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCounting = true;
        // The button comes back when the countdown ends.
        mEnabled = true;
        // Ticks once a second for 60 seconds. Integer division rounds the seconds down, so 59400
        // ms left shows 59s.
        mTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCodeView.setText("重新获取(" + (millisUntilFinished / 1000) + "s)");
            }

            @Override
            public void onFinish() {
                // The button becomes clickable again only if mEnabled is still true. After a call
                // to disAbleAuthCodeView during the countdown, it stays disabled.
                mCounting = false;
                mGetCodeView.setText("重新获取");
                updateGetCodeView();
            }
        };
        // mCounting is already true, so this disables the button before the first tick.
        updateGetCodeView();
        mTimer.start();
    }

    private void updateGetCodeView() {
        // Enabled only when allowed and idle: mEnabled true with mCounting false enables it, and
        // any running countdown disables it.
        mGetCodeView.setEnabled(mEnabled && !mCounting);
    }

    public void setAuthCodeViewListener(AuthCodeViewStateListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks once the view is detached. mCounting is left true, so the button stays
        // disabled until a new countdown finishes.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Extends OnClickListener so one object handles both the button click and input changes.
     */
    public interface AuthCodeViewStateListener extends View.OnClickListener {
        void onInputCodeChange(boolean hasInputCode);
    }
}
