/*
 * Keeps delegates keyed by view type and asks them, in ascending key order, whether they claim an
 * item; the first whose isShowView returns true gives the view type and binds the holder with
 * initView then convert. An item that no delegate claims throws IllegalArgumentException in both
 * places.
 */
package com.evrirex.ui.adapter;

import androidx.collection.SparseArrayCompat;

/**
 * 条目类型到RItemViewInterface的映射
 */
public class ItemViewDelegateManager<T> {

    private final SparseArrayCompat<RItemViewInterface<T>> delegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(RItemViewInterface<T> delegate) {
        // Starts at the current count and walks up to the first free key: with types 0 and 5 taken
        // the size is 2, and key 2 is free, so the new delegate gets 2.
        int viewType = delegates.size();
        while (delegates.get(viewType) != null) {
            viewType++;
        }
        return addDelegate(viewType, delegate);
    }

    public ItemViewDelegateManager<T> addDelegate(int viewType, RItemViewInterface<T> delegate) {
        // put replaces any delegate already registered under viewType.
        delegates.put(viewType, delegate);
        return this;
    }

    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isShowView(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No RItemViewInterface added that matches position=" + position
                + " in data source");
    }

    public RItemViewInterface<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        // Same scan as getItemViewType, so isShowView must answer the same way for an item both
        // times, or a holder could be bound by a delegate other than the one whose layout it has.
        for (int i = 0; i < delegates.size(); i++) {
            RItemViewInterface<T> delegate = delegates.valueAt(i);
            if (delegate.isShowView(item, position)) {
                // initView runs before convert on every bind so the delegate takes its views from
                // this holder.
                delegate.initView(holder, position);
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No RItemViewInterface added that matches position=" + position
                + " in data source");
    }
}
