/*
 * Placeholder holder that the adapters create when a subclass returns no holder, and that binding
 * skips.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LrEmptyViewHolder extends RecyclerView.ViewHolder {
    public LrEmptyViewHolder(View itemView) {
        super(itemView);
    }
}
