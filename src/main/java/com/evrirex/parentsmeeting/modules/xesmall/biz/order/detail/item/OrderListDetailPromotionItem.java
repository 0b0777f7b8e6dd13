/*
 * Adapter item for one deduction row of the order detail in the shared two-column row layout;
 * initViews caches the name and amount views, and updateViews copies both strings as given.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.item;

import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderDetailEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

/**
 * 订单详情的一项减免：名称和减免的金额
 */
public class OrderListDetailPromotionItem implements AdapterItemInterface<OrderDetailEntity.PromotionEntity> {
    private TextView tvName;
    private TextView tvPrice;

    @Override
    public int getLayoutResId() {
        return R.layout.item_xesmall_two_text_row;
    }

    @Override
    public void initViews(View root) {
        tvName = root.findViewById(R.id.tv_xesmall_row_title);
        tvPrice = root.findViewById(R.id.tv_xesmall_row_value);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void updateViews(OrderDetailEntity.PromotionEntity entity, int position, Object objTag) {
        tvName.setText(entity.getPromotionName());
        // The amount is shown verbatim, with no currency sign or minus added here, unlike the
        // refund rows that prefix them.
        tvPrice.setText(entity.getPromotionPrice());
    }
}
