/*
 * Lists the typed answers of the first result entry, numbered from one, and colours each by
 * whether it was left blank and whether it was marked wrong.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisWriRepResPageEntity;

public class LisWriRepResAdapter2 extends RecyclerView.Adapter<LisWriRepResAdapter2.VH> {

    private LisWriRepResPageEntity lisChoResPageEntity;

    public LisWriRepResAdapter2(LisWriRepResPageEntity lisChoResPageEntity) {
        this.lisChoResPageEntity = lisChoResPageEntity;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int i = position + 1;
        // Null and empty text both count as unanswered and show a fixed placeholder after the
        // number.
        if (lisChoResPageEntity.answerList.get(0).textAnswer.get(position) == null || "".equals(lisChoResPageEntity.answerList.get(0).textAnswer.get(position))){
            // Each bind sets the colour, so a recycled row carries no colour over from an earlier
            // bind.
            holder.tvMyAnswer.setTextColor(0xFFFF0000);
            holder.tvMyAnswer.setText(i+"."+"未作答");
        } else {
            holder.tvMyAnswer.setTextColor(0xFF00C147);
            holder.tvMyAnswer.setText(i+"."+lisChoResPageEntity.answerList.get(0).textAnswer.get(position));
        }
        // This runs after the colour set above, so a wrong answer always ends up in 0xFFFF3300,
        // blank or not. For example, position 2 with text "abc" and isRight 0 shows "3.abc" in
        // that colour.
        if (lisChoResPageEntity.answerList.get(0).isRight.get(position)==0){
            holder.tvMyAnswer.setTextColor(0xFFFF3300);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from singleScore, so textAnswer and isRight must each have at least as
        // many entries.
        return lisChoResPageEntity.answerList.get(0).singleScore.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_item_2, parent, false);
        return new VH(view);
    }

    public static class VH extends RecyclerView.ViewHolder {
        private TextView tvMyAnswer;


        public VH(View itemView) {
            super(itemView);
            tvMyAnswer = (TextView) itemView.findViewById(R.id.tv_my_answer);
        }
    }

}
