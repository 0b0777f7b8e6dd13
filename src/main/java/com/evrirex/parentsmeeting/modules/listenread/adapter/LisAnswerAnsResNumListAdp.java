/*
 * Shows one score cell per answer-list entry with the question index, the question's full score
 * cut to an integer, and the student's score. Zero scores get red text and an alternate
 * background. If the matching detail entry has no recording URL, the cell shows "空" instead of 0.
 * answerList and detail are read at the same position, so detail must hold at least as many
 * entries as answerList, in the same order.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.AnswerResEntity;

public class LisAnswerAnsResNumListAdp extends RecyclerView.Adapter {
    private MyRecyViewHolder viewHolder;
    private Context mContext;
    /**
     * The row count and every cell come from this entity, which is held by reference and exposed
     * publicly.
     */
    public AnswerResEntity lisChoAnsNumEntities;

    public LisAnswerAnsResNumListAdp(Context context, AnswerResEntity lisChoAnsNumEntity) {
        this.mContext = context;
        this.lisChoAnsNumEntities = lisChoAnsNumEntity;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_lisanswer_ans_num_res, null);
        return new MyRecyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        viewHolder = (MyRecyViewHolder) holder;
        AnswerResEntity.AnswerListEntity answerListEntity = lisChoAnsNumEntities.answerList.get(position);
        // The detail list is indexed with the answer-list position, and only its first
        // question-info entry is read. url must not be null.
        String dirUrl = lisChoAnsNumEntities.detail.get(position).questionInfo.get(0).url;
        // The value goes through Double and intValue, which cuts toward zero, so 4.5 is shown as
        // 4.
        int i = new Double(answerListEntity.questionScore).intValue();

        viewHolder.lischoAnsQueNum.setText(answerListEntity.questionIndex + "");
        viewHolder.lischoAnsQueAns.setText(i + "");
        viewHolder.lischoAnsQueStuAns.setText(answerListEntity.stuQuestionScore + "");

        Log.d("得分上",answerListEntity.stuQuestionScore+"");
        // A zero score with an empty URL shows "空", and a zero score with a recording shows "0".
        // Both branches set the color and background of both views, so a recycled cell does not
        // keep the other state.
        if (answerListEntity.stuQuestionScore == 0) {
            viewHolder.lischoAnsQueStuAns.setTypeface(null, Typeface.NORMAL);
            viewHolder.lischoAnsQueStuAns.setTextColor(Color.RED);
            if (dirUrl.equals("")) {
                viewHolder.lischoAnsQueStuAns.setText("空");
            }else {
                viewHolder.lischoAnsQueStuAns.setText(answerListEntity.stuQuestionScore + "");
            }
            viewHolder.lischoAnsQueNum.setTextColor(Color.RED);
            viewHolder.lischoAnsQueNum.setBackground(mContext.getResources().getDrawable(R.drawable.bg2_tv));
        } else {
            viewHolder.lischoAnsQueStuAns.setTextColor(mContext.getResources().getColor(R.color.cho_details_num_green));
            viewHolder.lischoAnsQueStuAns.setTextAppearance(mContext, R.style.textBoldStyle);
            viewHolder.lischoAnsQueNum.setTextColor(mContext.getResources().getColor(R.color.cho_details_num_green));
            viewHolder.lischoAnsQueNum.setBackground(mContext.getResources().getDrawable(R.drawable.bg1_tv));
        }

    }

    @Override
    public int getItemCount() {
        // Rows follow answerList only, not detail.
        return lisChoAnsNumEntities.answerList.size();
    }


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
