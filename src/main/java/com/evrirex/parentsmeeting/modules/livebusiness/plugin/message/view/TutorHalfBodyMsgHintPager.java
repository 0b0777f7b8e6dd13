/*
 * Shows a teacher message bubble in the half-body layout, made of a coloured role tag, the
 * sender's nickname and the message content. initViews must run before initParams and setShowMsg,
 * because both use the text view it finds. initParams sizes and places the bubble either from the
 * "ppt" anchor rect supplied by the IMsgProvider or from the display size. setShowMsg builds the
 * styled text and hands it to EmojiLoader to render.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.widget.FangZhengCuYuanTextView;

/**
 * 主讲老师留言气泡
 *
 */
public class TutorHalfBodyMsgHintPager extends BaseMsgHintView {

    private FangZhengCuYuanTextView tvTutorMsg;

    public TutorHalfBodyMsgHintPager(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_halfbody_tutor_msg_hint_new;
    }

    @Override
    public void initViews() {
        tvTutorMsg = ((FangZhengCuYuanTextView) findViewById(R.id.tv_live_business_tutor_msg));
    }

    @Override
    public void initParams(boolean isGightScreen, IMsgProvider msgProvider) {
        // The cast requires the text view to sit inside a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvTutorMsg.getLayoutParams();
        int topMargin = 0;
        int leftMargin = 0;
        int labelMaxWidth = 0;

        if (isGightScreen) {
            // With rect height 600 and width 1000, topMargin is 300, leftMargin is 94 (600 ×
            // 0.1569 = 94.14, truncated) and labelMaxWidth is 193.
            Rect rect = msgProvider.getAnchorPointViewRect("ppt");
            topMargin = (int) (rect.height() * 0.5F);
            leftMargin = (int) (rect.height() * 0.1569F);
            labelMaxWidth = (int) (rect.width() * 0.1936F);
        } else {
            // This branch requires mContext to be an Activity, or the cast throws.
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            Point displaySize = new Point();
            display.getSize(displaySize);
            int screenWidth = XesScreenUtils.getScreenWidth();
            // The shorter side of the display is taken as the height, whatever the orientation. On
            // a 1920x1080 display this gives 1080, so leftMargin is 135 and topMargin is 615 (from
            // 615.6).
            int screenHeight = Math.min(displaySize.x, displaySize.y);

            leftMargin = (int) (screenHeight * 0.125F);
            labelMaxWidth = (int) (screenWidth * 0.32F);
            topMargin = (int) (screenHeight * 0.57);
        }

        tvTutorMsg.setMaxWidth(labelMaxWidth);
        // Both margins feed only the bottom margin. In the anchor example it becomes 300 + 94 −
        // dp2px(30).
        layoutParams.bottomMargin = topMargin + leftMargin - XesDensityUtils.dp2px(30);
        tvTutorMsg.setLayoutParams(layoutParams);
    }

    @Override
    public void setShowMsg(String nickName, String msg, int showType) {
        SpannableStringBuilder nickNameBuilder = new SpannableStringBuilder();
        String showTypeName = "【主讲】";
        // A showType of 4 selects the second tag, and every other value keeps the default one.
        if (showType == 4) {
            showTypeName = "【班主任】";
        }
        SpannableString showTypeSpannableString = new SpannableString(showTypeName);
        showTypeSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources()
                        .getColor(R.color.COLOR_FFE990)),
                0, showTypeName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The raw message is passed through chatSendContentDeal and then turned into a spannable
        // at getMsgSize(). Only the tag is coloured, while the nickname and colon keep the view's
        // default colour.
        SpannableStringBuilder builder = LiveMessageEmojiParser.
                convertToHtml(XesRegexUtils.chatSendContentDeal(msg), mContext, getMsgSize());
        nickNameBuilder.append(showTypeSpannableString)
                .append(nickName)
                .append(": ")
                .append(builder);
        EmojiLoader.with(mContext).load(nickNameBuilder).into(tvTutorMsg);
    }

}
