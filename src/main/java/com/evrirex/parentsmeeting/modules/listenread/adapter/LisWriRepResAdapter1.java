/*
 * Binds a per-question score strip for the first entry of an answer result; each row shows the
 * question number, the score earned and the full score. Questions marked wrong get a red mark and
 * a highlighted number. Other questions get the colours and background that the holder captured
 * from its layout. The first row loses its left margin, while every other row keeps the margin
 * from the layout.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisWriRepResPageEntity;

public class LisWriRepResAdapter1 extends RecyclerView.Adapter<LisWriRepResAdapter1.VH> {

    private LisWriRepResPageEntity lisChoResPageEntity;
    private Context context;
    private Resources resources;
    /**
     * Reloaded from resources on every bind and used as the number background for wrong answers.
     */
    private Drawable drawable_2;

    public LisWriRepResAdapter1(Context context, LisWriRepResPageEntity lisChoResPageEntity) {
        this.lisChoResPageEntity = lisChoResPageEntity;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        //获取资源
        resources = context.getResources();
        drawable_2 = resources.getDrawable(R.drawable.bg2_tv);
        holder.tvNum.setText(""+(position+1));
        // singleStuScore, singleScore and isRight are read at the same index, so each must have at
        // least as many entries as singleScore, which sets the count. For example, a singleScore
        // of 5 entries with a singleStuScore of 4 fails at position 4.
        holder.tvMark.setText(""+String.valueOf(lisChoResPageEntity.answerList.get(0).singleStuScore.get(position)));
        holder.tvScore.setText(""+String.valueOf(lisChoResPageEntity.answerList.get(0).singleScore.get(position)));
        //答错时的颜色与背景
        if(lisChoResPageEntity.answerList.get(0).isRight.get(position)==0){
            holder.tvMark.setTextColor(0xFFED0000);
            holder.tvNum.setBackgroundDrawable(drawable_2);
            holder.tvNum.setTextColor(0xFFFF7164);
        } else {
            // The captured defaults are restored because rows are recycled; without this, a row
            // that once showed a wrong answer would keep the red styling.
            holder.tvMark.setTextColor(holder.markColors);
            holder.tvNum.setBackgroundDrawable(holder.numBackground);
            holder.tvNum.setTextColor(holder.numColors);
        }
        /**
         * 第一个item左边距设为0
         */
        if (position==0){
            // The cast holds only while ll_questioninf is the row's root view, since the
            // RecyclerView supplies the params only for that view.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.llQuestioninf.getLayoutParams();
            lp.leftMargin = 0;
            holder.llQuestioninf.setLayoutParams(lp);
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.llQuestioninf.getLayoutParams();
            // Uses the margin read from the layout when the holder was built, so a recycled first
            // row gets its margin back when it moves to a later position.
            lp.leftMargin = holder.leftMargin;
            holder.llQuestioninf.setLayoutParams(lp);
        }
    }


    @Override
    public int getItemCount() {
        return lisChoResPageEntity.answerList.get(0).singleScore.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_item_1, parent, false);
        return new VH(view);
    }

    public static class VH extends RecyclerView.ViewHolder {
        private TextView tvNum;
        private TextView tvScore;
        private TextView tvMark;//得分
        private LinearLayout llQuestioninf;
        /**
         * These defaults come from the inflated layout and are read once in the constructor,
         * before any bind changes them.
         */
        private ColorStateList markColors;
        private ColorStateList numColors;
        private Drawable numBackground;
        private int leftMargin;


        public VH(View itemView) {
            super(itemView);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvMark = itemView.findViewById(R.id.tv_mark);
            llQuestioninf = itemView.findViewById(R.id.ll_questioninf);
            markColors = tvMark.getTextColors();
            numColors = tvNum.getTextColors();
            numBackground = tvNum.getBackground();
            leftMargin = ((ViewGroup.MarginLayoutParams) llQuestioninf.getLayoutParams()).leftMargin;
        }
    }

}
