/*
 * A horizontal card that inflates its layout into itself, keeps references to its image, title,
 * description and button views, and fills them from one content item in setData. The button is
 * handed out through getButton so callers can add their own click handling. setDescMaxLines lets
 * callers limit how many lines the description takes.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessContentItemEntity;

/**
 * 支付成功页的内容卡片：图、标题、说明和按钮
 */
public class OrderSuccessContentCard extends LinearLayout {
    /**
     * All four views are found once in the constructor and reused on every setData.
     */
    private final ImageView ivImg;
    private final TextView tvTitle;
    private final TextView tvDesc;
    private final TextView tvButton;

    public OrderSuccessContentCard(Context context) {
        this(context, null);
    }

    public OrderSuccessContentCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // attachToRoot is true, so the layout's views become this card's children. The
        // findViewById calls below depend on this and must come after it.
        LayoutInflater.from(context).inflate(R.layout.layout_xesmall_order_success_content_card, this, true);
        ivImg = findViewById(R.id.iv_order_success_content_card_img);
        tvTitle = findViewById(R.id.tv_order_success_content_card_title);
        tvDesc = findViewById(R.id.tv_order_success_content_card_desc);
        tvButton = findViewById(R.id.tv_order_success_content_card_button);
    }

    public void setData(OrderSuccessContentItemEntity entity) {
        // The entity is not null-checked, so a null entity throws here.
        ImageLoader.with(getContext()).load(entity.getImg()).into(ivImg);
        tvTitle.setText(entity.getTitle());
        tvDesc.setText(entity.getContent());
        tvButton.setText(entity.getBtnContent());
    }

    /**
     * Callers add the click listener here; the card itself sets none.
     */
    public TextView getButton() {
        return tvButton;
    }

    public void setDescMaxLines(int maxLines) {
        tvDesc.setMaxLines(maxLines);
    }
}
