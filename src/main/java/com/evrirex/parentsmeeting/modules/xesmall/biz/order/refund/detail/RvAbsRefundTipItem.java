/*
 * Shared base for refund tip rows: it fixes the layout and shows every item, leaving initView and
 * convert to subclasses.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.detail;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.adapter.RItemViewInterface;

/**
 * 退款详情的提示行：标题一行，说明一行
 */
public abstract class RvAbsRefundTipItem<T> implements RItemViewInterface<T> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_order_refund_tip;
    }

    @Override
    public boolean isShowView(T t, int position) {
        return true;
    }
}
