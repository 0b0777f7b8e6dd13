package com.evrirex.parentsmeeting.modules.englishbook.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the englishbook lists: holds the items and the click listener its holders report to.
 * Adding or clearing does not notify; the callers call notifyDataSetChanged.
 */
public abstract class AbstractIRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected OnItemCLickListener onItemCLickListener;
    private final List<T> items = new ArrayList<>();

    public AbstractIRecyclerAdapter(OnItemCLickListener onItemCLickListener) {
        this.onItemCLickListener = onItemCLickListener;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    public void add(List<T> list) {
        addAll(list);
    }

    public void addAll(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public void clear() {
        items.clear();
    }

    public interface OnItemCLickListener {
        void onItemClick(int position, View view);
    }
}
