/*
 * ListView adapter base over a list that calls itemBuryShow once per position, the first time
 * getView is reached for that position. Subclasses build the row and call super.getView to record
 * the exposure. Recorded positions are never cleared, so a position stays counted after the list
 * changes.
 */
package com.evrirex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 带曝光回调的ListView adapter：每个位置的条目第一次取View时回调itemBuryShow
 */
public abstract class XesBuryBaseAdapter<T> extends BaseAdapter {

    private Context mContext;
    protected List<T> list;
    private final Set<Integer> itemBuryCache = new HashSet<>();

    public XesBuryBaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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

    /**
     * 子类取得View后调用，记录曝光
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Set.add returns false for a position already seen, so the callback fires only on first
        // sight.
        if (itemBuryCache.add(position)) {
            itemBuryShow(position);
        }
        return convertView;
    }

    /**
     * 曝光回调
     *
     * @param index 条目位置
     */
    public abstract void itemBuryShow(int index);
}
