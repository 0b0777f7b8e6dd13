/*
 * Generic RecyclerView adapter that inflates one layout for every row and leaves filling each row
 * to the subclass's convert. A click listener is attached once per holder when it is created. On
 * each click it reports the holder's current adapter position to whichever OnItemClickListener is
 * set at that moment. The data list is held by reference and replaced wholesale by updateData.
 */
package com.garrora.user.fusion.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public abstract class TalAccBaseAdapter<T> extends RecyclerView.Adapter<TalAccViewHolder> {
    /**
     * The empty-list initializer is overwritten by the constructor argument; a null list there
     * makes getItemCount throw.
     */
    private List<T> data = new ArrayList<>();
    private int layoutId;
    private OnItemClickListener onItemClickListener;

    public TalAccBaseAdapter(List<T> data, @LayoutRes int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public TalAccViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        TalAccViewHolder holder = new TalAccViewHolder(view);
        // Set at creation rather than binding, so each recycled holder keeps a single listener
        // instead of gaining one per bind.
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TalAccViewHolder holder, final int position) {
        convert(holder, data.get(position), position);
    }

    protected abstract void convert(TalAccViewHolder holder, T data, int position);

    private void setListener(TalAccViewHolder holder) {
        final TalAccViewHolder finalHolder = holder;
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is read at click time, so setting it after rows exist still works.
                if (onItemClickListener != null) {
                    // The position is read when the click happens, so it matches the item
                    // currently bound; RecyclerView returns NO_POSITION (-1) if the holder has no
                    // adapter position at that moment.
                    onItemClickListener.onItemClick(finalHolder, finalHolder.getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public void updateData(List<T> data) {
        // The list is stored by reference, not copied, and every row is redrawn without item
        // animations.
        this.data = data;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(TalAccViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
