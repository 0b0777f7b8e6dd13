/*
 * Recycler item for one year in the order list's year switcher. It shows the year's display name
 * and colors it red when its position equals the stored selected index, and dark otherwise. The
 * selection lives in this single item instance, so a new index takes effect only when the rows are
 * bound again.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.SwitchYearEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 订单列表切换年份的一项，选中的一项标红
 */
public class OrderListSwitchYearItem implements RItemViewInterface<SwitchYearEntity> {
    private final Context mContext;
    /**
     * Defaults to 0, so the first year is highlighted until setSelectIndex is called.
     */
    private int selectIndex;

    public OrderListSwitchYearItem(Context context) {
        this.mContext = context;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_xesmall_text_row;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, SwitchYearEntity entity, int position) {
        TextView textView = (TextView) holder.getConvertView();
        textView.setText(entity.getDisplayName());
        // The comparison uses the adapter position, not the entity, so the index must be
        // recomputed if the year list changes order.
        textView.setTextColor(mContext.getResources().getColor(position == selectIndex ? R.color.COLOR_EB002A : R.color.COLOR_212831));
    }

    @Override
    public boolean isShowView(SwitchYearEntity entity, int position) {
        return true;
    }
}
