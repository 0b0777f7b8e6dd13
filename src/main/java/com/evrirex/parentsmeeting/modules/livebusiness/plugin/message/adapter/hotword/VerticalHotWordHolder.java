/*
 * Binds one text hot-word cell from a plain String. The constructor finds the TextView and sets
 * one click listener that reports the current adapter position. bindData sets the text to what
 * LiveMessageEmojiParser.convertToHtml returns for that String.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class VerticalHotWordHolder extends RecyclerView.ViewHolder {

    private TextView ivHotWord;
    HotItemClickListener mItemclickListener;

    public VerticalHotWordHolder(View itemView, HotItemClickListener itemclickListener) {
        super(itemView);
        ivHotWord = itemView.findViewById(R.id.iv_live_business_halbody_hotword);
        mItemclickListener = itemclickListener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The position is read at tap time, so a recycled holder reports its current item,
                // or RecyclerView.NO_POSITION during a pending update.
                if (mItemclickListener != null) {
                    mItemclickListener.onItemClick(view, getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void bindData(String text) {
        // This uses the Context from ContextManager rather than the item view's, with
        // XesDensityUtils.dp2px(24) as the third argument.
        ivHotWord.setText(LiveMessageEmojiParser.convertToHtml(text, ContextManager.getContext(),
                XesDensityUtils.dp2px(24)));
    }
}
