/*
 * Feeds a RecyclerView of hot word images from a list of EmojiBean. Each row gets a
 * ThreeHotWordHolder sharing one click listener and is bound to the bean at its position. A null
 * list shows no rows.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;

import java.util.ArrayList;

/**
 * des:热词adapter
 */
public class ThreeHotWordAdapter extends RecyclerView.Adapter<ThreeHotWordHolder> {
    private ArrayList<EmojiBean> mData;
    ThreeHotWordHolder.ItemClickListener mItemClickListener;

    public ThreeHotWordAdapter(ArrayList<EmojiBean> mData, ThreeHotWordHolder.ItemClickListener itemClickListencer) {
        this.mData = mData;
        this.mItemClickListener = itemClickListencer;
    }

    @Override
    public ThreeHotWordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null root, so it has no layout params until
        // ThreeHotWordHolder gives it a fixed 72 by 46 dp size.
        View view = View.inflate(parent.getContext(), R.layout.live_business_3v3_hotword_item, null);
        return new ThreeHotWordHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(ThreeHotWordHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
}
