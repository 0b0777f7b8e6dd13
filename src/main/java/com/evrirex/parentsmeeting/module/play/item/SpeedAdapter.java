/*
 * Shows the speed options as a RecyclerView list and marks the row whose position equals sel as
 * selected. Row clicks are forwarded, with the position at click time, to a SpeedClickListener and
 * then to Sensors Data auto tracking. sel is set only in the constructor, so moving the highlight
 * means building a new adapter.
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
import com.evrirex.parentsmeeting.module.player.R;

import java.util.List;

/**
 * 倍速面板的列表，sel为当前选中的倍速
 */
public class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedHolder> {
    private Context mContext;
    private List<String> speedArray;
    private SpeedClickListener speedClickListener;
    /**
     * Index of the highlighted speed. A value outside 0 to size-1 leaves no row selected.
     */
    private int sel;

    public SpeedAdapter(Context context, List<String> speedArray, SpeedClickListener speedClickListener, int sel) {
        this.mContext = context;
        this.speedArray = speedArray;
        this.speedClickListener = speedClickListener;
        this.sel = sel;
    }

    @Override
    public SpeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpeedHolder(LayoutInflater.from(mContext).inflate(R.layout.player_item_mediacontroller_speed, parent, false));
    }

    @Override
    public void onBindViewHolder(final SpeedHolder holder, int position) {
        holder.tvSpeed.setText(speedArray.get(position));
        holder.tvSpeed.setSelected(position == sel);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (speedClickListener != null) {
                    // The position is read at click time instead of being captured at bind time,
                    // so it stays correct if rows shift. It can be RecyclerView.NO_POSITION (-1)
                    // while the holder is being removed.
                    speedClickListener.click(v, holder.getAdapterPosition());
                }
                // Tracking runs after the listener, whether or not a listener was given.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return speedArray == null ? 0 : speedArray.size();
    }

    static class SpeedHolder extends RecyclerView.ViewHolder {
        TextView tvSpeed;

        SpeedHolder(View itemView) {
            super(itemView);
            tvSpeed = itemView.findViewById(R.id.tv_mediacontroller_speed_item);
        }
    }

    public interface SpeedClickListener {
        void click(View view, int pos);
    }
}
