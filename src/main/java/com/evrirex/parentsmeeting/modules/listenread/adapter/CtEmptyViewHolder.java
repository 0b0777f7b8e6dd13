/*
 * Placeholder holder the base adapter uses when a subclass creates no row holder; it is never
 * bound.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CtEmptyViewHolder extends RecyclerView.ViewHolder {

    public CtEmptyViewHolder(View itemView) {
        super(itemView);
    }

}
