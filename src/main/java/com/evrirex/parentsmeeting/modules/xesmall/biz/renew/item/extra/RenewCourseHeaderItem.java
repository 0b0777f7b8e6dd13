/*
 * Renders the list's top explanation row. The adapter uses this view type for each item whose sale
 * type is the header type, and fills its one text view with the item's tip.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.extra;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * Description :列表顶部的说明
 */
public class RenewCourseHeaderItem implements RItemViewInterface<RenewEntity.RenewalItemEntity> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_renewal_header;
    }

    @Override
    public boolean isShowView(RenewEntity.RenewalItemEntity item, int position) {
        // Only the sale type decides the match; the position is not consulted.
        return item.getSaleType() == RenewEntity.RenewalItemEntity.SALE_TYPE_HEADER;
    }

    @Override
    public void initView(ViewHolder viewHolder, int position) {
    }

    @Override
    public void convert(ViewHolder viewHolder, RenewEntity.RenewalItemEntity item, int position) {
        // The text is set on every convert call, so a recycled row shows the current item's tip
        // and not a stale one.
        viewHolder.setText(R.id.tv_renewal_header_tip, item.getTip());
    }
}
