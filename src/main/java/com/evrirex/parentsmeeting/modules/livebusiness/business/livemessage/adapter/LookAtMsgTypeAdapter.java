/*
 * Shows LookAtMsgTypeEntity labels, colored by each entity's isSelect flag, and reports taps to an
 * OnItemClickListener. A tap hands the bound entity to the listener and then reports the click to
 * the Sensors Data auto-track helper. The adapter never changes selection itself. getList returns
 * the same list it renders, so flag changes made there show once the adapter is notified.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;

import java.util.List;

public class LookAtMsgTypeAdapter extends RecyclerView.Adapter<LookAtMsgTypeViewHolder> {

    private List<LookAtMsgTypeEntity> list = null;
    private OnItemClickListener onItemClickListener;

    public LookAtMsgTypeAdapter(List<LookAtMsgTypeEntity> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public LookAtMsgTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = View.inflate(parent.getContext(), R.layout.live_business_3v3_msg_type_item, null);
        return new LookAtMsgTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LookAtMsgTypeViewHolder holder, int position) {

        // The list must be non-null and hold this position. getItemCount reads the same list.
        LookAtMsgTypeEntity entity = list.get(position);
        holder.tvMsgType.setText(entity.getLookAtMsg());
        // Both branches set a color because a recycled holder may come from a row in the other
        // state.
        if (entity.isSelect()) {
            holder.tvMsgType.setTextColor(holder.tvMsgType.getContext().getResources().getColor(R.color.COLOR_E02727));
        } else {
            holder.tvMsgType.setTextColor(holder.tvMsgType.getContext().getResources().getColor(R.color.COLOR_333333));
        }
        // A new listener is set on every bind, so a recycled view reports the entity currently
        // bound to it.
        holder.tvMsgType.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A null listener is skipped, but the click is still tracked.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(entity);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }


        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<LookAtMsgTypeEntity> getList() {
        return list;
    }

    public interface OnItemClickListener {
        void onItemClick(LookAtMsgTypeEntity msgTypeEntity);
    }
}
