/*
 * Adds every view from a BaseAdapter as a direct child of a LinearLayout, without view recycling.
 * It registers an observer on the adapter and rebuilds all children whenever the adapter reports a
 * change.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class LinearLayoutForListView extends LinearLayout {
    BaseAdapter adapter;

    public LinearLayoutForListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registered on the current adapter, so notifyDataSetChanged on that adapter calls refreshData
     * here.
     */
    DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshData();
        }
    };

    public void setAdapter (BaseAdapter adapter){
        removeAllViews();
        // Unregistering the previous adapter stops its changes from rebuilding this layout.
        if(this.adapter!=null){
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        for (int i = 0; i < adapter.getCount(); i++) {
            int itemViewType = adapter.getItemViewType(i);
            // convertView is null, so every item gets a newly built view.
            View view = adapter.getView(i, null , this);
            addView(view);
        }
    }
    public void refreshData(){
        // All children are dropped and built again, even for a change to a single item.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            int itemViewType = adapter.getItemViewType(i);
            View view = adapter.getView(i, null , this);
            addView(view);
        }
    }
}
