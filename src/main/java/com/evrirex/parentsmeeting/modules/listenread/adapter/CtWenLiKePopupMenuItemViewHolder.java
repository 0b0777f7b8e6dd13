/*
 * Holds the single text label of a grade popup menu row. The label is found once in the inflated
 * row view, so binding does not search the view tree again.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.listenread.R;

public class CtWenLiKePopupMenuItemViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public CtWenLiKePopupMenuItemViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.ct_newdiscover_wenlike_tv_popup_menu_item);
    }
}
