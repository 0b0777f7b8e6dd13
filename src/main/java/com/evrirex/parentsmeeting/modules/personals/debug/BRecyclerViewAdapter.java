/*
 * Generic single-layout RecyclerView adapter: every row is inflated from the one layout id given
 * at construction into a RecyclerViewHolder, and binding is handed to the subclass's onBindData
 * with the item at that position.
 */
package com.evrirex.parentsmeeting.modules.personals.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 单一行布局的列表适配器：子类在 onBindData 里把一项数据填进行里
 */
public abstract class BRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> implements View.OnClickListener {

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutId;

    public BRecyclerViewAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout root's params apply.
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        onBindData(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return mData == null ? 0 : mData.size();
    }

    /**
     * 换成新的数据并刷新
     */
    public void setNewData(List<T> data) {
        // The reference is stored as given, then every row is redrawn.
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * 行内控件由子类各自设置点击，这里不处理
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Fill the row's views from item; position is the adapter position being bound.
     */
    protected abstract void onBindData(RecyclerViewHolder holder, T item, int position);
}
