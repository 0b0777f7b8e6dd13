/*
 * Shows question-answer result items as a RecyclerView list. addQuestionAnswer appends each
 * result's items to one backing list, and each bound row gets its item along with its index and
 * the total count. Rows are numbered from 1 only when more than one item exists, and a divider
 * line precedes every row except the first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity.QuestionAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity.QuestionAnswerResultItem;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.paper.QuestionAnswerLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveInteractiveQuestionAnswerAdapter extends RecyclerView.Adapter<LiveInteractiveQuestionAnswerAdapter.ViewHolder> {

    /**
     * Backing list in display order; it starts empty, grows only through addQuestionAnswer and is
     * emptied by clear.
     */
    private List<QuestionAnswerResultItem> questionAnswerList = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_interactive_question_answer_layout_new, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QuestionAnswerResultItem answerItem = questionAnswerList.get(position);
        // Passing the total lets a single-item list hide its number.
        holder.setData(answerItem, position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return questionAnswerList == null ? 0 : questionAnswerList.size();
    }

    /**
     * Appends rather than replaces, so adding the same result twice lists its items twice.
     * getList() must not return null, because addAll throws on null. The adapter is not notified
     * here, so the caller must trigger a RecyclerView refresh afterwards.
     */
    public void addQuestionAnswer(QuestionAnswerResult questionAnswerResult) {
        questionAnswerList.addAll(questionAnswerResult.getList());
    }

    /**
     * Like addQuestionAnswer, this does not notify the adapter, so the caller must refresh the
     * view.
     */
    public void clear() {
        questionAnswerList.clear();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View line;
        TextView tvAnswerPosition;
        QuestionAnswerLayout questionAnswerLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.view_live_question_question_answer_line);
            tvAnswerPosition = itemView.findViewById(R.id.tv_live_business_question_answer_position);
            questionAnswerLayout = itemView.findViewById(R.id.qal_live_business_question_answer_layout);
        }

        public void setData(QuestionAnswerResultItem answerItem, int position, int itemCount) {
            if (itemCount > 1) {
                tvAnswerPosition.setVisibility(View.VISIBLE);
                // Position is zero-based, so row 0 reads "1." and row 2 reads "3.".
                tvAnswerPosition.setText(String.format("%s.", position + 1));
            } else {
                tvAnswerPosition.setVisibility(View.GONE);
            }
            // The divider separates a row from the one above it, so the top row has none.
            line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            questionAnswerLayout.add(answerItem);
        }

        public QuestionAnswerLayout getQuestionAnswerLayout() {
            return questionAnswerLayout;
        }
    }

}
