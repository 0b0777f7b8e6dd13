/*
 * Lists a report's answer rows in a RecyclerView. Each row shows an index, the answer text
 * coloured by its isRight value, and a "查看" link with a right arrow. Row backgrounds alternate by
 * position. setData replaces the list and redraws every row. Tapping the right-hand text passes
 * that row's Answer and adapter position to the listener under the tag "ReportAnswerAdapter".
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.inter.OnItemClickListener;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StatisticsResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.JuniorReportActivity;

import java.util.ArrayList;
import java.util.List;

public class ReportAnswerAdapter extends RecyclerView.Adapter<ReportAnswerAdapter.AnswerHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 until setData is called.
     */
    private List<StatisticsResult.Answer> answerList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    /**
     * The activity is kept as the Context that supplies every color used in onBindViewHolder.
     */
    public ReportAnswerAdapter(JuniorReportActivity reportActivity, OnItemClickListener onItemClickListener) {
        this.mContext = reportActivity;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    @NonNull
    public AnswerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AnswerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_answer_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerHolder holder, int position) {
        StatisticsResult.Answer answer = answerList.get(position);
        holder.tvLeft.setText(answer.getIndexNum());
        holder.tvCenter.setText(answer.getText());
        // Even positions use the first background and odd ones the second, e.g. rows 0 and 2 share
        // one color and rows 1 and 3 the other.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(mContext.getColor(R.color.chipv_color_FFF7EC));
        } else {
            holder.itemView.setBackgroundColor(mContext.getColor(R.color.chipv_color_FFEFDA));
        }
        // Only an isRight value of exactly 15 selects the first color; every other value selects
        // the second.
        int iscolor = answer.getIsRight() == 15 ? R.color.chipv_color_87D78C : R.color.chipv_color_ffe02727;
        holder.tvCenter.setTextColor(mContext.getColor(iscolor));
        holder.tvRight.setText("查看");
        // Every style is set again on each bind, because a recycled holder keeps whatever an
        // earlier bind gave it.
        holder.tvLeft.setTextColor(mContext.getColor(R.color.chipv_color_743500));
        holder.tvRight.setTextColor(mContext.getColor(R.color.chipv_color_743500));
        holder.tvRight.setCompoundDrawablePadding(XesDensityUtils.dp2px(4));
        holder.tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_report_right_arrow, 0);
    }

    @Override
    public int getItemCount() {
        return answerList.size();
    }

    /**
     * The caller's list is stored as is rather than copied, so the click handler reads from this
     * same list.
     */
    public void setData(List<StatisticsResult.Answer> answerList) {
        this.answerList = answerList;
        notifyDataSetChanged();
    }

    public class AnswerHolder extends RecyclerView.ViewHolder {
        public TextView tvLeft;
        public TextView tvCenter;
        public TextView tvRight;

        public AnswerHolder(@NonNull View itemView) {
            super(itemView);
            tvLeft = (TextView) itemView.findViewById(R.id.tv_report_left);
            tvCenter = (TextView) itemView.findViewById(R.id.tv_report_center);
            tvRight = (TextView) itemView.findViewById(R.id.tv_report_right);
            // Paddings are given in dp and converted to pixels for the screen density.
            tvLeft.setPadding(XesDensityUtils.dp2px(10), 0, 0, 0);
            tvRight.setPadding(0, 0, XesDensityUtils.dp2px(10), 0);
            tvRight.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at click time, so the reported Answer matches the
                        // row the holder shows now, not the row it was created for.
                        onItemClickListener.onItemClick("ReportAnswerAdapter",
                                answerList.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }
    }
}
