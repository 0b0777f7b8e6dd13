/*
 * Shows the answer explanations of an interactive question as a vertical list, with one row per
 * QuestionAnswerResultItem. Callers fill the backing list with addQuestionAnswer and empty it with
 * clear. onBindViewHolder passes each item, its position and the current item count to
 * ViewHolder.setData. setData decides whether the row is numbered and whether it has a divider,
 * then hands the item to the row's QuestionAnswerLayout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.QuestionAnswerLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity.QuestionAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity.QuestionAnswerResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动题的解析
 */

public class LiveInteractiveQuestionAnswerAdapter extends RecyclerView.Adapter<LiveInteractiveQuestionAnswerAdapter.ViewHolder> {


    /**
     * Starts as an empty list and is changed in place only by addQuestionAnswer and clear.
     */
    private List<QuestionAnswerResultItem> questionAnswerList = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_interactive_question_answer_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Passing getItemCount tells each row whether the list holds more than one entry, and that
        // decides whether numbers are shown.
        holder.setData(questionAnswerList.get(position), position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return questionAnswerList == null ? 0 : questionAnswerList.size();
    }

    /**
     * Appends every item of the result after the existing ones, so two calls without clear keep
     * both batches. It only changes the list; the RecyclerView shows the change once the caller
     * notifies it.
     */
    public void addQuestionAnswer(QuestionAnswerResult questionAnswerResult) {
        questionAnswerList.addAll(questionAnswerResult.getList());
    }

    public void clear() {
        questionAnswerList.clear();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // 分隔线
        View line;
        // 解析前面的题目序号
        TextView tvAnswerPosition;
        // 展示解析内容
        QuestionAnswerLayout questionAnswerLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.view_live_question_question_answer_line);
            tvAnswerPosition = itemView.findViewById(R.id.tv_live_business_question_answer_position);
            questionAnswerLayout = itemView.findViewById(R.id.qal_live_business_question_answer_layout);
        }

        /**
         * With size 3 and position 1 the number reads "2." and the divider is visible. With size 1
         * the number is hidden. Position 0 never gets a divider, so the first row has no line
         * above it.
         */
        public void setData(QuestionAnswerResultItem questionAnswerResultItem, int position, int size) {
            if (size > 1) {
                tvAnswerPosition.setVisibility(View.VISIBLE);
                tvAnswerPosition.setText(String.format("%s.", position + 1));
            } else {
                tvAnswerPosition.setVisibility(View.GONE);
            }
            line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            questionAnswerLayout.add(questionAnswerResultItem);
        }

        public QuestionAnswerLayout getQuestionAnswerLayout() {
            return questionAnswerLayout;
        }
    }

}
