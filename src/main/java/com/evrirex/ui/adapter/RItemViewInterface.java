/*
 * One row type: its layout id, a test that picks it for an item and position, and the binding
 * steps.
 */
package com.evrirex.ui.adapter;

/**
 * RecyclerView条目类型：RCommonAdapter按isShowView选择条目类型并用它绑定数据
 */
public interface RItemViewInterface<T> {

    int getItemLayoutId();

    /**
     * 每次绑定前从holder中取得条目的View
     */
    void initView(ViewHolder holder, int position);

    void convert(ViewHolder holder, T t, int position);

    boolean isShowView(T t, int position);
}
