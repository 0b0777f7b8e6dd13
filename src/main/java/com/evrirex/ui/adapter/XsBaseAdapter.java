/*
 * Minimal ListView adapter base that keeps a context and a replaceable list; subclasses supply
 * getView.
 */
package com.evrirex.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 持有Context和数据列表的ListView adapter
 */
public abstract class XsBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> list;

    public XsBaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Only swaps the reference; no notifyDataSetChanged is issued here.
     */
    public void setList(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, while getItem still indexes the list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
