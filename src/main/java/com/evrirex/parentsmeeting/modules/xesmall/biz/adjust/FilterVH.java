/*
 * Holds one cell of a filter list in a RecyclerView and caches that cell's name TextView, so
 * binding code can set text without looking the view up again.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.xesmall.R;

/**
 * 筛选项（难度、版本、时间）的一格
 */
public class FilterVH extends RecyclerView.ViewHolder {

    public TextView tvName;

    public FilterVH(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tv_name);
    }
}
