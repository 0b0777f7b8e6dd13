/*
 * Callback that gets the tapped view, its list position and the item's entity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils.burylistener;

import android.view.View;

/**
 * 列表项点击（带埋点的列表）
 */
public interface OnItemClickListener<T> {

    void onItemClick(View view, int position, T entity);
}
