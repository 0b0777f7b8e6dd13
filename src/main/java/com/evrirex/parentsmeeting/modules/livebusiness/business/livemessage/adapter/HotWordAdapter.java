/*
 * Shows a list of hot-word emoji images, one EmojiBean per item, in the order of the given list.
 * Every holder receives the same click listener, which reports the clicked adapter position back
 * to the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;

import java.util.ArrayList;

public class HotWordAdapter extends RecyclerView.Adapter<HotWordHolder> {
    /**
     * Held by reference; a null list counts as zero items.
     */
    private ArrayList<EmojiBean> mData;
    HotWordHolder.ItemClickListener mItemClickListener;

    public HotWordAdapter(ArrayList<EmojiBean> data, HotWordHolder.ItemClickListener itemClickListener) {
        this.mData = data;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public HotWordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without a parent, so the layout params of the item layout's root are not
        // applied.
        return new HotWordHolder(View.inflate(parent.getContext(), R.layout.live_business_halfbody_hotword_item, null), mItemClickListener);
    }

    @Override
    public void onBindViewHolder(HotWordHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
}
