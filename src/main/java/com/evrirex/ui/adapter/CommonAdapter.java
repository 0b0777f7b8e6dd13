/*
 * List adapter that draws each row with an AdapterItemInterface chosen by an item type object.
 * getItemViewType(int) maps the row's type object to a small int id and also saves that object in
 * mType. getView uses the saved type when it must inflate a new row, so it relies on the list
 * asking for a position's type before asking for its view. Reused rows keep their
 * AdapterItemInterface in the view tag and are only rebound to new data.
 */
package com.evrirex.ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

public abstract class CommonAdapter<T> extends XesBuryBaseAdapter<T> {

    private int mViewTypeCount;
    /**
     * Maps int view-type ids to the type objects they stand for; ids are handed out as 0, 1, 2 in
     * order of first sight.
     */
    private SparseArray<Object> mTypeArray = new SparseArray<Object>();
    private LayoutInflater mInflater;
    private Object mType;
    private Object mTagObject;

    protected CommonAdapter(List<T> list) {
        // One view type matches the default getItemViewType(T), which returns null for every item.
        this(list, 1);
    }

    protected CommonAdapter(List<T> list, int viewTypeCount) {
        super(null, list);
        mViewTypeCount = viewTypeCount;
    }

    public abstract AdapterItemInterface<T> getItemView(Object type);

    public Object getmTagObject() {
        return mTagObject;
    }

    public void setmTagObject(Object mTagObject) {
        this.mTagObject = mTagObject;
    }

    public int getCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void updateData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    /**
     * 部分刷新已经改过的列表项
     */
    public void updataSingleRow(ListView listview, T beUpdate) {
        if (listview != null) {
            int start = listview.getFirstVisiblePosition();
            int end = listview.getLastVisiblePosition();
            for (int pos = start; pos <= end; pos++) {
                Object obj = listview.getItemAtPosition(pos);
                if (beUpdate.equals(obj)) {
                    // ListView children are indexed from the first visible row, so with row 10
                    // first visible, position 12 is child 2.
                    View view = listview.getChildAt(pos - start);
                    // getView is called to rebind the existing row view in place; the view it
                    // returns is the same one and is not needed here.
                    this.getView(pos, view, listview);
                }
            }
        }
    }

    /**
     * 获取全部数据
     *
     * @return data
     */
    public List<T> getDataList() {
        return list;
    }

    public Object getItemViewType(T item) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (list != null && list.size() > position) {
            mType = getItemViewType(list.get(position));
            return getIntType(mType);
        }
        // Out-of-range positions get type 0 and leave mType unchanged.
        return 0;
    }

    private int getIntType(Object type) {
        // SparseArray.indexOfValue compares by reference, so equal type objects that are separate
        // instances get different ids. Types A, B, A give ids 0, 1, 0. Every id handed out must
        // stay below the viewTypeCount passed to the constructor.
        int result = mTypeArray.indexOfValue(type);
        if (result == -1) {
            result = mTypeArray.size();
            mTypeArray.put(result, type);
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItemInterface<T> itemView;
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        if (convertView == null) {
            // mType is the type last computed by getItemViewType(int), so the row layout depends
            // on that call having just run for this position.
            itemView = getItemView(mType);
            convertView = mInflater.inflate(itemView.getLayoutResId(),
                    parent, false);
            convertView.setTag(itemView);
            itemView.initViews(convertView);
            itemView.bindListener();
        } else {
            itemView = (AdapterItemInterface<T>) convertView.getTag();
        }
        if (list != null && list.size() > position) {
            itemView.updateViews(list.get(position), position, mTagObject);
        }
        super.getView(position, convertView, parent);
        return convertView;
    }

    /**
     * 曝光回调
     *
     * @param index
     */
    @Override
    public void itemBuryShow(int index) {
    }
}
