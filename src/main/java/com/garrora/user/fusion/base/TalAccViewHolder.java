package com.garrora.user.fusion.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder of TalAccBaseAdapter: one inflated item view.
 */
public class TalAccViewHolder extends RecyclerView.ViewHolder {

    public TalAccViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }
}
