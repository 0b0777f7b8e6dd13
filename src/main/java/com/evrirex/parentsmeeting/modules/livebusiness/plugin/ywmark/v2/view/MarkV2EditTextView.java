/*
 * Shows a full-screen text box for writing a custom mark. The constructor finds the views and
 * wires them up: clicks on the background or back button close it, and the send button or the IME
 * send action confirms. It then posts a task that ties the soft keyboard to a switch panel.
 * onAddEditTextView resets the counter and opens the keyboard. The text watcher keeps the "(n/50)"
 * counter and the send label current. Confirming passes non-blank text to the CallBack, and both
 * confirming and closing clear the box, hide the keyboard and ask the CallBack to remove the view.
 * onDestroy detaches the watcher and the keyboard listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.input.EmojiFilter;

/**
 * 打点输入框
 */
public class MarkV2EditTextView extends BaseLivePluginView {

    /**
     * Hard limit enforced by the LengthFilter and shown as the denominator of the counter.
     */
    private static final int MAX_LENGTH = 50;

    /**
     * Formats the counter as used count over MAX_LENGTH, for example "(12/50)".
     */
    private static final String INPUT_TEXT_FORMAT = "(%d/%d)";

    private ImageView ivBack;
    private EditText editText;
    private TextView tvInputCount;
    private KPSwitchFSPanelFrameLayout mKpsFramelayout;
    private TextView tvSend;
    private CallBack mCallBack;
    private RelativeLayout rlBgContainer;
    /**
     * Returned by KeyboardUtil.attach and kept only so onDestroy can detach the same listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;

    public MarkV2EditTextView(@NonNull Context context) {
        super(context);
        // The class's own initView runs here. mTextWatcher is a field initializer, so it is
        // already set by the time this body runs.
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_ywmark_customize_new;
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_livebusiness_ywmark_customize_back);
        editText = findViewById(R.id.et_livebusiness_ywmark_customize);
        tvInputCount = findViewById(R.id.tv_livebusiness_ywmark_keyboard_count);
        mKpsFramelayout = findViewById(R.id.kps_switch_layout_ywmark);
        tvSend = findViewById(R.id.tv_livebusiness_ywmark_send);
        rlBgContainer = findViewById(R.id.rl_livebusiness_ywmark_customize_container);
        rlBgContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditTextView();
            }
        });
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditTextView();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action confirms, and returning false lets the editor still run its
                // default handling for any action.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    confirmEditText();
                }
                return false;
            }
        });
        // EmojiFilter runs before the 50-character length filter on each edit.
        editText.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(MAX_LENGTH)});
        // Removing before adding keeps the watcher from being registered twice on the same
        // EditText.
        editText.removeTextChangedListener(mTextWatcher);
        editText.addTextChangedListener(mTextWatcher);
        tvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmEditText();
            }
        });
        //绑定键盘与面板的切换
        this.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null || mKpsFramelayout == null || editText == null) {
                    return;
                }
                if (mContext instanceof Activity) {
                    mKeyboardListener = KeyboardUtil.attach((Activity) mContext, mKpsFramelayout,
                            new KeyboardUtil.OnKeyboardShowingListener() {
                                @Override
                                public void onKeyboardShowing(boolean isShowing) {
                                    if (mKpsFramelayout == null) {
                                        return;
                                    }
                                    // The panel is visible exactly while the soft keyboard is
                                    // showing, so it tracks the keyboard's space.
                                    mKpsFramelayout.setVisibility(isShowing ? VISIBLE : GONE);
                                }
                            });
                    KPSwitchConflictUtil.attach(mKpsFramelayout, null, editText);
                }
            }
        });
    }

    public void onAddEditTextView() {
        if (tvInputCount != null) {
            tvInputCount.setText(String.format(INPUT_TEXT_FORMAT, 0, MAX_LENGTH));
        }
        if (editText != null) {
            // The keyboard opens 200 ms later rather than at once, after the view has been added.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (editText != null) {
                        KPSwitchConflictUtil.showKeyboard(mKpsFramelayout, editText);
                    }
                }
            }, 200);
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter counts every character, spaces included, while the label below looks at
            // trimmed text. For example, "  ab " shows (5/50) with 完成, and "   " shows (3/50) with
            // 取消.
            int inputCount = 0;
            if (s != null && !TextUtils.isEmpty(s)) {
                inputCount = s.length();
            }
            if (s.toString().trim().length() == 0) {
                tvSend.setText("取消");
            } else {
                tvSend.setText("完成");
            }
            if (tvInputCount != null) {
                tvInputCount.setText(String.format(INPUT_TEXT_FORMAT, inputCount, MAX_LENGTH));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void removeEditTextView() {
        if (editText != null) {
            // Clearing the text fires the watcher, which resets the counter to (0/50) and the
            // label to 取消 before the view is removed.
            editText.setText("");
            editText.clearFocus();
            KeyboardUtil.hideKeyboard(editText);

        }
        if (mCallBack != null) {
            mCallBack.removeView();
        }
    }

    /**
     * Whitespace-only text is dropped, while non-blank text is passed untrimmed; the view is
     * closed in either case.
     */
    private void confirmEditText() {
        String text = editText.getText().toString();
        if (mCallBack != null) {
            if (!TextUtils.isEmpty(text.trim())) {
                mCallBack.onConfirmEditText(text);
            }
        }
        removeEditTextView();
    }

    //销毁方法
    public void onDestroy() {
        if (editText != null) {
            editText.removeTextChangedListener(mTextWatcher);
        }
        // The Activity check matches the one made when attaching, and nulling the field makes a
        // second onDestroy do nothing.
        if (mKeyboardListener != null && mContext instanceof Activity) {
            KeyboardUtil.detach((Activity) mContext, mKeyboardListener);
            mKeyboardListener = null;
        }
    }

    public interface CallBack {
        void onConfirmEditText(String text);

        void removeView();
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

}
