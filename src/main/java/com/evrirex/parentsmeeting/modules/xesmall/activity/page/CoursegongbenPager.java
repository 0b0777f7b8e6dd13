/*
 * Refund detail panel for production costs: it takes the return entry at the given position and
 * adds one row per goods item, with the name and a "¥"-prefixed price.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.RefundRowsPager;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;

/**
 * 工本费（已寄出的教材等）的说明：每件物品和费用
 */
public class CoursegongbenPager extends RefundRowsPager {

    public CoursegongbenPager(Context context, RefundProductEntity returnEntity, int position) {
        super(context);
        // position must be a valid index into returnInfo; with no goods detail, the panel shows
        // only its title.
        RefundProductEntity.ReturnInfo returnInfo = returnEntity.returnInfo.get(position);
        setTitle("工本费");
        if (returnInfo.goodsDetail != null) {
            for (RefundProductEntity.GoodsDetail goods : returnInfo.goodsDetail) {
                addRow(goods.goodsName, "¥" + goods.goodsPrice);
            }
        }
    }
}
