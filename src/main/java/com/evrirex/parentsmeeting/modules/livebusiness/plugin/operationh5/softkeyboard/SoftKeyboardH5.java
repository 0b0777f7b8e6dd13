/*
 * Runs a text-entry overlay inside the given layout: it finds the edit box, send button, counter
 * and keyboard panel, keeps a live "(typed/limit)" counter, and shows or hides the overlay
 * together with the soft keyboard. show() makes the layout visible and raises the keyboard, while
 * hint() clears the text, hides the layout and drops both keyboard and panel. The
 * isOperationKeyboard flag is set only while the overlay is shown, so a keyboard-hidden callback
 * can also close the overlay. init(int) must run before typing so that the limit and the length
 * filter are set, and the Context must be an Activity because it is cast for keyboard tracking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class SoftKeyboardH5 implements SoftKeyboardAction {

    /**
     * Fallback limit that init uses when it is given zero or a negative count.
     */
    private static final int MAX_INPUT = 40;//最大输入字数
    private final Context mContext;
    private final View mInputLayout;//输入布局
    private EditText mEtContent;
    private Button mSubmit;
    private TextView mTvCount;
    /**
     * Stays 0 until init runs; both the counter text and the edit box length filter read it.
     */
    private int mMaxTextLength;//最大输入字数
    private final OnInputCompleteListener mCompleteListener;
    private KPSwitchFSPanelLinearLayout mSwitchFSPanelLinearLayout;
    /**
     * True only between show and hint, so a keyboard that closes while the overlay is hidden does
     * nothing.
     */
    private boolean isOperationKeyboard;
    /**
     * Kept so that onDestroy can detach the same listener the delayed attach registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    public SoftKeyboardH5(View inputLayout, Context context, OnInputCompleteListener onInputCompleteListener) {
        this.mInputLayout = inputLayout;
        this.mContext = context;
        this.mCompleteListener = onInputCompleteListener;
        initView();
    }

    private void initView() {
        // With no layout, no views are looked up and no listeners are set; show and hint then skip
        // their work because of their own null checks.
        if (mInputLayout != null) {
            mSubmit = mInputLayout.findViewById(R.id.bt_message_send);
            mEtContent = mInputLayout.findViewById(R.id.et_message_content);
            mTvCount = mInputLayout.findViewById(R.id.tv_input_words_count);
            mSwitchFSPanelLinearLayout = mInputLayout.findViewById(R.id.rl_message_panelroot);
            initEdit();
            setListener();
        }
    }


    /**
     * 设置监听
     */
    private void setListener() {
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The overlay closes only when a listener exists, and the untrimmed text is handed
                // over before hint clears it.
                if (mCompleteListener != null) {
                    mCompleteListener.onComplete(mEtContent.getText().toString());
                    hint();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mInputLayout.setOnClickListener(new View.OnClickListener() { //消费点击事件
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Attaching is delayed by 10 ms and casts the Context to Activity, so a non-Activity
        // Context fails here with a ClassCastException.
        mInputLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, mSwitchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        if (!isShowing && isOperationKeyboard) {
                            hint(); //键盘隐藏 输入框隐藏
                        }
                    }
                });
            }
        }, 10);
    }


    @Override
    public void init(int textCount) {
        //输入字数默认0~40
        if (textCount <= 0) {
            textCount = MAX_INPUT;
        }
        mMaxTextLength = textCount;
        resetCount();
    }

    @Override
    public void show() {
        // Runs only when the layout is not already VISIBLE, so a repeated show does not raise the
        // keyboard again.
        if (mContext != null && mInputLayout != null && mInputLayout.getVisibility() != View.VISIBLE) {
            showEtView(true);
        }
    }

    @Override
    public void hint() {
        // Any state other than GONE counts as shown and gets hidden, including INVISIBLE.
        if (mContext != null && mInputLayout != null && mInputLayout.getVisibility() != View.GONE) {
            showEtView(false);
        }
    }

    @Override
    public void onDestroy() {
        hint();
        if (mKeyboardLayoutListener != null) {
            KeyboardUtil.detach((Activity) mContext, mKeyboardLayoutListener);
            mKeyboardLayoutListener = null;
        }
    }

    /**
     * 编辑框状态
     */
    private void initEdit() {
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateInputWordNum();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Called on each text change. It rebuilds the counter from the trimmed length and enables send
     * only when that length is above zero; otherwise it falls back to resetCount.
     */
    private void updateInputWordNum() {
        //输入字符数
        int inputNum = mEtContent.getText().toString().trim().length();
        // Trimmed text is counted, but the length filter counts every character, so "  ab " shows
        // 2 yet uses 5 of the limit.
        String sb = "(" + inputNum;
        String sb1 = sb + "/" +
                mMaxTextLength +
                ")";
        SpannableString spannableString = new SpannableString(sb1);
        if (inputNum > 0) {
            // The span runs from index 1 to the end of sb, which covers just the count digits. For
            // "(12/40)", sb is "(12" and characters 1 to 3, "12", are colored.
            spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.COLOR_EB002A)), 1, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvCount.setText(spannableString);
            mSubmit.setEnabled(true);
        } else {
            // Whitespace-only input also lands here, so send stays disabled.
            resetCount();
        }
    }

    private void resetCount() {
        // Restores the grey base color, the "(00/limit)" text, the width in ems and the length
        // filter; the filter is set again each time the count drops to zero.
        mTvCount.setTextColor(mContext.getColor(R.color.CLOLR_ADB4BE));
        mTvCount.setText("(00/" + mMaxTextLength + ")");
        mEtContent.setMaxEms(mMaxTextLength);
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxTextLength)});
        mSubmit.setEnabled(false);
    }

    /**
     * 设置软键盘显示/隐藏
     *
     * @param show true 显示 false消失
     */
    private void showEtView(boolean show) {
        if (show) {
            isOperationKeyboard = true;
            mInputLayout.setVisibility(View.VISIBLE);
            KPSwitchConflictUtil.showKeyboard(mSwitchFSPanelLinearLayout, mEtContent);
        } else {
            isOperationKeyboard = false;
            // Clearing the text fires onTextChanged, which resets the counter and disables send
            // before the layout is hidden.
            mEtContent.setText("");
            mEtContent.clearFocus();
            mInputLayout.setVisibility(View.GONE);
            KPSwitchConflictUtil.hidePanelAndKeyboard(mSwitchFSPanelLinearLayout);
        }
    }

}
