/*
 * Chat input view with the same flow as the text-only input view, using its own layout and two
 * different expression drawables. initViews binds the inherited fields and then sets up
 * expressions. showInput(true) reports the click, shows the overlay and box, refreshes the count
 * and opens the keyboard through KPSwitchConflictUtil. Any other value goes to hideInput, which
 * closes the keyboard and hides the box, overlay and panel.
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

public class ChatMessageMultiInputView extends BaseMessageInputView {
    /**
     * Caches the two drawable ids so getMsgExpressRes allocates the array only once.
     */
    private int[] mExpressResArray;

    public ChatMessageMultiInputView(@NonNull Context context, IMsgProvider provider) {
        super(context, provider);
    }

    @Override
    protected int[] getMsgExpressRes() {
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_ps_hotwrod_btn, R.drawable.live_business_msg_ps_keyboard_icon};
        }
        return mExpressResArray;
    }


    @Override
    protected void hideInput() {
        // The keyboard is hidden only while the box is visible, so repeated calls are harmless.
        if (rlMessageContent.getVisibility() != GONE) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(GONE);
            viewBlank.setVisibility(GONE);
        }

        // Handled apart from the box, so a panel left open behind an already hidden box still gets
        // closed.
        if (switchFSPanelLinearLayout.getVisibility() != GONE) {
            switchFSPanelLinearLayout.setVisibility(GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ps_msg_input_new;
    }

    @Override
    public void initViews() {
        // Super's initViews runs before the lookups, and initExpressionView is called last, once
        // all fields are set.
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

    @Override
    public void showInput(boolean isEnlarge) {
        if (isEnlarge) {
            uploadInputBoxClick();
            // 激活状态

            viewBlank.setVisibility(VISIBLE);

            rlMessageContent.setVisibility(VISIBLE);

            // Recounts the text that remains in the edit text from earlier input.
            updateInputwrodsNum(mEtContent.getText());

            // Opens the keyboard on the edit text through the panel-switching library, which
            // coordinates it with the panel root.
            KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, mEtContent);
        } else {
            hideInput();
        }
    }
}
