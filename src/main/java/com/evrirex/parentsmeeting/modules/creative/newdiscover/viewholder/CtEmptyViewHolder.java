/*
 * Gives an adapter a holder for a row whose view needs no lookups and no data binding.
 */
package com.evrirex.parentsmeeting.modules.creative.newdiscover.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 空占位行：不绑定数据
 */
public class CtEmptyViewHolder extends RecyclerView.ViewHolder {
    public CtEmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
