/*
 * Extends the common adapter with helpers that change its data list and then send the matching
 * fine-grained RecyclerView notification, so only the affected rows rebind.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.adapter;

import android.content.Context;

import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 口语模块的多类型列表适配器：在 RCommonAdapter 上加追加、替换和刷新单项
 */
public class OrationRVAdapter<T> extends RCommonAdapter<T> {

    public OrationRVAdapter(Context context) {
        super(context, new ArrayList<T>());
    }

    public OrationRVAdapter(Context context, List<T> data) {
        super(context, data);
    }

    public void addData(T item) {
        mDataList.add(item);
        notifyItemInserted(mDataList.size() - 1);
    }

    public void addDatum(List<T> items) {
        // Read before addAll, so it is the first new index. An empty list notifies a range of
        // zero.
        int start = mDataList.size();
        mDataList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * 替换 position 处的一项；越界时不变
     */
    public void replaceData(int position, T item) {
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        mDataList.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * 刷新列表中的这一项（按对象查找）；不在列表中时返回 false
     */
    public boolean updateItem(T item) {
        // indexOf uses equals and finds only the first match. The stored item is not replaced, so
        // the caller must have changed that object in place.
        int index = mDataList.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
        return index >= 0;
    }

    @Override
    public void updateData(List<T> data) {
        // Hands the parent a fresh list, so later edits to the caller's list do not change the
        // adapter's rows. A null list throws here.
        super.updateData(new ArrayList<>(data));
    }
}
