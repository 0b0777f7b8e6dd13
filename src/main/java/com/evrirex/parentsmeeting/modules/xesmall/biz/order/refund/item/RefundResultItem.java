/*
 * Recycler item that shows each refund detail entry as a title and a value in the shared
 * two-column row; initView does nothing and convert writes both texts on every bind.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.item;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundResultEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 退课结果页的退款明细行
 */
public class RefundResultItem implements RItemViewInterface<RefundResultEntity.RefundItemEntity> {
    private final Context mContext;

    public RefundResultItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_xesmall_two_text_row;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, RefundResultEntity.RefundItemEntity entity, int position) {
        holder.setText(R.id.tv_xesmall_row_title, entity.getTitle());
        holder.setText(R.id.tv_xesmall_row_value, entity.getContent());
    }

    @Override
    public boolean isShowView(RefundResultEntity.RefundItemEntity entity, int position) {
        // Returns true for every entry, so each entry is bound with this row layout.
        return true;
    }
}
