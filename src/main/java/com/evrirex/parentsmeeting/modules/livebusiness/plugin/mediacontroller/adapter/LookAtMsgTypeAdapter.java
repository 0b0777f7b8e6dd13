/*
 * Shows a list of message-type entries as rows with one text label each. The selected entry's
 * label gets the COLOR_E02727 colour and every other label gets COLOR_333333. A tap on a label
 * passes that row's entity to the listener given at construction. The adapter never changes
 * selection itself, so the caller must update isSelect on the entities and refresh the adapter to
 * recolour the rows.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.entity.LookAtMsgTypeEntity;

import java.util.List;

public class LookAtMsgTypeAdapter extends RecyclerView.Adapter<LookAtMsgTypeViewHolder> {

    /**
     * The caller's list is stored, not a copy; getItemCount reads its size directly, so the list
     * must be non-null and later changes only show after a notify call.
     */
    private List<LookAtMsgTypeEntity> list;

    private OnItemClickListener onItemClickListener;

    public LookAtMsgTypeAdapter(List<LookAtMsgTypeEntity> list, final OnItemClickListener onItemClickListener) {
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public LookAtMsgTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with a null root, so its root layout params are not resolved against
        // the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.live_business_3v3_msg_type_item, null);
        return new LookAtMsgTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LookAtMsgTypeViewHolder holder, int position) {
        // The entity is captured as final, so the click listener reports the entity bound at this
        // position when the bind ran.
        final LookAtMsgTypeEntity lookAtMsgTypeEntity = list.get(position);
        holder.tvMsgType.setText(lookAtMsgTypeEntity.getLookAtMsg());
        if(lookAtMsgTypeEntity.isSelect()){
            holder.tvMsgType.setTextColor(holder.tvMsgType.getContext().getResources().getColor(R.color.COLOR_E02727));
        }else{
            holder.tvMsgType.setTextColor(holder.tvMsgType.getContext().getResources().getColor(R.color.COLOR_333333));
        }
        // A new listener is set on every bind, so a recycled holder never reports the entity of
        // its previous position.
        holder.tvMsgType.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A null listener is allowed; the click is still passed to the analytics helper.
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(lookAtMsgTypeEntity);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener{
        void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity);
    }
}
