/*
 * Shows one row per previous attempt. Each row pairs the option strings at an index in mHistory
 * with the time at the same index in mTimes. The row count comes from mHistory alone, so mTimes
 * may be shorter or null.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;

import java.util.List;

/**
 * 选择题的历史作答：每行一次作答的选项与作答时间
 */
public class HistoryAnswerAdapter extends RecyclerView.Adapter<HistoryAnswerAdapter.Holder> {

    private final Context mContext;
    private final List<List<String>> mHistory;
    /**
     * Matched to mHistory by position only. Nothing ties the two lists together beyond their
     * order.
     */
    private final List<String> mTimes;

    public HistoryAnswerAdapter(Context context, List<List<String>> history, List<String> times) {
        mContext = context;
        mHistory = history;
        mTimes = times;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_history_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Joins the options with two spaces; for example, ["A", "C"] becomes "A  C".
        holder.content.setText(TextUtils.join("  ", mHistory.get(position)));
        // With 3 history rows and only 2 times, row 2 shows empty text instead of throwing. A null
        // mTimes blanks every row.
        holder.time.setText(mTimes != null && position < mTimes.size() ? mTimes.get(position) : "");
    }

    @Override
    public int getItemCount() {
        // A null mHistory gives zero rows, so onBindViewHolder never reads it.
        return mHistory == null ? 0 : mHistory.size();
    }

    /**
     * Looks up the two TextViews once per inflated row and caches them for every later bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView time;

        Holder(@NonNull android.view.View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_content_history_answer_homeworkpapertest);
            time = itemView.findViewById(R.id.tv_answer_time_homeworkpapertest);
        }
    }
}
