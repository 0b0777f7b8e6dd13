/*
 * Shows a teacher message bubble made of a coloured role tag, a grey nickname and the message
 * content with emoji support. initParams places the whole bubble just below a given top offset.
 * setShowMsg builds the styled text into the text view that initViews looks up, so initViews must
 * run first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiLoader;

/**
 * 主讲老师留言气泡
 *
 */
public class TutorMsgHintPager extends BaseMsgHintView {

    private TextView tvTutorMsg;

    public TutorMsgHintPager(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_tutor_msg_hint_new;
    }

    @Override
    public void initViews() {
        tvTutorMsg = (TextView) findViewById(R.id.tv_live_business_tutor_msg);
    }

    @Override
    public void initParams(int top) {
        // The cast requires this view to already be attached inside a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        // The 1dp added leaves a one-pixel-scale gap under the given top.
        layoutParams.topMargin = top + XesDensityUtils.dp2px(1);
        setLayoutParams(layoutParams);
    }

    @Override
    public void setShowMsg(String nickName, String msg, int showType) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String showTypeName = "【主讲】";
        // A showType of 4 selects the second tag, and any other value keeps the default one.
        if (showType == 4) {
            showTypeName = "【班主任】";
        }
        SpannableString showTypeSpannableString = new SpannableString(showTypeName);
        showTypeSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources()
                        .getColor(R.color.COLOR_D16B28)),
                0, showTypeName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString nickNameSpannableString = new SpannableString(nickName + ": ");
        // The span ends at nickName.length() + 1, so the colon is grey but the trailing space is
        // not. For nickname "Amy", the text "Amy: " has a span over 0..4, which covers "Amy:".
        nickNameSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources()
                        .getColor(R.color.COLOR_999999)),
                0, nickName.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder contentBuilder = LiveMessageEmojiParser.convertToHtml(
                XesRegexUtils.chatSendContentDeal(msg), mContext, getMsgSize());
        builder.append(showTypeSpannableString)
                .append(nickNameSpannableString)
                .append(contentBuilder);
        // EmojiLoader renders the combined tag, name and content into the text view.
        EmojiLoader.with(mContext).load(builder).into(tvTutorMsg);
    }

}
