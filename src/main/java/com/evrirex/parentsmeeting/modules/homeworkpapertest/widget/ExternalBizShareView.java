/*
 * Builds a fixed-size share card. The constructor inflates one layout, keeps its avatar, QR code
 * and text views, and adds it as the only child at 320 by 400 dp. Callers then fill it through
 * chained setters, each returning this, so a card can be set up in one expression before it is
 * drawn or captured. The image setters ignore null drawables and the accuracy setter ignores empty
 * text, leaving whatever the layout already shows. The count and accuracy setters append a unit
 * character and draw only that character at 12 dp.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;

public class ExternalBizShareView extends FrameLayout {

    private TextView tvUserName, tvTitle, tvDesc, tvFinishNum, tvAccuracy;
    private ImageView ivAvatar, ivQRCode;

    public ExternalBizShareView(Context context) {
        this(context, null);
    }

    public ExternalBizShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExternalBizShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with a null root drops the layout root's own layout params, so the explicit
        // size passed to addView below decides the card's dimensions.
        View view = View.inflate(getContext(), R.layout.layout_homework_exbiz_share_view,
                null);
        ivAvatar = view.findViewById(R.id.share_card_avatar_iv);
        tvUserName = view.findViewById(R.id.share_card_user_name_tv);
        tvTitle = view.findViewById(R.id.share_card_title_tv);
        tvAccuracy = view.findViewById(R.id.share_card_accuracy_tv);
        tvFinishNum = view.findViewById(R.id.share_card_plan_num_tv);
        ivQRCode = view.findViewById(R.id.share_card_sheet_qrcode_iv);
        tvDesc = view.findViewById(R.id.share_card_sheet_desc_tv);
        // The description is set here, not through a setter: two lines, the second naming the app
        // from SDKInfo.appName.
        tvDesc.setText("快来加入一起学习吧\n下载" + SDKInfo.appName + "App");
        addView(view, XesDensityUtils.dp2px(320), XesDensityUtils.dp2px(400));
    }

    /**
     * 设置头像
     */
    public ExternalBizShareView setAvatarDrawable(Drawable avatarDrawable) {
        if (null != avatarDrawable) {
            ivAvatar.setImageDrawable(avatarDrawable);
        }
        return this;
    }

    /**
     * 设置二维码
     */
    public ExternalBizShareView setQRCodeDrawable(Drawable qrCodeDrawable) {
        if (null != qrCodeDrawable) {
            ivQRCode.setImageDrawable(qrCodeDrawable);
        }
        return this;
    }

    /**
     * 设置用户名
     */
    public ExternalBizShareView setUserName(String userName) {
        tvUserName.setText(userName);
        return this;
    }

    /**
     * 设置标题
     */
    public ExternalBizShareView setTitle(String title) {
        // Wraps the title in book-title brackets; by Java string concatenation a null title
        // becomes the text "null" inside them.
        title = "《" + title + "》";
        tvTitle.setText(title);
        return this;
    }

    /**
     * 完成的任务数
     */
    public ExternalBizShareView setFinishNum(int num) {
        String numSt = num + "节";
        SpannableString spannableString = new SpannableString(numSt);
        // The span covers only the last index, the unit character. For example, num 5 gives "5节"
        // with the span from index 1 to 2, so the digit keeps the TextView's own size.
        spannableString.setSpan(new AbsoluteSizeSpan(XesDensityUtils.dp2px(12)),
                numSt.length() - 1, numSt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvFinishNum.setText(spannableString);
        return this;
    }

    /**
     * 设置正确率
     */
    public ExternalBizShareView setAccuracy(String accuracy) {
        // Returning early keeps any accuracy text already shown, instead of rendering a lone "%".
        if (TextUtils.isEmpty(accuracy)) {
            return this;
        }
        accuracy = accuracy + "%";
        SpannableString spannableString = new SpannableString(accuracy);
        spannableString.setSpan(new AbsoluteSizeSpan(XesDensityUtils.dp2px(12)),
                accuracy.length() - 1, accuracy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAccuracy.setText(spannableString);
        return this;
    }
}
