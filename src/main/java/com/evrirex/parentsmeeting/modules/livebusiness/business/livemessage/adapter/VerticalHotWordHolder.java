/*
 * Holds one text hot word row. A click passes the adapter position to ItemClickListener and is
 * then reported to the analytics helper. bindData runs the string through
 * LiveMessageEmojiParser.convertToHtml before setting it on the TextView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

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
    ItemClickListener mItemclickListener;

    public VerticalHotWordHolder(View itemview, ItemClickListener itemClickListener) {
        super(itemview);
        ivHotWord = itemview.findViewById(R.id.iv_live_business_halbody_hotword);
        mItemclickListener = itemClickListener;
        itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mItemclickListener != null) {
                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or before layout, so the listener can get -1.
                    mItemclickListener.onItemClick(v, getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Takes its Context from ContextManager rather than from the row, and passes 24 dp converted
     * to pixels to the parser.
     */
    public void bindData(String content) {
        ivHotWord.setText(LiveMessageEmojiParser.convertToHtml(content, ContextManager.getContext(),
                XesDensityUtils.dp2px(24)));
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
