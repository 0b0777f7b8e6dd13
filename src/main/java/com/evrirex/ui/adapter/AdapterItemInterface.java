/*
 * Parts of a list item: its layout id, view lookup from the root, listener setup and per-row
 * binding.
 */
package com.evrirex.ui.adapter;

import android.view.View;

/**
 * ListView条目：CommonAdapter用它的布局创建convertView并绑定数据
 */
public interface AdapterItemInterface<T> {

    int getLayoutResId();

    void initViews(View root);

    void bindListener();

    void updateViews(T entity, int position, Object objTag);
}
