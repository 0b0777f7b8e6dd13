/*
 * Binds each DebugUrlEntity to a row that shows its URL and time. Taps on the row and on its
 * delete view go to a single OnCustomClickListener together with the row's position. Each click
 * handler is attached once per recycled view, and the position it reports is read from the view's
 * tag at click time. Every bind overwrites that tag.
 */
package com.evrirex.parentsmeeting.modules.personals.debug;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.personals.R;

import java.util.List;

public class SlideDelRecyclerAdapter extends BRecyclerViewAdapter<DebugUrlEntity> {

    private OnCustomClickListener mCustomClickListener;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Forwards to the base adapter's click handling, then reports the click to the tracking
        // helper.
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    SlideDelRecyclerAdapter(Context context, List<DebugUrlEntity> data) {
        super(context, data, R.layout.item_slide_del_debug);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, DebugUrlEntity item, int position) {
        View view = holder.getView(R.id.tv_delete);
        // The tag is refreshed on every bind, so a recycled view reports the position it currently
        // shows, not the one it had when its listener was attached.
        view.setTag(position);
        //TextView的点击事件
        if (!view.hasOnClickListeners()) {
            // Attached only on the first bind of this view and reused on later binds; when no
            // custom listener is set, the tap is only tracked.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mCustomClickListener != null) {
                        mCustomClickListener.onDeleteClick(view, (int) view.getTag());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        View viewParent = holder.getView(R.id.rel_item_parent);
        viewParent.setTag(position);
        if (!viewParent.hasOnClickListeners()) {
            viewParent.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mCustomClickListener != null) {
                        mCustomClickListener.onItemClick(view, (int) view.getTag());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        //呈现内容
        ((TextView) holder.getView(R.id.tv_item_desc)).setText(item.url);
        ((TextView) holder.getView(R.id.tv_item_time)).setText(item.time);

    }

    //监听点击
    public void setDeleteClickListener(OnCustomClickListener listener) {
        // Sets the single listener for both delete taps and row taps; a later call replaces the
        // earlier one.
        this.mCustomClickListener = listener;
    }

    public interface OnCustomClickListener {

        //删除监听
        void onDeleteClick(View view, int position);

        //条目点击监听
        void onItemClick(View view, int position);

    }
}
