/*
 * Renders the static "no more" row at the end of the list. It reuses the teacher list's no-more
 * layout for items of the no-more sale type and binds no data.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.extra;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * Description :列表底部的“没有更多”
 */
public class RenewCourseNoMoreItem implements RItemViewInterface<RenewEntity.RenewalItemEntity> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_mall_teacher_list_no_more;
    }

    @Override
    public boolean isShowView(RenewEntity.RenewalItemEntity item, int position) {
        // A list shows this row only where an item carries the no-more sale type; position plays
        // no part.
        return item.getSaleType() == RenewEntity.RenewalItemEntity.SALE_TYPE_NO_MORE;
    }

    @Override
    public void initView(ViewHolder viewHolder, int position) {
    }

    @Override
    public void convert(ViewHolder viewHolder, RenewEntity.RenewalItemEntity item, int position) {
    }
}
