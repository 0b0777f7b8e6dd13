/*
 * Row in the order confirmation list for an expansion coupon; it shows the coupon's product name
 * and price in the shared two-column text row.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpandCouponEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

/**
 * 确认订单里的膨胀券（订单类型 201）：名称和价格
 */
public class ExpandCouponOrderItem implements AdapterItemInterface<CourseMallEntity> {
    private TextView tvName;
    private TextView tvPrice;

    @Override
    public int getLayoutResId() {
        return R.layout.item_xesmall_two_text_row;
    }

    @Override
    public void initViews(View root) {
        // Name goes to the row's title view and price to its value view.
        tvName = root.findViewById(R.id.tv_xesmall_row_title);
        tvPrice = root.findViewById(R.id.tv_xesmall_row_value);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void updateViews(CourseMallEntity entity, int position, Object objTag) {
        // The cast assumes only ExpandCouponEntity instances are routed to this item; any other
        // CourseMallEntity subtype throws ClassCastException here.
        ExpandCouponEntity coupon = (ExpandCouponEntity) entity;
        tvName.setText(coupon.getProductName());
        tvPrice.setText(coupon.getPrice());
    }
}
