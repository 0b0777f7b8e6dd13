/*
 * Lists one image cell per EmojiBean, inflating live_business_3v3_hotword_item for each
 * ThreeHotWordHolder and handing it the shared click listener; binding passes the bean at the
 * position to the holder.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;

import java.util.ArrayList;

public class ThreeHotWordAdapter extends RecyclerView.Adapter<ThreeHotWordHolder> {

    private ArrayList<EmojiBean> mData;
    HotItemClickListener mItemClickListener;

    public ThreeHotWordAdapter(ArrayList<EmojiBean> data, HotItemClickListener itemClickListener) {
        mData = data;
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ThreeHotWordHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated with a null root, so no size comes from the layout;
        // ThreeHotWordHolder sets the cell's layout params itself.
        View view = View.inflate(viewGroup.getContext(), R.layout.live_business_3v3_hotword_item, null);
        return new ThreeHotWordHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ThreeHotWordHolder threeHotWordHolder, int i) {
        threeHotWordHolder.bindData(mData.get(i));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData != null ? mData.size() : 0;
    }
}
