/*
 * Adapter item for one activity info entry: initViews caches the single TextView, and updateViews
 * restyles and refills it for each entry bound to it.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartActivityInfoEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

/**
 * 活动说明的一段：标题段加粗，内容每条一行
 */
public class CartActivityInfoItem implements AdapterItemInterface<CartActivityInfoEntity> {
    private final Context mContext;
    private TextView tvContent;

    public CartActivityInfoItem(Context context) {
        mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_cart_activity_info;
    }

    @Override
    public void initViews(View root) {
        tvContent = root.findViewById(R.id.tv_cart_activity_info_content);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void updateViews(CartActivityInfoEntity entity, int position, Object objTag) {
        // The typeface is set on every bind, not only for titles, so a recycled view does not stay
        // bold from an earlier title entry.
        tvContent.setTypeface(entity.getTitle() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // A null content list shows as empty text; a list of two strings becomes two lines joined
        // by a newline.
        tvContent.setText(entity.getContent() == null ? "" : TextUtils.join("\n", entity.getContent()));
    }
}
