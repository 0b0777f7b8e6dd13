/*
 * Holds one hot word image row. It fixes the cell size, and on click it passes the adapter
 * position to ItemClickListener, then reports the click to the analytics helper. On bind it shows
 * the bitmap that EmojiHelper returns for the bean's name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;

public class ThreeHotWordHolder extends RecyclerView.ViewHolder {
    private ImageView ivHotWord;
    ItemClickListener mItemclickListener;

    public ThreeHotWordHolder(View itemview, ItemClickListener itemClickListener) {
        super(itemview);
        ivHotWord = itemview.findViewById(R.id.iv_live_business_halbody_hotword);
        // Replaces any layout params from inflation, giving every cell the same size.
        itemview.setLayoutParams(new RecyclerView.LayoutParams(XesDensityUtils.dp2px(72),
                XesDensityUtils.dp2px(46)));
        mItemclickListener = itemClickListener;
        itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mItemclickListener != null) {
                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or before layout. A listener given -1 has no item to look up.
                    mItemclickListener.onItemClick(v, getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    public void bindData(EmojiBean emojiBean) {
        ivHotWord.setImageBitmap(EmojiHelper.getImageBitmap(emojiBean.name));
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
