/*
 * Single-row popup under the sub title: the coupon description with its price as a deduction, so
 * 10 becomes -¥10.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;

/**
 * 订单券扣回的说明
 */
public class RefundOrderCouponPager extends RefundRowsPager {

    public RefundOrderCouponPager(Context context, RefundProductEntity.OrderCouponDeduct deduct) {
        super(context);
        setTitle(deduct.getSubTitle());
        addRow(deduct.getDesc(), "-¥" + deduct.getPrice());
    }
}
