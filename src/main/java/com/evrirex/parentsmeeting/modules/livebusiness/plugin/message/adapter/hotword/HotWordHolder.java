/*
 * Holds one hot-word cell. The constructor finds its ImageView and attaches one click listener
 * that reports the cell's current adapter position to the HotItemClickListener. bindData fills the
 * image with the bitmap EmojiHelper returns for the bean's name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;

public class HotWordHolder extends RecyclerView.ViewHolder {

    private ImageView ivHotWord;
    HotItemClickListener mItemclickListener;

    public HotWordHolder(View itemView, HotItemClickListener itemclickListener) {
        super(itemView);
        ivHotWord = itemView.findViewById(R.id.iv_live_business_halbody_hotword);
        mItemclickListener = itemclickListener;
        // The listener is set once per holder rather than on each bind. The position is read when
        // the cell is tapped, so a recycled cell reports the item it now shows, or
        // RecyclerView.NO_POSITION while an adapter update is pending.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mItemclickListener != null) {
                    mItemclickListener.onItemClick(view, getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void bindData(EmojiBean emojiBean) {
        ivHotWord.setImageBitmap(EmojiHelper.getImageBitmap(emojiBean.name));
    }
}
