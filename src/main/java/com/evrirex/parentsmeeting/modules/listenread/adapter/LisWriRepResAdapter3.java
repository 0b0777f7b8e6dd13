/*
 * Shows one numbered row per scored item in the first answer record of a result page entity,
 * inflating result_item_3 for each row and filling its answer text.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisWriRepResPageEntity;

public class LisWriRepResAdapter3 extends RecyclerView.Adapter<LisWriRepResAdapter3.VH> {

    /**
     * Only answerList.get(0) is ever read, so the entity needs at least one answer record before
     * the list is laid out.
     */
    private LisWriRepResPageEntity lisChoResPageEntity;

    public LisWriRepResAdapter3(LisWriRepResPageEntity lisChoResPageEntity) {
        this.lisChoResPageEntity = lisChoResPageEntity;
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int i) {
        // Numbers start at 1, so position 0 with answer "B" shows "1.B". The same position indexes
        // answer, so answer needs at least as many entries as singleScore.
        vh.tvAnswer.setText((i+1)+"."+lisChoResPageEntity.answerList.get(0).answer.get(i));
    }

    @Override
    public int getItemCount() {
        // The row count comes from singleScore, not from answer.
        return lisChoResPageEntity.answerList.get(0).singleScore.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item_3, parent, false);
        return new VH(view);
    }

    public static class VH extends RecyclerView.ViewHolder {

        private TextView tvAnswer;

        public VH(@NonNull View itemView) {
            super(itemView);

            tvAnswer = itemView.findViewById(R.id.tv_answer);
        }
    }
}
