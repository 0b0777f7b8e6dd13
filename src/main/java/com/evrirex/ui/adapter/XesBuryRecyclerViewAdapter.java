/*
 * RecyclerView adapter base that reports item exposure when a holder's view is attached to the
 * window. By default each position reports once until clearItemBuryCache is called.
 * isItemSingleBury(false) makes every attach report.
 */
package com.evrirex.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * 带曝光回调的RecyclerView adapter：每个位置的条目第一次显示时回调itemBuryShow
 */
public abstract class XesBuryRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * 已曝光的位置
     */
    private final Set<Integer> itemBuryCache = new HashSet<>();

    /**
     * true：每个位置只曝光一次；false：每次显示都曝光
     */
    private boolean itemSingleBury = true;

    /**
     * 曝光回调
     *
     * @param position 条目位置
     */
    public abstract void itemBuryShow(int position);

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        // add runs first, so the position is recorded even when every attach reports. Holders
        // without an adapter position are skipped.
        if (position != RecyclerView.NO_POSITION && (itemBuryCache.add(position) || !itemSingleBury)) {
            itemBuryShow(position);
        }
    }

    public void isItemSingleBury(boolean itemSingleBury) {
        this.itemSingleBury = itemSingleBury;
    }

    /**
     * 清空已曝光的位置，数据更换后重新曝光
     */
    public void clearItemBuryCache() {
        itemBuryCache.clear();
    }
}
