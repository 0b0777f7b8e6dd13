/*
 * Lists ControlBottomTab entries by name in the player's bottom bar. Each click goes to a
 * TabClickListener, with the row's position at click time and the tab bound to that row, and is
 * then reported to Sensors Data. Instances are created only through getInstance. setList swaps the
 * backing list and redraws every row.
 */
package com.evrirex.parentsmeeting.module.play.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.module.play.entity.ControlBottomTab;
import com.evrirex.parentsmeeting.module.player.R;

import java.util.List;

/**
 * 播放器底部栏右侧的标签列表（倍速、选集等）
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {
    private Context mContext;
    private List<ControlBottomTab> list;
    private TabClickListener tabClickListener;

    private TabAdapter(List<ControlBottomTab> list, Context context, TabClickListener tabClickListener) {
        this.list = list;
        this.mContext = context;
        this.tabClickListener = tabClickListener;
    }

    /**
     * Static factory over the private constructor. Each call returns a new adapter.
     */
    public static TabAdapter getInstance(List<ControlBottomTab> list, Context context, TabClickListener tabClickListener) {
        return new TabAdapter(list, context, tabClickListener);
    }

    /**
     * Keeps the caller's list reference without copying it. Changing that list later without
     * calling setList or a notify method leaves the shown rows out of date.
     */
    public void setList(List<ControlBottomTab> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(mContext).inflate(R.layout.player_item_mediacontroller_bottom_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(final TabHolder holder, int position) {
        // The tab object is captured when the row is bound and is the one passed on click, while
        // pos is looked up when the click happens.
        final ControlBottomTab tab = list.get(position);
        holder.tvName.setText(tab.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (tabClickListener != null) {
                    // A null listener is allowed; the click is then only tracked.
                    tabClickListener.click(v, holder.getAdapterPosition(), tab);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which lets the adapter be built before the tabs are known.
        return list == null ? 0 : list.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        TabHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_mediacontroller_bottom_tab_name);
        }
    }

    public interface TabClickListener {
        void click(View view, int pos, ControlBottomTab tab);
    }
}
