/*
 * Lists a choice question's result row by row: the correct option, the user's option and a
 * right/wrong icon. An answer is right only on exact string equality.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class SelectResultAdapter extends RecyclerView.Adapter<SelectResultHolder> {
    private String[] rightAnswer;
    private String[] userAnswer;

    public SelectResultAdapter(String[] rightAnswer, String[] userAnswer) {
        this.rightAnswer = rightAnswer;
        this.userAnswer = userAnswer;
    }

    @Override
    public SelectResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_business_question_itemanswer, parent, false);
        return new SelectResultHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectResultHolder holder, int position) {
        // Both arrays must be at least as long as rightAnswer and have non-null entries in
        // rightAnswer, since equals is called on them.
        holder.tvRight.setText(rightAnswer[position]);
        holder.tvYours.setText(userAnswer[position]);
        boolean right = rightAnswer[position].equals(userAnswer[position]);
        // Opaque white for a match, opaque red otherwise.
        holder.tvYours.setTextColor(right ? 0xffffffff : 0xffff4d45);
        holder.tvImage.setImageResource(right ? R.drawable.live_business_question_right_logo : R.drawable
                .live_business_question_wrong_logo);
    }

    @Override
    public int getItemCount() {
        return rightAnswer.length;
    }
}
