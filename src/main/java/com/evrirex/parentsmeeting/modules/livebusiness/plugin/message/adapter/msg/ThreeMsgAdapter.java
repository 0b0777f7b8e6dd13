/*
 * Shows a list of LiveMsgEntity items in a RecyclerView, with one ThreeMsgHolder per row sharing
 * the same color arrays and icon map. It also keeps each item's expand state in step with its
 * ExpandableTextView. The row position is stored as the view's tag at bind time, so the expand and
 * shrink callbacks can find the matching entity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ExpandableTextView;

import java.util.List;
import java.util.Map;

public class ThreeMsgAdapter extends RecyclerView.Adapter<ThreeMsgHolder> implements ExpandableTextView.OnExpandListener {

    List<LiveMsgEntity> mData;

    private int[] nameColors;
    private int[] msgColors;
    private Map<Integer, Integer> drawableIcons;
    private int textViewWidth;
    private int etvWidth;


    public ThreeMsgAdapter(List<LiveMsgEntity> mData, int[] nameColors, int[] msgColors,
            Map<Integer, Integer> drawableIcons) {
        this.mData = mData;
        this.nameColors = nameColors;
        this.msgColors = msgColors;
        this.drawableIcons = drawableIcons;
    }

    /**
     * Each bind copies the current value to the holder, so rows already on screen keep the old
     * width until they are bound again.
     */
    public void setTextviewWidth(int w){
        this.textViewWidth = w;
    }

    @NonNull
    @Override
    public ThreeMsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThreeMsgHolder(
                View.inflate(parent.getContext(), R.layout.live_business_item_livemsg, null),
                nameColors, msgColors, drawableIcons);
    }

    @Override
    public void onBindViewHolder(@NonNull ThreeMsgHolder holder, int position) {
        // The tag carries the adapter position for onExpand. It is rewritten on every bind because
        // a recycled holder may now show a different item.
        holder.tvMessageItem.setTag(position);
        holder.tvMessageItem.setExpandListener(this);
        holder.setTextviewWidth(textViewWidth);
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty list rather than failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onExpand(ExpandableTextView view) {
        // The instanceof check skips views whose tag was never set by onBindViewHolder.
        Object tag = view.getTag();
        if (tag != null && tag instanceof Integer) {
            mData.get((Integer) tag).setExpandState(view.getExpandState());
        }
    }

    @Override
    public void onShrink(ExpandableTextView view) {
        // Both directions copy the view's current state back into the entity, so a later rebind
        // restores it.
        onExpand(view);
    }
}
