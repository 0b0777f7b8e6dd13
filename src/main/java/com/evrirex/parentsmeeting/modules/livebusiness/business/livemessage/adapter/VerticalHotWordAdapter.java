/*
 * Feeds a RecyclerView of text hot words from a String array. Each row gets a
 * VerticalHotWordHolder sharing one click listener and is bound to the string at its position. A
 * null array shows no rows.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class VerticalHotWordAdapter extends RecyclerView.Adapter<VerticalHotWordHolder> {
    private String[] mData;

    VerticalHotWordHolder.ItemClickListener mItemClickListener;

    public VerticalHotWordAdapter(String[] mData, VerticalHotWordHolder.ItemClickListener itemClickListencer) {
        this.mData = mData;
        this.mItemClickListener = itemClickListencer;
    }

    @Override
    public VerticalHotWordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the layout params from the item XML are kept, and RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.live_business_vertical_hotword_item,
                parent, false);
        return new VerticalHotWordHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(VerticalHotWordHolder holder, int position) {
        holder.bindData(mData[position]);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.length : 0;
    }
}
