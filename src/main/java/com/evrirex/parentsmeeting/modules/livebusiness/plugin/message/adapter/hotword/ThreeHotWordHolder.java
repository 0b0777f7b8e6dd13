/*
 * Binds one fixed-size emoji cell. The constructor finds the ImageView, gives the item view
 * explicit RecyclerView layout params, and sets one click listener that reports the current
 * adapter position. bindData shows the bitmap EmojiHelper returns for the bean's name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;

public class ThreeHotWordHolder extends RecyclerView.ViewHolder {

    private ImageView ivHotWord;
    HotItemClickListener mItemclickListener;

    public ThreeHotWordHolder(View itemView, HotItemClickListener itemclickListener) {
        super(itemView);
        ivHotWord = itemView.findViewById(R.id.iv_live_business_halbody_hotword);
        // This is needed because the adapter inflates without a root, which leaves the view with
        // no layout params. Width and height come from XesDensityUtils.dp2px(72) and dp2px(46), so
        // every cell gets the same size whatever the item layout says.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(XesDensityUtils.dp2px(72),
                XesDensityUtils.dp2px(46)));
        mItemclickListener = itemclickListener;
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
