/*
 * Wraps a single option row whose root view is itself the TextView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SingleSelectHolder extends RecyclerView.ViewHolder {
    final TextView textView;

    public SingleSelectHolder(View itemView) {
        super(itemView);
        // The option layout's root must be a TextView, or this cast throws ClassCastException.
        textView = (TextView) itemView;
    }
}
