/*
 * Row holder that caches child views by id so each id is searched in the row at most once while
 * found.
 */
package com.evrirex.parentsmeeting.modules.personals.debug;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表行：按 id 找到的子控件缓存在行里
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Checks the cache first; on a miss it searches itemView and stores the result, and a stored
     * null is searched again next time because get returns null.
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }
}
