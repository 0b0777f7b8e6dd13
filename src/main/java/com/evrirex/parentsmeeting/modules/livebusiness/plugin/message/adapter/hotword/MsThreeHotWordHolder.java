/*
 * Binds one hot-word cell. The constructor keeps the Context, finds the ImageView, and sets one
 * click listener that reports the current adapter position. bindData draws the bitmap EmojiHelper
 * gives for the bean's name.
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

public class MsThreeHotWordHolder extends RecyclerView.ViewHolder {

    Context mContext;
    private ImageView ivHotWord;
    HotItemClickListener mItemclickListener;
    private int messageSize = 0;

    public MsThreeHotWordHolder(Context context, View itemView, HotItemClickListener itemclickListener) {
        super(itemView);
        this.mContext = context;
        messageSize = (int) (18 * XesScreenUtils.getScreenDensity());
        ivHotWord = itemView.findViewById(R.id.live_business_item_iv_hotword);
        mItemclickListener = itemclickListener;
        // The listener is registered once in the constructor, so recycling never stacks listeners.
        // getAdapterPosition is read at tap time and can be RecyclerView.NO_POSITION during a
        // pending update.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mItemclickListener != null) {
                    mItemclickListener.onItemClick(view, getAdapterPosition());
                }
                // This runs after the listener, and also when no listener was given, so each tap
                // is recorded by the Sensors Data SDK unless the listener throws.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void bindData(EmojiBean emojiBean) {
        ivHotWord.setImageBitmap(EmojiHelper.getImageBitmap(emojiBean.name));
    }
}
