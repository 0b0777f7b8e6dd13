package com.evrirex.ui.smartrefresh.api;

import androidx.annotation.NonNull;

/**
 * 二楼：下拉超过二楼距离松手时回调
 */
public interface OnTwoLevelListener {

    /**
     * @return true 进入二楼，false 按普通下拉刷新处理
     */
    boolean onTwoLevel(@NonNull RefreshLayout refreshLayout);
}
