/*
 * RecyclerView holder for the list-end row; it only wraps the given view, with no binding.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表底部“没有更多了”
 */
public class NoMoreViewHolder extends RecyclerView.ViewHolder {
    public NoMoreViewHolder(View itemView) {
        super(itemView);
    }
}
