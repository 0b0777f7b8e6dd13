package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.listener;

/**
 * 调课列表项里某个 view 的点击：itemViewId 为被点击的 view，position 为列表位置
 */
public interface OnItemViewClickListener {

    void onItemViewClick(int itemViewId, int position);
}
