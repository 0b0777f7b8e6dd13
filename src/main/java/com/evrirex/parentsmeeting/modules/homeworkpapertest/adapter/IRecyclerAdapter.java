/*
 * Provides a base RecyclerView adapter that owns an append-only item list and the click listener
 * for subclasses. It adds getItem and getCount but leaves getItemCount and binding to subclasses.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有数据列表与点击回调的 RecyclerView 适配器
 */
public abstract class IRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Final and only ever appended to in this class; no method here clears or replaces items.
     */
    protected final List<T> mData = new ArrayList<>();
    protected OnItemCLickListener onItemCLickListener;

    public IRecyclerAdapter(OnItemCLickListener onItemCLickListener) {
        this.onItemCLickListener = onItemCLickListener;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public int getCount() {
        return mData.size();
    }

    /**
     * Appends without notifying, so callers must trigger a notify afterwards. A null list throws
     * from addAll.
     */
    public void add(List<T> items) {
        mData.addAll(items);
    }

    /**
     * Behaves the same as add: it appends and does not replace existing items.
     */
    public void addAll(List<T> items) {
        add(items);
    }

    public interface OnItemCLickListener {
        void onItemClick(int position, View view);
    }
}
