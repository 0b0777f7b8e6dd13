/*
 * Rows run course price, promotions, gift card, paid amount: price 100, one promotion of 20 and
 * paid 80 give ¥100, -¥20, ¥80.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;

/**
 * 实付金额的说明：课程价、各项优惠、礼品卡和实付
 */
public class ReturnPriceDetailPager extends RefundRowsPager {

    public ReturnPriceDetailPager(Context context, RefundProductEntity.ReturnInfo returnInfo) {
        super(context);
        RefundProductEntity.PriceDetail priceDetail = returnInfo.priceDetail;
        setTitle("实付金额");
        addRow("课程价格", "¥" + priceDetail.productPrice);
        if (priceDetail.promotionInfos != null) {
            for (RefundProductEntity.PromotionInfo promotion : priceDetail.promotionInfos) {
                addRow(promotion.promotionName, "-¥" + promotion.promotionPrice);
            }
        }
        // The gift card row is skipped when the card price is null or empty.
        if (priceDetail.prepaidCardPrice != null && !priceDetail.prepaidCardPrice.isEmpty()) {
            addRow("礼品卡", "-¥" + priceDetail.prepaidCardPrice);
        }
        addRow("实付", "¥" + priceDetail.realPrice);
    }
}
