/*
 * A LinearLayout that shows every item of a BaseAdapter as a direct child with no view recycling.
 * It rebuilds all children whenever the adapter reports a data change. Only the attribute-set
 * constructor exists.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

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
     * _adapter must not be null. It detaches from the previous adapter first, so changes to old
     * data no longer rebuild this layout. It must run before refreshData, which uses the adapter
     * field directly.
     */
    public void setAdapter(BaseAdapter _adapter) {
        removeAllViews();
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = _adapter;
        adapter.registerDataSetObserver(observer);
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItemViewType(i);
            // A null convertView makes the adapter build a new view for each item; the item-type
            // result on the previous line is discarded.
            View itemView = adapter.getView(i, null, this);
            addView(itemView);
        }
    }

    public void refreshData() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItemViewType(i);
            View itemView = adapter.getView(i, null, this);
            addView(itemView);
        }
    }

    /**
     * Field initializers run before any constructor finishes, so the observer exists by the time
     * setAdapter registers it. Only onChanged is handled, so an invalidation does not trigger a
     * rebuild.
     */
    DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshData();
        }
    };
}
