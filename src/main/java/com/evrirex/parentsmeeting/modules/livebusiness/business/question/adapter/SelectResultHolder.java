/*
 * Holds the three child views of a choice-result row, looked up once per inflated row.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class SelectResultHolder extends RecyclerView.ViewHolder {
    public final TextView tvRight;
    public final TextView tvYours;
    public final ImageView tvImage;

    public SelectResultHolder(View itemView) {
        super(itemView);
        tvRight = (TextView) itemView.findViewById(R.id.tvRight);
        tvYours = (TextView) itemView.findViewById(R.id.tvYours);
        tvImage = (ImageView) itemView.findViewById(R.id.tvImage);
    }
}
