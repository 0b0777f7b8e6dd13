/*
 * Chat input view with a voice mode, built on BaseMessageVoiceInputView. initViews binds both the
 * text and voice subviews and colours the wave view. hideInput, which onDestroy also calls, tears
 * down voice input: it cancels speech objects, removes pending main-thread runnables and resets
 * the speaking flags. It then closes the keyboard, saves the typed text to mMsgContent and hides
 * every sub-area before the superclass hides its own parts. showInput(true) opens text mode with
 * focus and keyboard, and any other value hides.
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

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceExtendView;

public class ChatMessageVoiceInputView extends BaseMessageVoiceInputView {

    public ChatMessageVoiceInputView(@NonNull Context context, IMsgProvider provider) {
        super(context, provider);
    }

    @Override
    protected int[] getMsgExpressRes() {
        // Unlike the sibling input views, this returns a new array on every call.
        return new int[]{R.drawable.live_business_ps_hotwrod_btn_grey, R.drawable.live_business_msg_ps_keyboard_icon_grey};
    }

    /**
     * 初始化view
     */
    @Override
    public void initViews() {
        super.initViews();
        btnMessageSwitch = (Button) findViewById(R.id.btn_live_business_ps_message_switch);
        rlMessageTextContent = findViewById(R.id.rl_live_business_ps_text_message_content);
        clMessageVoiceContent = findViewById(R.id.cl_live_business_ps_voice_message_content);
        tvMessageVoiceContent = (TextView) findViewById(R.id.tv_live_business_ps_voicechat_content);
        tvMessageVoiceCount = (TextView) findViewById(R.id.tv_live_business_ps_voicechat_word_count);
        vwvVoiceChatWave = (LineWaveVoiceExtendView) findViewById(R.id.vwv_live_business_ps_voicechat_wave);
        rlMessageContent = findViewById(R.id.cl_live_business_message_content2);
        mEtContent = (EditText) findViewById(R.id.et_live_business_message_content);
        mIvExpress = (ImageView) findViewById(R.id.bt_live_business_message_express);
        mBtnSend = (Button) findViewById(R.id.bt_live_business_message_send);
        tvInputCount = (TextView) findViewById(R.id.live_business_tv_input_words_count);

        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) findViewById(R.id.rl_live_business_message_panelroot);
        ivExpressionCancle = (ImageView) findViewById(R.id.iv_live_business_message_expression_cancle);
        viewBlank = findViewById(R.id.v_blank);

        // Eight wave line colours share one RGB; the first and last use alpha 0x33 and the six
        // middle ones 0xCC, so the two outer lines are fainter.
        vwvVoiceChatWave.setLineColors(new int[]{0x33E02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727,
                0xCCE02727, 0xCCE02727, 0x33E02727});
        initExpressionView();

    }

    @Override
    protected void hideInput() {
        // All voice and keyboard cleanup runs only while the box is visible; the panel handling
        // and the superclass call below always run.
        if (rlMessageContent.getVisibility() != GONE) {
            if (speechUtils != null) {
                speechUtils.cancel();
            }
            if (speechManager != null) {
                speechManager.cancel();
            }

            // Each pending runnable is removed from the live main handler so it cannot fire after
            // the input has closed.
            if (mHintRunnable != null) {
                LiveMainHandler.removeCallbacks(mHintRunnable);
            }

            if (mNorecogRunnable != null) {
                LiveMainHandler.removeCallbacks(mNorecogRunnable);
            }

            if (mNovoiceRunnable != null) {
                LiveMainHandler.removeCallbacks(mNovoiceRunnable);
            }

            if (voiceInputRunnable != null) {
                LiveMainHandler.removeCallbacks(voiceInputRunnable);
            }

            // If recognition was mid-speech, it calls setVolumeHalf(false), then sets isSpeekDone
            // and clears isRecogSpeeking so the state reads as finished.
            if (isRecogSpeeking) {
                setVolumeHalf(false);
                isSpeekDone = true;
                isRecogSpeeking = false;
            }

            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Null-checked here, unlike in the sibling views.
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
            }

            rlMessageContent.setVisibility(GONE);
            viewBlank.setVisibility(GONE);

            // The text is copied to mMsgContent while the edit text still holds it.
            mMsgContent = mEtContent.getText().toString();

            rlMessageTextContent.setVisibility(GONE);
            clMessageVoiceContent.setVisibility(GONE);
            // The wave's recording animation is stopped before the wave is hidden.
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(GONE);

        }

        if (switchFSPanelLinearLayout.getVisibility() != GONE) {
            switchFSPanelLinearLayout.setVisibility(GONE);
            // mSwitchToPanel is cleared only when the panel was actually showing.
            mSwitchToPanel = false;
        }
        // This runs on every call, even when the box and panel were already GONE.
        KPSwitchConflictUtil.hidePanelAndKeyboard(switchFSPanelLinearLayout);
        // The superclass's hiding runs last, after this class has cleaned up its own views and
        // voice state.
        super.hideInput();


    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ps_msg_voice_input;
    }

    /**
     * 弹出到中央
     */
    @Override
    public void showInput(boolean isPresetHide) {
        if (isPresetHide) {
            uploadInputBoxClick();
            // 激活状态
            btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
            rlMessageContent.setVisibility(VISIBLE);
            viewBlank.setVisibility(VISIBLE);
            rlMessageTextContent.setVisibility(VISIBLE);

            // Focus goes to the edit text before the count update and before the keyboard is shown
            // on it.
            mEtContent.requestFocus();

            updateInputwrodsNum(mEtContent.getText());
            KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, mEtContent);

        } else {
            hideInput();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup through hideInput runs after the base onDestroy, so speech work and pending
        // callbacks are still cancelled when the view is destroyed.
        hideInput();

    }
}
