/*
 * Feeds a RecyclerView of chat messages that shows the newest message first, by mapping each
 * adapter position to the reverse index in the shared list. Each row's message view is tagged with
 * that list index, and the adapter listens to it. When the row expands or shrinks, the adapter
 * writes the view's state back into the entity, so a recycled row can restore it. Holders get the
 * colour arrays and the icon map when they are created, and the text width on every bind.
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

public class HalfMsgAdapter extends RecyclerView.Adapter<HalfMsgHolder> implements ExpandableTextView.OnExpandListener {
    /**
     * Shared with the caller and read in place; the only field the adapter writes back is the
     * entity's expand state.
     */
    List<LiveMsgEntity> mData;
    private int[] nameColors;
    private int[] msgColors;
    private int etvWidth;
    private Map<Integer, Integer> mIcons;
    private int textViewWidth;

    public HalfMsgAdapter(List<LiveMsgEntity> mData, int[] nameColors, int[] msgColors, Map<Integer, Integer> icons) {
        this.mData = mData;
        this.nameColors = nameColors;
        this.msgColors = msgColors;
        this.mIcons = icons;
    }

    /**
     * Passed to each holder on every bind; stays 0 until this is called.
     */
    public void setTextviewWidth(int textviewWidth) {
        this.textViewWidth = textviewWidth;
    }

    @NonNull
    @Override
    public HalfMsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HalfMsgHolder(View.inflate(parent.getContext(), R.layout.item_livebusiness_half_msg, null),
                nameColors, msgColors, mIcons);
    }

    @Override
    public void onBindViewHolder(@NonNull HalfMsgHolder holder, int position) {
        // 列表倒序展示
        int index = mData.size() - 1 - position;
        // The index tag is how onExpand finds the entity, since the callback only receives the
        // view.
        holder.tvMsg.setTag(index);
        holder.tvMsg.setExpandListener(this);
        holder.setTextviewWidth(textViewWidth);
        holder.bindData(mData.get(index));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return mData != null ? mData.size() : 0;
    }


    @Override
    public void onExpand(ExpandableTextView view) {
        // A missing or non-Integer tag is ignored, so views bound without a tag never touch the
        // data.
        Object tag = view.getTag();
        if (tag != null && tag instanceof Integer) {
            mData.get((Integer) tag).setExpandState(view.getExpandState());
        }
    }

    @Override
    public void onShrink(ExpandableTextView view) {
        // Shrinking stores the same field as expanding: the view's current state, whichever way it
        // changed.
        onExpand(view);
    }


}
