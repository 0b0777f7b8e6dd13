/*
 * Holds the single label view of a message-type row, found once per row so that each bind reuses
 * it instead of searching again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class LookAtMsgTypeViewHolder extends RecyclerView.ViewHolder {

    public TextView tvMsgType;

    public LookAtMsgTypeViewHolder(View itemView) {
        super(itemView);

        tvMsgType = itemView.findViewById(R.id.live_business_tv_msg_type);
    }
}
