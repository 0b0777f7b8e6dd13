/*
 * Generic, so each list passes its own item type along with the clicked view and index.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade;

import android.view.View;

/**
 * 年级列表中某一项被点击
 */
public interface OnItemClickListener<T> {

    void onItemClick(View itemView, int position, T item);
}
