/*
 * Shows one emoji image cell per EmojiBean in a RecyclerView: onCreateViewHolder inflates the
 * hot-word item and gives each HotWordHolder the shared click listener, and onBindViewHolder hands
 * the bean at the bound position to that holder.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;

import java.util.ArrayList;

public class HotWordAdapter extends RecyclerView.Adapter<HotWordHolder> {

    /**
     * Holds the caller's list itself, not a copy, so the caller must notify the adapter before the
     * RecyclerView sees items it added or removed.
     */
    private ArrayList<EmojiBean> mData;
    HotItemClickListener mItemClickListener;

    public HotWordAdapter(ArrayList<EmojiBean> data, HotItemClickListener itemclickListener) {
        mData = data;
        mItemClickListener = itemclickListener;
    }

    @NonNull
    @Override
    public HotWordHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null root the layout's own width and height attributes are dropped, so the cell
        // takes the RecyclerView's default layout params.
        View view = View.inflate(viewGroup.getContext(), R.layout.live_business_halfbody_hotword_item, null);
        return new HotWordHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull HotWordHolder hotWordHolder, int position) {
        hotWordHolder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
}
