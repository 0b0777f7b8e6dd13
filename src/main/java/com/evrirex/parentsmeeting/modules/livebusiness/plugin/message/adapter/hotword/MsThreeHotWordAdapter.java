/*
 * Lists one image cell per EmojiBean: onCreateViewHolder inflates the
 * live_business_ms_hotword_item layout and builds an MsThreeHotWordHolder with the parent's
 * Context and the shared click listener, and onBindViewHolder hands the bean at the bound position
 * to it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;

import java.util.ArrayList;

public class MsThreeHotWordAdapter extends RecyclerView.Adapter<MsThreeHotWordHolder> {

    private ArrayList<EmojiBean> mData;
    HotItemClickListener mItemClickListener;

    public MsThreeHotWordAdapter(ArrayList<EmojiBean> data, HotItemClickListener itemClickListener) {
        mData = data;
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MsThreeHotWordHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated against the parent with attachToRoot false, so the layout's root
        // size attributes are kept while RecyclerView adds the view itself. Attaching it here
        // would give the view a parent before RecyclerView adds it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.live_business_ms_hotword_item,
                viewGroup,false);
        MsThreeHotWordHolder msThreeHotWordHolder = new MsThreeHotWordHolder(viewGroup.getContext(), view,
                mItemClickListener);
        return msThreeHotWordHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MsThreeHotWordHolder msThreeHotWordHolder, int position) {
        msThreeHotWordHolder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
}
