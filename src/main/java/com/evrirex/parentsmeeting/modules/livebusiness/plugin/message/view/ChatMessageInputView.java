/*
 * Text-only chat input view built on BaseMessageInputView. initViews binds the inherited fields to
 * this layout's views before calling initExpressionView. showInput(true) reports the click,
 * reveals the input box with its blank overlay, refreshes the character count and opens the
 * keyboard; showInput(false) calls hideInput. hideInput closes the soft keyboard, hides the box
 * and overlay, and separately hides the expression panel.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;

public class ChatMessageInputView extends BaseMessageInputView {
    /**
     * Holds the two drawable ids returned by getMsgExpressRes, built on first use and then reused.
     */
    private int[] mExpressResArray;

    public ChatMessageInputView(@NonNull Context context, IMsgProvider provider) {
        super(context, provider);
    }

    @Override
    protected int[] getMsgExpressRes() {
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_hotwrod_btn, R.drawable.live_business_chat_keyboard_sanfenping_gaozhong};
        }
        return mExpressResArray;
    }

    @Override
    protected void hideInput() {
        // The keyboard and the box are only touched while the box is showing, so calling this
        // again costs nothing.
        if (rlMessageContent.getVisibility() != GONE) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The edit text's window token tells the input method service which window's keyboard
            // to close.
            imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(GONE);
            viewBlank.setVisibility(GONE);
        }

        // Checked apart from the box, so the expression panel is hidden even when the box is
        // already GONE.
        if (switchFSPanelLinearLayout.getVisibility() != GONE) {
            switchFSPanelLinearLayout.setVisibility(GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ms_msg_input;
    }

    @Override
    public void initViews() {
        // The base initViews runs first, and initExpressionView runs only after every view field
        // has been assigned.
        super.initViews();
        rlMessageContent = findViewById(R.id.rl_live_business_message_content2);
        mEtContent = (EditText) findViewById(R.id.et_live_business_message_content);
        mIvExpress = (ImageView) findViewById(R.id.bt_live_business_message_express);
        mBtnSend = (Button) findViewById(R.id.bt_live_business_message_send);
        tvInputCount = (TextView) findViewById(R.id.live_business_tv_input_words_count);

        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) findViewById(R.id.rl_live_business_message_panelroot);
        ivExpressionCancle = (ImageView) findViewById(R.id.iv_live_business_message_expression_cancle);
        viewBlank = findViewById(R.id.v_blank);

        initExpressionView();
    }

    /**
     * 弹出到中央
     */
    @Override
    public void showInput(boolean isPresetHide) {
        if (isPresetHide) {
            uploadInputBoxClick();
            // 激活状态
            viewBlank.setVisibility(VISIBLE);
            rlMessageContent.setVisibility(VISIBLE);
            // Brings the counter in line with any text already in the edit text, since hiding does
            // not clear it.
            updateInputwrodsNum(mEtContent.getText());


            // The library call shows the keyboard focused on the edit text while working out the
            // conflict with the panel layout.
            KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, mEtContent);
        } else {
            hideInput();
        }
    }
}
