/*
 * Lists one image cell per EmojiBean: onCreateViewHolder inflates
 * live_business_ps_hotword_item_new and wraps it in a PsThreeHotWordHolder along with the parent's
 * Context and the shared click listener, and onBindViewHolder gives that holder the bean at the
 * position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;

import java.util.ArrayList;

public class PsThreeHotWordAdapter extends RecyclerView.Adapter<PsThreeHotWordHolder> {

    private ArrayList<EmojiBean> mData;
    HotItemClickListener mItemClickListener;

    public PsThreeHotWordAdapter(ArrayList<EmojiBean> data, HotItemClickListener itemClickListener) {
        mData = data;
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public PsThreeHotWordHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // No root is passed, so the layout's root width and height are ignored and the
        // RecyclerView gives the cell default layout params.
        View view = View.inflate(viewGroup.getContext(), R.layout.live_business_ps_hotword_item_new, null);
        PsThreeHotWordHolder psThreeHotWordHolder = new PsThreeHotWordHolder(viewGroup.getContext(), view,
                mItemClickListener);
        return psThreeHotWordHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PsThreeHotWordHolder psThreeHotWordHolder, int i) {
        psThreeHotWordHolder.bindData(mData.get(i));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so binding is never requested.
        return mData != null ? mData.size() : 0;
    }
}
