/*
 * Lists each question's number, correct answer and the student's answer. The number and the
 * student's answer are green with the bg1_tv background when the two answers match ignoring case,
 * and red with bg2_tv otherwise. Every bind sets colour and background in both branches, so a
 * recycled holder keeps no earlier state.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsNumEntity;

import java.util.List;

/**
 * description：听读选择答案题号列表适配器
 */
public class LisChoAnsResNumListAdp extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Public and used without a copy; getItemCount and every bind read it directly.
     */
    public List<LisChoAnsNumEntity> lisChoAnsNumEntities;
    /**
     * Overwritten by every bind; holds only the last bound holder.
     */
    private MyRecyViewHolder viewHolder;

    public LisChoAnsResNumListAdp(Context mContext, List<LisChoAnsNumEntity> lisChoAnsNumEntities) {
        this.mContext = mContext;
        this.lisChoAnsNumEntities = lisChoAnsNumEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_lischo_ans_num_res, null);
        return new MyRecyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        viewHolder = (MyRecyViewHolder) holder;
        LisChoAnsNumEntity lisChoAnsNumEntity = lisChoAnsNumEntities.get(position);
        viewHolder.lischoAnsQueNum.setText("" + lisChoAnsNumEntity.questionIndex);
        // The correct answer is the first entry of answer, so every entity needs at least one
        // entry.
        viewHolder.lischoAnsQueAns.setText(lisChoAnsNumEntity.answer.get(0));
        // An empty or null student answer is shown as the placeholder 空.
        viewHolder.lischoAnsQueStuAns.setText(TextUtils.isEmpty(lisChoAnsNumEntity.textAnswer) ? "空" : lisChoAnsNumEntity.textAnswer);
        // Example: key "B" with student answer "b" counts as correct. An empty answer never
        // matches a non-empty key, and equalsIgnoreCase returns false for null, so it shows red.
        if (lisChoAnsNumEntity.answer.get(0).equalsIgnoreCase(lisChoAnsNumEntity.textAnswer)) {
            viewHolder.lischoAnsQueStuAns.setTextColor(mContext.getResources().getColor(R.color.cho_details_num_green));
            viewHolder.lischoAnsQueNum.setTextColor(mContext.getResources().getColor(R.color.cho_details_num_green));
            viewHolder.lischoAnsQueNum.setBackground(mContext.getResources().getDrawable(R.drawable.bg1_tv));
        } else {
            viewHolder.lischoAnsQueStuAns.setTextColor(mContext.getResources().getColor(R.color.color_ec5156));
            viewHolder.lischoAnsQueNum.setTextColor(mContext.getResources().getColor(R.color.color_ec5156));
            viewHolder.lischoAnsQueNum.setBackground(mContext.getResources().getDrawable(R.drawable.bg2_tv));
        }
    }

    @Override
    public int getItemCount() {
        return lisChoAnsNumEntities.size();
    }

    /**
     * Looks up the number, correct-answer and student-answer text views once per holder.
     */
    class MyRecyViewHolder extends RecyclerView.ViewHolder {
        private TextView lischoAnsQueNum;
        private TextView lischoAnsQueAns;
        private TextView lischoAnsQueStuAns;

        public MyRecyViewHolder(View itemView) {
            super(itemView);
            lischoAnsQueNum = (TextView) itemView.findViewById(R.id.ct_lischo_ans_que_num);
            lischoAnsQueAns = (TextView) itemView.findViewById(R.id.ct_lischo_ans_que_ans);
            lischoAnsQueStuAns = (TextView) itemView.findViewById(R.id.ct_lischo_ans_que_stu_ans);
        }
    }

}
