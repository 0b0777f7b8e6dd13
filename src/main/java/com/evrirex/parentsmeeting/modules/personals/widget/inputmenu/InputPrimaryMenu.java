/*
 * Inflates a chat input bar (a length-limited text field plus send, emoji, voice and picture
 * buttons) and routes every button click through one shared OnUnDoubleClickListener that
 * dispatches on view id to an OnInputPrimaryMenuListener. A TextWatcher enables the send button
 * only while the trimmed text is non-empty, and swaps the field container's background between
 * single-line and multi-line shapes. An optional InputMenu supplies the maximum length and decides
 * whether the field is cleared on send. Call setInputMenu before setDraft so drafts are cut to the
 * menu's limit rather than the default of 1000.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.inputmenu;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.contentcommon.view.LimitEditText;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.personals.R;

/**
 * 原始输入框菜单栏视图
 */
public class InputPrimaryMenu extends RelativeLayout {
    /**
     * 上传图片按钮
     */
    private ImageView     mIvSelectPic;
    private TextView      tvSend;
    private ImageView     ivEmoji;
    private ImageView     ivVoice;
    private LimitEditText etInput;
    private RelativeLayout rlEditRoot;
    /**
     * Tracks which background is currently applied, so textChange only calls setBackgroundResource
     * when the line count crosses between one line and several.
     */
    private boolean isMutiLineText = false;

    private OnInputPrimaryMenuListener mOnInputPrimaryMenuListener;
    private InputMenu mInputMenu;

    public InputPrimaryMenu(Context context) {
        this(context, null);
    }

    public InputPrimaryMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputPrimaryMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InputPrimaryMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_primary_input_menu, this);
        mIvSelectPic  = findViewById(R.id.ivPic);
        mIvSelectPic.setOnClickListener(mUnDoubleClickListener);
        tvSend = findViewById(R.id.tvSend);
        tvSend.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {

            }
        });
        // This shared listener replaces the one set just above, so send clicks reach the id
        // dispatch in mUnDoubleClickListener.
        tvSend.setOnClickListener(mUnDoubleClickListener);
        ivEmoji = findViewById(R.id.ivEmoji);
        ivEmoji.setOnClickListener(mUnDoubleClickListener);
        ivVoice = findViewById(R.id.ivVoice);
        ivVoice.setOnClickListener(mUnDoubleClickListener);
        rlEditRoot = findViewById(R.id.rlEditRoot);
        etInput = findViewById(R.id.etInput);
        initListener();
    }

    private void initListener(){
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Loger.d("beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Loger.d("onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Loger.d("afterTextChanged length:" + (s == null ? 0 : s.length()));
                // Runs after every edit, including programmatic setText calls such as clearing
                // after send or loading a draft.
                textChange(s);
            }
        });
    }

    /**
     * Whitespace-only text returns early after disabling send, so the background keeps whatever
     * shape it last had. The line count is read from the field's current layout.
     */
    private void textChange(Editable editable){
        if (editable == null || tvSend == null || etInput == null || rlEditRoot == null){
            return;
        }
        String string = editable.toString().trim();
        // editable 当前马上改变的值，可能是' ',或者'\n'
        if(TextUtils.isEmpty(string)){
            tvSend.setEnabled(false);
            return;
        }
        int curLength = string.length();
        tvSend.setEnabled(curLength > 0);
        int lineCount = etInput.getLineCount();
        // For example, typing until the text wraps gives lineCount 2, switching to the multi-line
        // shape once; deleting back to one line switches back once.
        if (lineCount == 1 && isMutiLineText){
            isMutiLineText = false;
            rlEditRoot.setBackgroundResource(R.drawable.shap_bg_input_menu_primary_edittext);
        }else if (lineCount > 1 && !isMutiLineText){
            isMutiLineText = true;
            rlEditRoot.setBackgroundResource(R.drawable.shap_bg_input_menu_primary_edittext_nutiline);
        }
    }

    public LimitEditText getInputEditTextView() {
        return etInput;
    }

    /**
     * Enabling still depends on content: an empty field keeps send disabled. Unlike textChange,
     * this checks the untrimmed text, so a field holding only spaces enables send here.
     */
    public void setSendViewEnable(boolean enable) {
        if (tvSend == null || etInput == null) {
            return;
        }
        if (enable) {
            if (TextUtils.isEmpty(etInput.getText())) {
                tvSend.setEnabled(false);
            } else {
                tvSend.setEnabled(true);
            }
        } else {
            tvSend.setEnabled(false);
        }
    }

    public void setVoiceViewSelect(boolean select) {
        if (ivVoice != null) {
            ivVoice.setSelected(select);
        }
    }

    public void setEmojiViewSelect(boolean select) {
        if (ivEmoji != null) {
            ivEmoji.setSelected(select);
        }
    }

    /**
     * A null or empty draft leaves the field untouched and the keyboard hidden.
     */
    public void setDraft(String draft) {
        if (etInput == null) {
            return;
        }
        if (!TextUtils.isEmpty(draft)) {
            // Used when no InputMenu is set; a 1200-character draft then keeps its first 1000
            // characters.
            int maxInputLength = 1000;
            if (mInputMenu != null) {
                maxInputLength = mInputMenu.maxInputLength();
            }
            if (draft.length() > maxInputLength) {
                draft = draft.substring(0, maxInputLength);
            }
            etInput.setText(draft);
            // Places the cursor after the last character so the user continues typing at the end
            // of the draft.
            etInput.setSelection(draft.length());
            etInput.requestFocus();
            KeyBoardUtils.showKeyboard(etInput);
        }
    }

    private OnUnDoubleClickListener mUnDoubleClickListener = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.tvSend) {
                // Captured before the optional clear below, so the listener still receives the
                // text that was typed.
                String content = etInput != null && etInput.getText() != null ? etInput.getText().toString() : null;
                if (etInput != null && mInputMenu != null) {
                    // Clearing fires afterTextChanged with empty text, which disables send until
                    // new text is typed.
                    if (mInputMenu.sendClearInputNow()) {
                        etInput.setText("");
                    }
                }
                // Send is reported even when the field is not cleared; whether to clear later is
                // left to the caller.
                if (mOnInputPrimaryMenuListener != null && content != null) {
                    mOnInputPrimaryMenuListener.onSendClick(content);
                }
            } else if (id == R.id.ivEmoji) {
                if (mOnInputPrimaryMenuListener != null) {
                    mOnInputPrimaryMenuListener.onEmojiMenuClick();
                }
            } else if (id == R.id.ivVoice) {
                if (mOnInputPrimaryMenuListener != null) {
                    mOnInputPrimaryMenuListener.onVoiceMenuClick();
                }
            }
            else if (id == R.id.ivPic) {
                if (mOnInputPrimaryMenuListener != null) {
                    mOnInputPrimaryMenuListener.onSelectPicClick();
                }
            }
        }
    };

    public void setOnInputPrimaryMenuListener(OnInputPrimaryMenuListener onInputPrimaryMenuListener) {
        mOnInputPrimaryMenuListener = onInputPrimaryMenuListener;
    }

    /**
     * 输入框一开始默认显示的提示语
     */
    public void setDefaultHintText(String defaultHintText) {
        if (etInput != null) {
            etInput.setHint(defaultHintText);
        }
    }

    public interface OnInputPrimaryMenuListener {
        /**
         * 发送按钮被点击
         */
        void onSendClick(String content);

        void onEmojiMenuClick();

        void onVoiceMenuClick();

        void onSelectPicClick();
    }

    /**
     * Applies the menu's limit both to LimitEditText's own counter and as a LengthFilter; a null
     * menu leaves the current limits in place.
     */
    public void setInputMenu(InputMenu inputMenu) {
        mInputMenu = inputMenu;
        if (mInputMenu != null && etInput != null) {
            etInput.setMaxInpuLenght(mInputMenu.maxInputLength());
            // setFilters replaces the field's whole filter array, so any earlier filters on
            // etInput are dropped.
            etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mInputMenu.maxInputLength())});
        }
    }
}
