/*
 * Adapter item for one text-live row: an HH:mm time, a dot marking the latest message, the message
 * body and any sub-messages below it. Every body is built by TextLiveMsgContentView.createView
 * with the same param map, which fills in tags each entity lacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class TextLiveMsgItem implements RItemViewInterface<TextLiveMsgEntity> {

    private Context mContext;
    /**
     * Shared tags handed to every createView call, for the row's message and its sub-messages
     * alike.
     */
    private Map<String, String> mParamMap;

    public TextLiveMsgItem(Context context, Map<String, String> paramMap) {
        this.mContext = context;
        this.mParamMap = paramMap;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_text_live_msg_container_old;
    }

    @Override
    public boolean isShowView(TextLiveMsgEntity item, int position) {
        // Entries with view type -1 are not shown.
        return item.getViewType() != -1;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    /**
     * Holder views are reused, so both containers are emptied before new content is added; without
     * this, message views from earlier binds would pile up.
     */
    @Override
    public void convert(ViewHolder holder, TextLiveMsgEntity item, int position) {
        // The timestamp is in seconds and is scaled to milliseconds, then formatted in the default
        // time zone; 3600 gives 01:00 when that zone is UTC.
        holder.setText(R.id.tv_text_live_msg_time, new SimpleDateFormat("HH:mm").format(new Date(item.getTimestamp() * 1000L)));
        holder.setImageResource(R.id.iv_text_live_msg_point, item.isLatest() ? R.drawable.shape_ovel_two_circlr_db3131_e12828 : R.drawable.shape_ovel_two_circlr_transparent_666666);
        ((LinearLayout) holder.getView(R.id.ll_text_live_msg_container)).removeAllViews();
        ((LinearLayout) holder.getView(R.id.ll_text_live_msg_container)).addView(TextLiveMsgContentView.createView(mContext, mParamMap, item, false));
        ((LinearLayout) holder.getView(R.id.ll_text_live_sub_msg_container)).removeAllViews();
        if (item.getSubMsgList() != null && item.getSubMsgList().size() > 0) {
            // Only a plain-text parent gets a 0.5dp divider, with a 9dp top margin, before its
            // sub-messages.
            if (item.getViewType() == 1) {
                View view = new View(holder.itemView.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(0.5f));
                layoutParams.topMargin = XesDensityUtils.dp2px(9);
                view.setBackgroundColor(holder.getConvertView().getContext().getColor(R.color.COLOR_F9F9F9));
                ((LinearLayout) holder.getView(R.id.ll_text_live_sub_msg_container)).addView(view, layoutParams);
            }
            // Each sub-message is rendered in sub-message mode, using the holder view's context
            // rather than the stored one.
            for (TextLiveMsgEntity subMsgEntity : item.getSubMsgList()) {
                ((LinearLayout) holder.getView(R.id.ll_text_live_sub_msg_container)).addView(TextLiveMsgContentView.createView(holder.getConvertView().getContext(), mParamMap, subMsgEntity, true));
            }
        }
    }
}
