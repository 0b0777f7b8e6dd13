/*
 * Binds one emoji cell. The constructor keeps the Context, finds the ImageView, and sets one click
 * listener that passes the current adapter position to the HotItemClickListener. bindData shows
 * the bitmap EmojiHelper returns for the bean's name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;

public class PsThreeHotWordHolder extends RecyclerView.ViewHolder {

    Context mContext;
    private ImageView ivHotWord;
    HotItemClickListener mItemclickListener;
    private int messageSize = 0;

    public PsThreeHotWordHolder(Context context, View itemView, HotItemClickListener itemclickListener) {
        super(itemView);
        this.mContext = context;
        messageSize = (int) (18 * XesScreenUtils.getScreenDensity());
        ivHotWord = itemView.findViewById(R.id.live_business_item_iv_hotword);
        mItemclickListener = itemclickListener;
        // The listener is attached once here, not on each bind, and it looks the position up only
        // when tapped. A recycled holder therefore reports its current item, or
        // RecyclerView.NO_POSITION if an update is still pending.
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
        // The bean must be non-null: a null element in the adapter's list throws
        // NullPointerException on this dereference.
        ivHotWord.setImageBitmap(EmojiHelper.getImageBitmap(emojiBean.name));
    }
}
