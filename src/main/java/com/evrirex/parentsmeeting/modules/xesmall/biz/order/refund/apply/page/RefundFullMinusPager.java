/*
 * Lists each full-minus promotion as a negative amount, then a closing total row built from desc
 * and totalPrice.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;

/**
 * 满减优惠退回的说明
 */
public class RefundFullMinusPager extends RefundRowsPager {

    public RefundFullMinusPager(Context context, RefundProductEntity.FullPriceOffInfo info) {
        super(context);
        setTitle(info.getTitle());
        if (info.getPromotionInfoList() != null) {
            for (RefundProductEntity.PromotionInfo promotion : info.getPromotionInfoList()) {
                addRow(promotion.promotionName, "-¥" + promotion.promotionPrice);
            }
        }
        // Added even when the list is null, so the total always appears; a total of 20 reads -¥20.
        addRow(info.getDesc(), "-¥" + info.getTotalPrice());
    }
}
