/*
 * Holds one choice option. The constructor casts the item view itself to TextView, so any other
 * root view throws ClassCastException.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 选择题的一个选项，条目布局本身是 TextView
 */
public class SingleSelectHolder extends RecyclerView.ViewHolder {
    final TextView textView;

    public SingleSelectHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView;
    }
}
